/*
 * Shows a row of banner images in a ViewPager that moves on its own every few seconds, with a dot
 * indicator and a click action for each banner. init builds one ImageView for each non-null
 * BannerConfig, gives them to a PagerAdapter that reuses those same views, and rebuilds the dots
 * in mProgressLayout. A Handler reposts one Runnable that moves to the next page and wraps from
 * the last page to the first. The page-change listener stops it while the user drags and starts it
 * again once the pager is idle. clean cancels the pending move, but it has nothing to cancel until
 * init has run.
 */
package com.sellevo.mocon.activity.shows.viewholder;

import android.app.Activity;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.Response;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.sellevo.mocon.R;
import com.sellevo.mocon.activity.LiveReplayActivity;
import com.sellevo.mocon.activity.TagResultActivity;
import com.sellevo.mocon.activity.TopicShowDetailActivity;
import com.sellevo.mocon.activity.TrendInfoActivity;
import com.sellevo.mocon.activity.UserHomePageActivity;
import com.sellevo.mocon.activity.WebViewActivity;
import com.sellevo.mocon.core.live.LiveJoinedActivity;
import com.sellevo.mocon.core.network.ApiClientHelper;
import com.sellevo.mocon.core.network.ApiSetting;
import com.sellevo.mocon.core.utils.ToastUtil;
import com.sellevo.mocon.core.view.recyclerView.BaseRvAdapter;
import com.sellevo.mocon.model.BannerConfig;

import java.util.ArrayList;

public class BannerViewHolder extends BaseRvAdapter.SampleViewHolder{
    @Bind(R.id.banner_view_pager)
    protected ViewPager mViewPager;
    @Bind(R.id.banner_progress)
    protected LinearLayout mProgressLayout;
    private Handler mHandler;
    private Runnable mRunnable;
    /**
     * Delay in milliseconds between automatic page changes, used for the first post in init and
     * for each repost.
     */
    private long mExpires = 5000l;
    /**
     * Holds only the indicator dots, one per entry of mBanners, without the spacer views between
     * them; selectSpot indexes it by pager position.
     */
    private ArrayList<View> mSpotList;
    /**
     * Pages shown by the adapter; init creates them once and keeps them here so every swipe reuses
     * them.
     */
    private ArrayList<ImageView> mImageViewList;
    private ArrayList<BannerConfig> mBanners;
    private Activity mActivity;
    /**
     * The Activity is kept to create views, to load images through Glide and to start other
     * screens from banner clicks.
     */
    public BannerViewHolder(Activity activity, View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        mActivity = activity;
    }

    /**
     * Inflating with attachToRoot false returns the item view unattached, while parent still
     * supplies its layout params.
     */
    public static BannerViewHolder newInstance(Activity activity, ViewGroup parent){
         return new BannerViewHolder(activity, activity.getLayoutInflater().inflate(R.layout.layout_shows_banner, parent, false));
    }

