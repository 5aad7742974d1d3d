/*
 * Runs the launch ad flow. showAdActivity fetches the banner list and takes the first entry. A
 * cache key built from the class names and the banner id makes sure each banner opens this screen
 * only once, and the banner is stored under that key right after the start. The screen receives
 * the banner as a serializable extra, loads its image with Glide and, on a tap, routes by service
 * type to a target screen before closing. The close button finishes with a short fade.
 */
package com.sellevo.mocon.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.reflect.TypeToken;
import com.sellevo.mocon.R;
import com.sellevo.mocon.activity.shows.ShowsHomeActivity;
import com.sellevo.mocon.core.activity.BaseActivity;
import com.sellevo.mocon.core.live.LiveJoinedActivity;
import com.sellevo.mocon.core.model.StreamModel;
import com.sellevo.mocon.core.network.ApiClientHelper;
import com.sellevo.mocon.core.network.ApiResult;
import com.sellevo.mocon.core.network.ApiSetting;
import com.sellevo.mocon.core.utils.ToastUtil;
import com.sellevo.mocon.database.cache.model.Cache;
import com.sellevo.mocon.model.BannerConfig;
import com.sellevo.mocon.settings.AppGlobalSetting;

import java.util.ArrayList;

/**
 * 启动广告界面
 */
public class AdActivity extends BaseActivity {

