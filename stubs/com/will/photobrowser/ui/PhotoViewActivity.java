// Stand-in for the com.will.photobrowser helper library: pages through the photos given in the Intent
// (URL_LIST: a JSON array or list of URLs/paths, or IMGURL: one URL), loaded with Glide; a tap closes it.
package com.will.photobrowser.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

public class PhotoViewActivity extends Activity {
    public static final String URL_LIST = "url_list";
    public static final String IMG_URL = "IMGURL";
    public static final String CURRENT_INDEX = "index";

    private final List<String> mUrls = new ArrayList<>();
    private TextView mIndicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readUrls();
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        HackyViewPager pager = new HackyViewPager(this);
        pager.setId(View.generateViewId());
        root.addView(pager, new FrameLayout.LayoutParams(-1, -1));
        mIndicator = new TextView(this);
        mIndicator.setTextColor(Color.WHITE);
        root.addView(mIndicator, new FrameLayout.LayoutParams(-2, -2, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        setContentView(root);

        pager.setAdapter(new PhotoAdapter());
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        int index = Math.max(0, Math.min(getIntent().getIntExtra(CURRENT_INDEX, 0), mUrls.size() - 1));
        pager.setCurrentItem(index);
        showIndex(index);
    }

    private void readUrls() {
        ArrayList<String> list = getIntent().getStringArrayListExtra(URL_LIST);
        String text = list == null ? getIntent().getStringExtra(URL_LIST) : null;
        if (list != null) {
            mUrls.addAll(list);
        } else if (text != null) {
            try {
                JSONArray array = new JSONArray(text);
                for (int i = 0; i < array.length(); i++) mUrls.add(array.getString(i));
            } catch (JSONException e) {
                mUrls.add(text);
            }
        }
        String one = getIntent().getStringExtra(IMG_URL);
        if (mUrls.isEmpty() && one != null) mUrls.add(one);
    }

    private void showIndex(int position) {
        mIndicator.setText(mUrls.size() > 1 ? (position + 1) + "/" + mUrls.size() : "");
    }

    private class PhotoAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mUrls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView image = new ImageView(container.getContext());
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            container.addView(image, -1, -1);
            Glide.with(PhotoViewActivity.this).load(mUrls.get(position)).fitCenter().into(image);
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