    /**
     * Replaces the banner content and restarts the automatic paging, returning this so the call
     * can chain after newInstance. A null list is treated as empty, which leaves the pager with no
     * pages and no dots.
     */
    public BannerViewHolder init(ArrayList<BannerConfig> banners){
        if(banners != null){
            mBanners = banners;
        }else{
            mBanners = new ArrayList<BannerConfig>();
        }

        // The dots are rebuilt before the adapter is replaced, so the indicator already matches
        // the new list when the first page shows.
        initProgressSpotList(mBanners.size());

        mImageViewList = new ArrayList<ImageView>();
        // bannerConfig is final, so each click listener keeps its own banner.
        for (final BannerConfig bannerConfig : mBanners) {
            if (bannerConfig != null) {
                ImageView imageView = new ImageView(mActivity);
                // Glide fills the view asynchronously and shows the blank drawable until the
                // bitmap arrives; ALL caches both the source and the transformed image on disk.
                Glide.with(mActivity).load(bannerConfig.getImgUrl()).asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.blank).centerCrop().into(imageView);
                imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The service type chooses the screen to open; a value outside 0 to 5 does
                        // nothing on click.
                        switch(bannerConfig.getServiceType()){
                            case 0:
                                //web页
                                WebViewActivity.showWebView(mActivity, bannerConfig.getLinkUrl(), bannerConfig.getName());
                                break;
                            case 1:
                                //个人主页
                                UserHomePageActivity.showUserHomePageActivity(mActivity, bannerConfig.getServiceId());
                                break;
                            case 2:
                                //直播
                                String url = ApiSetting.getLiveRoom(bannerConfig.getServiceId());
                                ApiClientHelper.getApi(url,
                                        new com.google.gson.reflect.TypeToken<com.sellevo.mocon.core.model.StreamModel>() {
                                        },
                                        new Response.Listener<com.sellevo.mocon.core.network.ApiResult<com.sellevo.mocon.core.model.StreamModel>>() {
                                            @Override
                                            public void onResponse(com.sellevo.mocon.core.network.ApiResult<com.sellevo.mocon.core.model.StreamModel> apiResult) {
                                                if (apiResult.success) {
                                                    com.sellevo.mocon.core.model.StreamModel stream = apiResult.getResult();
                                                    if(stream != null) {
                                                        // Only status 2 joins and only status 3 replays; any
                                                        // other status, or a null result, leaves the user on
                                                        // this screen without a message.
                                                        if (stream.status == 2) {
                                                            LiveJoinedActivity.join(mActivity, stream);
                                                        }
                                                        if (stream.status == 3) {
                                                            LiveReplayActivity.watch(mActivity, stream);
                                                        }
                                                    }
                                                } else {
                                                    // A failed result shows the server's message, while
                                                    // a network-level error is handled below with a
                                                    // fixed string.
                                                    ToastUtil.displayShortToastMsg(mActivity, apiResult.getMsg());
                                                }
                                            }
                                        }, new Response.ErrorListener() {
                                            @Override
                                            public void onErrorResponse(com.android.volley.VolleyError volleyError) {
                                                ToastUtil.displayLongToastMsg(mActivity, R.string.no_wan_line);
                                            }
                                        }, mActivity);
                                break;
                            case 3:
                                // The topic detail screen opens at once by service id, with no
                                // request first.
                                TopicShowDetailActivity.showTopicShowDetailActivity(mActivity, bannerConfig.getServiceId());
                                break;
                            case 4:
                                //标签
                                TagResultActivity.showTagResultActivity(mActivity, 2, bannerConfig.getServiceId(), bannerConfig.getName());
                                break;
                            case 5:
                                //头条话题
                                TrendInfoActivity.showTrendInfoActivity(mActivity, bannerConfig.getServiceId());
                                break;
                            default:
                                break;
                        }
                    }
                });
                mImageViewList.add(imageView);
            }
        }

        // The adapter neither creates nor destroys views: it hands out the ImageViews built above,
        // so pages keep their loaded images across swipes.
        mViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mImageViewList.size();
            }

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                // instantiateItem returns the view itself as the page key, so an identity
                // comparison is enough.
                return arg0 == arg1;
            }

            // Left empty, so a page scrolled away stays a child of the pager; instantiateItem
            // detaches it before adding it again.
            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = mImageViewList.get(position);
                // An Android view can have only one parent, and addView throws while the view is
                // still attached, as it may be after destroyItem left it in place.
                ViewParent vp = imageView.getParent();
                if (vp != null) {
                    ViewGroup parent = (ViewGroup) vp;
                    parent.removeView(imageView);
                }

                container.addView(imageView);
                return imageView;
            }
        });

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Keeps the highlight on the dot of the page reached, whether by a swipe or by an
                // automatic move.
                selectSpot(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Dragging cancels the pending move and reaching idle posts a new one, so the
                // delay restarts from the user's last swipe. Settling is ignored.
                switch (state) {
                    case ViewPager.SCROLL_STATE_IDLE:
                        mHandler.postDelayed(mRunnable, mExpires);
                        break;
                    case ViewPager.SCROLL_STATE_DRAGGING:
                        mHandler.removeCallbacks(mRunnable);
                    default:
                        break;
                }
            }

        });
        // clean runs before mRunnable is replaced, so a runnable queued by an earlier init is
        // removed while the old Handler and Runnable are still referenced.
        clean();
        mRunnable = new Runnable() {
            @Override
            public void run() {
                // Removing this runnable first drops any copy the idle listener has queued, so
                // extra posts don't build up into faster paging.
                mHandler.removeCallbacks(this);
                int index = mViewPager.getCurrentItem();
                // With three pages the pager moves from page 1 to page 2, and from page 2 it wraps
                // back to page 0.
                if (index == mImageViewList.size() - 1) {
                    mViewPager.setCurrentItem(0);
                } else {
                    index++;
                    mViewPager.setCurrentItem(index);
                }
                mHandler.postDelayed(this, mExpires);
            }
        };

        // A Handler made with no arguments uses the calling thread's Looper, so init must run on a
        // thread that has one, normally the main thread that owns the pager.
        mHandler = new Handler();
        mHandler.postDelayed(mRunnable, mExpires);
        return this;
    }
    /**
     * Cancels the pending automatic move; before the first init there is no Handler and the call
     * does nothing. An idle-state change on the pager posts the move again.
     */
    public void clean() {
        if (mHandler != null) {
            mHandler.removeCallbacks(mRunnable);
        }
    }

    /**
     * With num 3 the children are dot, gap, dot, gap, dot, with the 15-pixel gaps only between
     * dots, and mSpotList gets the three dots with the first one selected. With num 0 the layout
     * is just emptied. All sizes are raw pixels, not dp.
     */
    private void initProgressSpotList(int num) {
        mSpotList = new ArrayList<View>();
        mProgressLayout.removeAllViews();
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(20, 20);
        for(int i = 0;i < num;i++) {
            View view = new View(mActivity);
            view.setLayoutParams(layoutParams);
            view.setBackgroundResource(R.drawable.banner_indicater_dot_normal);
            mProgressLayout.addView(view);
            if(i < num - 1){
                View view1 = new View(mActivity);
                view1.setLayoutParams(new ViewGroup.LayoutParams(15, 0));
                mProgressLayout.addView(view1);
            }
            if(i == 0){
                view.setBackgroundResource(R.drawable.banner_indicater_dot_select);
            }
            mSpotList.add(view);
        }
    }

    /**
     * Resets every dot before marking the one at position, so only that dot is highlighted;
     * position must be smaller than mSpotList's size.
     */
    private void selectSpot(int position) {
        for(View spotView : mSpotList){
            spotView.setBackgroundResource(R.drawable.banner_indicater_dot_normal);
        }
        mSpotList.get(position).setBackgroundResource(R.drawable.banner_indicater_dot_select);
    }
}