    /**
     * Filled from the "banner" extra in onCreate and read by Ad1ViewHolder.init for the image,
     * link and target.
     */
    private BannerConfig banner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ad);

        Intent intent = getIntent();

        // Without a launching intent, the screen closes at once.
        if (intent != null) {

            banner = (BannerConfig) intent.getSerializableExtra("banner");

            initView();
        } else {

            finish();
        }
    }


    /**
     * 启动此广告界面，自动异步请求广告模型
     *
     * @param activity 当前activity
     * @see Activity
     */
    public static void showAdActivity(final Activity activity) {


        // Drops any earlier banner request under the same tag, so only the latest response can
        // open an ad.
        ApiClientHelper.dequeue(AdActivity.class.getSimpleName());

        new AppGlobalSetting(activity);

        ApiClientHelper.getApi(
                ApiSetting.getBannerConfig(0),
                new TypeToken<ArrayList<BannerConfig>>() {
                },
                new Response.Listener<ApiResult<ArrayList<BannerConfig>>>() {
                    @Override
                    public void onResponse(ApiResult<ArrayList<BannerConfig>> response) {

                        if (!response.success) {

                            // On failure the server message is shown, and no ad opens.
                            ToastUtil.displayLongToastMsg(activity, response.getMsg());
                        } else {

                            ArrayList<BannerConfig> bannerList = response.getResult();

                            if (bannerList != null && bannerList.size() > 0) {

                                // Only the first banner of the list is used; an empty or null list
                                // opens nothing.
                                final BannerConfig bannerConfig = bannerList.get(0);

                                // the ad is shown only once per banner id
                                final String key = String.format("%s-%s-%d", AdActivity.class.getSimpleName(), Ad1ViewHolder.class.getSimpleName(), bannerConfig.getId());

                                // For banner id 12 the key is "AdActivity-Ad1ViewHolder-12"; a
                                // non-null cached value means the banner was already shown, so the
                                // callback does nothing.
                                Cache.get(key, BannerConfig.class, new Cache.CacheCallback<BannerConfig>() {
                                    @Override
                                    public void onCompleted(BannerConfig obj) {

                                        if (obj == null) {

                                            Intent intent = new Intent(activity, AdActivity.class);

                                            intent.putExtra("banner", bannerConfig);

                                            activity.startActivity(intent);
                                            // The fade pair applies to this transition into the
                                            // ad.
                                            activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

                                            // Stored after the launch, so later calls for the same
                                            // banner id find a cached entry and skip the ad.
                                            Cache.set(key, bannerConfig);
                                        }
                                    }
                                });
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network error shows a short toast, and no ad opens.
                        ToastUtil.displayShortToastMsg(activity, "网络不给力");
                    }
                },
                AdActivity.class.getSimpleName()
        );
    }


    /**
     * 子布局画面初始化
     *
     */
    private void initView() {

        // The constructor finds the views and wires the close button; init then binds the banner
        // data.
        new Ad1ViewHolder().init();

    }

    /**
     *
     * 子布局视图适配
     *
     */
    class Ad1ViewHolder {

        LinearLayout view;
        ImageView imageView;
        LinearLayout wordLayout;
        TextView titleView;
        TextView memoView;
        ImageView closeView;

        /**
         * Shows the first ad layout and attaches the close handler before any banner data is
         * bound.
         */
        public Ad1ViewHolder() {

            view = (LinearLayout) findViewById(R.id.activity_ad1);
            view.setVisibility(View.VISIBLE);

            imageView = (ImageView) findViewById(R.id.activity_ad1_image);
            wordLayout = (LinearLayout) findViewById(R.id.activity_ad1_word);
            titleView = (TextView) findViewById(R.id.activity_ad1_title);
            memoView = (TextView) findViewById(R.id.activity_ad1_memo);
            closeView = (ImageView) findViewById(R.id.activity_ad1_close);

            closeView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    finish();
                    // Called after finish, so the short fade pair animates the exit.
                    overridePendingTransition(R.anim.fade_in_short, R.anim.fade_out_short);

                }
            });
        }

        public void init() {

            // The text block is hidden, so the ad shows only its image.
            wordLayout.setVisibility(View.GONE);

            // The blank drawable serves as both placeholder and error image, and the disk cache
            // stores both the source and the transformed result.
            Glide.with(getApplicationContext()).load(banner.getImgUrl())
                    .error(R.drawable.blank)
                    .placeholder(R.drawable.blank)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .animate(R.anim.fade_in_image)
                    .centerCrop()
                    .into(imageView);

            view.setVisibility(View.VISIBLE);

            final String mTargetId=banner.getServiceId();

            imageView.setOnClickListener(new View.OnClickListener(){

                @Override public void onClick(View v) {

                    // Service type picks the target: 0 opens the web link under the banner name, 1
                    // a user home page, 2 fetches the live room, 3 a topic detail, 4 tag results
                    // with type 2, 5 trend info, and 6 and 7 both open ShowsHomeActivity; any
                    // other value just closes the ad.
                    switch (banner.getServiceType()){

                        case 0:

                            WebViewActivity.showWebView(AdActivity.this, banner.getLinkUrl(),banner.getName());

                            break;

                        case 1:

                            UserHomePageActivity.showUserHomePageActivity(AdActivity.this,mTargetId);

                            break;

                        case 2:

                            String url = ApiSetting.getLiveRoom(banner.getServiceId());
                            // Tagged with this activity; the target depends on the status
                            // returned.
                            ApiClientHelper.getApi(url, new TypeToken<StreamModel>() {
                            }, new Response.Listener<ApiResult<StreamModel>>() {
                                @Override
                                public void onResponse(ApiResult<StreamModel> response) {
                                    if (response.success) {
                                        StreamModel model = response.getResult();
                                        if (model != null) {
                                            // Status 2 joins the live stream and 3 opens its
                                            // replay; any other status opens nothing.
                                            if (model.status == 2) {
                                                LiveJoinedActivity.join(AdActivity.this, model);
                                            }
                                            if (model.status == 3) {
                                                LiveReplayActivity.watch(AdActivity.this, model);
                                            }
                                        }
                                    } else {
                                        ToastUtil.displayShortToastMsg(AdActivity.this, response.getMsg());
                                    }
                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    ToastUtil.displayLongToastMsg(AdActivity.this, R.string.no_wan_line);
                                }
                            }, AdActivity.this);

                            break;

                        case 3:

                            TopicShowDetailActivity.showTopicShowDetailActivity(AdActivity.this,mTargetId);

                            break;

                        case 4:

                            TagResultActivity.showTagResultActivity(AdActivity.this,2,mTargetId,banner.getName());

                            break;

                        case 5:

                            TrendInfoActivity.showTrendInfoActivity(AdActivity.this,mTargetId);

                            break;
                        case 6:
                            ShowsHomeActivity.launch(AdActivity.this, mTargetId);
                            break;
                        case 7:
                            ShowsHomeActivity.launch(AdActivity.this, mTargetId);
                            break;
                    }
                    // Runs for every service type right after the tap is handled, so in case 2 the
                    // live-room response arrives after this call.
                    finish();
                }
            });
        }
    }
}
