/*
 * Shows a swipeable full-screen preview of image URLs from the launching intent and lets the user
 * delete pages. initView builds one PhotoView per URL up front and starts a Glide load into each.
 * PreViewAdapter serves those same views from pagerViews. Deleting removes the current page's view
 * and URL and records its index in delResultList. Leaving by the back key, the back button or
 * deleting the last image returns those indexes. The title bar slides up when a new page is
 * selected and back down when a photo is tapped.
 */
package com.sellevo.mocon.view.gallery;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.sellevo.mocon.R;
import com.sellevo.mocon.core.activity.BaseActivity;
import com.will.photobrowser.ui.HackyViewPager;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class KPhotoViewActivity extends BaseActivity {
    /**
     * Intent extra keys for the start page and the URL list; RS_DEL keys the result list of
     * deleted indexes.
     */
    public static final String ARG_CURRENT_INDEX = "index";
    public static final String ARG_URLS = "urls";
    public static final String RS_DEL = "delResult";

    private ArrayList<String> imageUrls;
    private int currentIndex = 0;
    /**
     * Index-aligned with imageUrls; onDelPhoto removes from both at the same index.
     */
    private ArrayList<View> pagerViews = new ArrayList<>();

    private PreViewAdapter mAdapter;
    private View titleLayout;
    /**
     * Tracks the title bar so each slide runs only once per change of state.
     */
    private boolean isTitleShow = true;

    /**
     * Created on the first deletion; while it stays null, no result is set.
     */
    private ArrayList<Integer> delResultList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kphoto_view);
        initView();
    }

    private void initView() {
        titleLayout = findViewById(R.id.preview_title_layout);

        imageUrls = getIntent().getStringArrayListExtra(ARG_URLS);
        // With a null or empty URL list nothing is set up: no adapter and no button listeners.
        if (null != imageUrls && !imageUrls.isEmpty()) {
            for (String url : imageUrls) {
                final PhotoView imageView = new PhotoView(this);
                pagerViews.add(imageView);
                Glide
                        .with(this)
                        .load(url)
                        .fitCenter()
                        .crossFade()
                        .into(imageView);
            }

            final HackyViewPager viewPager = (HackyViewPager) findViewById(R.id.preview_vp);
            mAdapter = new PreViewAdapter();
            viewPager.setAdapter(mAdapter);
            findViewById(R.id.preview_del).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads the pager's current page, because the field of the same name holds
                    // only the start index.
                    final int currentIndex = viewPager.getCurrentItem();
                    onDelPhoto(currentIndex, viewPager);
                }
            });
            currentIndex = getIntent().getIntExtra(ARG_CURRENT_INDEX, 0);
            findViewById(R.id.preview_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    deliverResult();
                }
            });
            // The start index is applied after the adapter is set, so the pager has pages to move
            // to.
            viewPager.setCurrentItem(currentIndex);

            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    // Any page change hides the title bar; tapping a photo brings it back.
                    hideTitleLayout();
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        deliverResult();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void onDelPhoto(int currentIndex, HackyViewPager viewPager) {
        // The view is looked up before the list removal below, so both removals target the same
        // page.
        viewPager.removeView(pagerViews.get(currentIndex));
        pagerViews.remove(currentIndex);
        imageUrls.remove(currentIndex);
        // getItemPosition now reports POSITION_NONE for the removed view, so the pager drops it
        // and lays out the rest again.
        mAdapter.notifyDataSetChanged();

        if (null == delResultList) {
            delResultList = new ArrayList<>();
        }
        // Indexes are positions at the moment of deletion, not in the original list: deleting the
        // first page twice records 0 and then 0.
        delResultList.add(currentIndex);

        // Deleting the last image closes the preview at once.
        if (imageUrls.isEmpty()) {
            deliverResult();
        }
    }

    private void deliverResult() {
        // Without deletions no result is set, so the caller receives RESULT_CANCELED when finish
        // runs.
        if (null != delResultList) {
            Intent intent = new Intent();
            intent.putIntegerArrayListExtra(RS_DEL, delResultList);
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    /**
     * 显示顶部最上层
     */
    private void showTitleLayout() {
        if (!isTitleShow) {
            // Moves the bar down by its own height over 300 ms, undoing hideTitleLayout.
            ObjectAnimator anim = ObjectAnimator.ofFloat(titleLayout, "y", titleLayout.getY(), titleLayout.getY() + titleLayout.getHeight());
            anim.setDuration(300);
            anim.start();
            isTitleShow = true;
        }
    }

    /**
     * 隐藏顶部最上层
     */
    private void hideTitleLayout() {
        if (isTitleShow) {
            // Moves the bar up by its own height over 300 ms.
            ObjectAnimator anim = ObjectAnimator.ofFloat(titleLayout, "y", titleLayout.getY(), titleLayout.getY() - titleLayout.getHeight());
            anim.setDuration(300);
            anim.start();
            isTitleShow = false;
        }
    }

    @Override
    protected void onDestroy() {
        if (null != pagerViews && !pagerViews.isEmpty()) {
            pagerViews.clear();
            // getCount checks for null, so the adapter reports zero pages after this.
            pagerViews = null;
        }

        super.onDestroy();
    }

    /**
     * Pages are the prebuilt PhotoViews themselves, so the key returned from instantiateItem is
     * the view.
     */
    public class PreViewAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pagerViews == null ? 0 : pagerViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final PhotoView view = (PhotoView) pagerViews.get(position);
            // The two -1 values are MATCH_PARENT for width and height.
            container.addView(view, -1, -1);
            // Tapping any page shows the title bar again.
            view.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                @Override
                public void onViewTap(View view, float x, float y) {
                    showTitleLayout();
                }
            });
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }


        @Override
        public int getItemPosition(Object object) {
            // Views still in pagerViews report their new index; removed views give POSITION_NONE
            // so the pager destroys them.
            final int index = pagerViews.indexOf(object);
            if (index == -1) {
                return POSITION_NONE;
            } else {
                return index;
            }
        }
    }
}
