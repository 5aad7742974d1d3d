/*
 * Shows one style of a talent contest: a two-column staggered grid of ranked trends, under a
 * header that holds a banner pager and a horizontal list of recently signed-up users. Entry is
 * through the two static launchers, which pass either a serialized style or a talent id and style
 * id. onCreate registers a talent-change receiver and requests the talent detail, and the response
 * picks the style whose id matches styleId before initView builds the lists. The fields style,
 * talent, styleId and talentId are shared by the menu, the header, the banner and both paging
 * lists. onDestroy cancels pending requests, stops the banner timer and unregisters the receiver.
 */
package com.sellevo.mocon.activity.draft;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.reflect.TypeToken;
import com.sellevo.mocon.R;
import com.sellevo.mocon.core.activity.BaseActivity;
import com.sellevo.mocon.core.live.LiveJoinedActivity;
import com.sellevo.mocon.activity.LiveReplayActivity;
import com.sellevo.mocon.activity.TagResultActivity;
import com.sellevo.mocon.activity.TopicShowDetailActivity;
import com.sellevo.mocon.activity.TrendInfoActivity;
import com.sellevo.mocon.activity.UserHomePageActivity;
import com.sellevo.mocon.activity.WebViewActivity;
import com.sellevo.mocon.model.BannerConfig;
import com.sellevo.mocon.core.model.ShareObj;
import com.sellevo.mocon.core.model.StreamModel;
import com.sellevo.mocon.model.Talent;
import com.sellevo.mocon.model.TalentUser;
import com.sellevo.mocon.core.model.Trend;
import com.sellevo.mocon.core.model.UserProfile;
import com.sellevo.mocon.core.network.ApiClientHelper;
import com.sellevo.mocon.core.network.ApiResult;
import com.sellevo.mocon.core.network.ApiSetting;
import com.sellevo.mocon.core.ui.ListSelectAlertLayout;
import com.sellevo.mocon.core.ui.ShareLayout;
import com.sellevo.mocon.core.utils.DisplayUtil;
import com.sellevo.mocon.core.utils.ServerTimeUtil;
import com.sellevo.mocon.core.utils.SocialUtils;
import com.sellevo.mocon.core.utils.StringUtil;
import com.sellevo.mocon.core.utils.ToastUtil;
import com.sellevo.mocon.core.view.ExtensionGridItemDecoration;
import com.sellevo.mocon.core.view.recyclerView.BaseRvAdapter;
import com.sellevo.mocon.core.view.recyclerView.ExStaggeredGridLayoutManager;
import com.sellevo.mocon.core.view.recyclerView.HFRecyclerViewAdapter;
import com.sellevo.mocon.core.view.recyclerView.HeaderSpanSizeLookup;
import com.sellevo.mocon.core.view.recyclerView.PagingRecyclerView;
import com.umeng.analytics.MobclickAgent;
import com.will.network.images.round.CircleImageView;

import java.util.ArrayList;

/**
 * Serves as the listener of the outer PagingRecyclerView: fetchData, createItemViewHolder and
 * bindData supply pages of ranked trends. HeaderLayout plays the same role for the header's
 * horizontal user list.
 */
public class TalentShowsTopicActivity extends BaseActivity implements PagingRecyclerView.SampleActionListener {
    /**
     * Id of the shown style, taken from the intent or from the passed style. It is used to find
     * the style inside the fetched talent, to request rankings and to open the popular list.
     */
    private String styleId;
    private String talentId;
    /**
     * Starts as the serialized intent extra, if there is one, and is replaced by the matching
     * entry of the fetched talent. The share and sign-up actions check it for null before use.
     */
    private Talent.Style style;
    /**
     * Latest talent detail, set by the detail response and replaced by any non-null talent that
     * arrives over the local broadcast; the action menu reads it.
     */
    private Talent talent;
    private PagingRecyclerView recyclerView;
    private BannerViewHolder bannerViewHolder;
    /**
     * Screen width in pixels; zero means it has not been measured yet, so each reader fills it in
     * lazily.
     */
    private int mScreenWidth = 0;
    /**
     * Width of one grid column, computed in initView; every inflated grid item is set to it, and
     * it is also the default cover image height.
     */
    private int mStaggerItemWidth = 0;

    private HFRecyclerViewAdapter hfRecyclerViewAdapter;

    private LocalBroadcastManager lbm;
    private BroadcastReceiver broadcastReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_talent_shows_topic);
        // The menu is built only after the server time arrives, because the sign-up entry compares
        // the talent's deadlines with that time and not with the device clock.
        titlebar.setActionBtn("• • •", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ServerTimeUtil.sync(new ServerTimeUtil.ServerTimeSuccess() {


                    @Override
                    public void success(long time) {
                        ArrayList<ListSelectAlertLayout.Item> list = new ArrayList<ListSelectAlertLayout.Item>();
                        list.add(new ListSelectAlertLayout.Item("分享", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ListSelectAlertLayout.close();
                                ShareLayout.show(TalentShowsTopicActivity.this, new ShareLayout.ShareCallBack() {
                                    @Override
                                    public void share(int type) {
                                        // Sharing does nothing while no style is known.
                                        if (style == null)
                                            return;
                                        ShareObj shareObj = new ShareObj();
                                        shareObj.setShareStyle(5);
                                        // The style id must be numeric here, because
                                        // Integer.parseInt throws NumberFormatException for any
                                        // other text.
                                        shareObj.setShareId(Integer.parseInt(style.getId()));
                                        shareObj.setTalentId(style.getTalentId());
                                        shareObj.setShareTitle(style.getName());
                                        shareObj.setShareDesc(style.getName());
                                        SocialUtils.share(TalentShowsTopicActivity.this, type, shareObj);
                                    }
                                });
                            }
                        }));
                        // The sign-up entry appears only when a talent is loaded, its join-end and
                        // end times are non-empty and later than the server time, its state is not
                        // 2 and the user has no approval status. Example: with server time 1000,
                        // joinEndTime "1500" and endTime "2000", the entry is added; with
                        // joinEndTime "900" it is not. The emptiness checks run before each
                        // parseLong.
                        if (talent != null
                                && !StringUtil.isNullOrEmpty(talent.getJoinEndTime())
                                && Long.parseLong(talent.getJoinEndTime()) > time
                                && !StringUtil.isNullOrEmpty(talent.getEndTime())
                                && Long.parseLong(talent.getEndTime()) > time
                                && talent.getState() != 2
                                && talent.getUserApproveStatus() == null) {
                            list.add(new ListSelectAlertLayout.Item("报名", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ListSelectAlertLayout.close();
                                    if (style != null)
                                        TalentShowsJoinActivity.showTalentShowsJoinActivity(TalentShowsTopicActivity.this, style.getTalentId());
                                }
                            }));
                        }
                        // Opens the contest home page for talentId and finishes this screen, so
                        // going back skips it.
                        list.add(new ListSelectAlertLayout.Item("天团选秀首页", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ListSelectAlertLayout.close();
                                TalentShowsHomePageActivity.showTalentShowsHomePageActivity(TalentShowsTopicActivity.this, talentId);
                                finish();
                            }
                        }));
                        ListSelectAlertLayout.show(TalentShowsTopicActivity.this, list);
                    }
                });

            }
        });
        Intent intent = this.getIntent();
        if (intent != null) {
            style = (Talent.Style) intent.getSerializableExtra("style");
            styleId = intent.getStringExtra("styleId");
            talentId = intent.getStringExtra("talentId");

            // The receiver is registered before the detail request, so a talent broadcast that
            // arrives while the detail is loading still updates talent; onDestroy unregisters it.
            lbm = LocalBroadcastManager.getInstance(this);
            broadcastReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    // Only a non-null talent replaces the current one, so a broadcast without the
                    // extra leaves the state as it was.
                    Talent talentCache = (Talent) intent.getSerializableExtra("talent");
                    if (talentCache != null)
                        talent = talentCache;
                }
            };
            lbm.registerReceiver(broadcastReceiver, new IntentFilter("com.sellevo.mocon.model.talent.broadcast.change"));
            // With the style launcher, both ids come from the style; with the id launcher, they
            // stay as the string extras.
            if (style != null) {
                talentId = style.getTalentId();
                styleId = style.getId();
            }
            // The request is tagged with this activity, the same object onDestroy hands to
            // ApiClientHelper.dequeue.
            ApiClientHelper.getApi(ApiSetting.talentDetail(talentId), new TypeToken<Talent>() {
            }, new Response.Listener<ApiResult<Talent>>() {
                @Override
                public void onResponse(ApiResult<Talent> result) {
                    if (!result.success) {
                        ToastUtil.displayLongToastMsg(TalentShowsTopicActivity.this, result.getMsg());
                    } else {
                        talent = result.getResult();
                        // The loop has no break, so the last style whose id equals styleId wins.
                        // If nothing matches, a style passed in the intent is kept and still used.
                        // If there is no style at all, or the talent has no styles, initView never
                        // runs and the screen stays empty.
                        if (talent != null && talent.getStyles() != null && talent.getStyles().size() > 0) {
                            for (Talent.Style s : talent.getStyles()) {
                                if (s.getId().equals(styleId))
                                    style = s;
                            }
                            if (style != null)
                                initView();
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    ToastUtil.displayShortToastMsg(TalentShowsTopicActivity.this, "网络不给力");
                }
            }, this);
        }

    }

    /**
     * Opens the screen with a whole style; onCreate derives talentId and styleId from it.
     */
    public static void showTalentShowsTopicActivity(Activity activity, Talent.Style style) {
        Intent intent = new Intent(activity, TalentShowsTopicActivity.class);
        intent.putExtra("style", style);
        activity.startActivity(intent);
    }

    /**
     * Opens the screen with ids only; the style is then resolved from the talent detail response.
     */
    public static void showTalentShowsTopicActivity(Activity activity, String talentId, String styleId) {
        Intent intent = new Intent(activity, TalentShowsTopicActivity.class);
        intent.putExtra("styleId", styleId);
        intent.putExtra("talentId", talentId);
        activity.startActivity(intent);
    }


    /**
     * Requires a non-null style: it sets the title from it, and HeaderLayout and
     * BannerViewHolder.init both read it. It runs from the detail response each time that response
     * finds a style.
     */
    private void initView() {
        setTitle(style.getName());
        recyclerView = (PagingRecyclerView) findViewById(R.id.rv_content);
        recyclerView.init(this);
        // The header's constructor inflates the header layout and starts its own user list. The
        // banner views are then looked up inside the same header.
        LinearLayout headerLayout = new HeaderLayout(this);
        recyclerView.getDataAdapter().setHeaderView(headerLayout);
        bannerViewHolder = new BannerViewHolder(headerLayout).init();
        ExStaggeredGridLayoutManager mLayoutManager = new ExStaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        ExtensionGridItemDecoration mRecycleItemDivider = new ExtensionGridItemDecoration(this, 2, false);
        hfRecyclerViewAdapter = recyclerView.getDataAdapter();
        // The span lookup is built from the adapter that holds the header and from the manager's
        // span count of 2.
        mLayoutManager.setSpanSizeLookup(new HeaderSpanSizeLookup(hfRecyclerViewAdapter, mLayoutManager.getSpanCount()));
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.addItemDecoration(mRecycleItemDivider);
        if (mScreenWidth == 0) {
            mScreenWidth = DisplayUtil.getScreenWidth(this);
        }
        // Example: on a 1080 px screen at density 3, 2dp is 6 px, so each column is (1080 - 6) / 2
        // = 537 px. Integer division drops any odd pixel.
        mStaggerItemWidth = (mScreenWidth - DisplayUtil.dip2px(this, 2)) / 2;
    }

    /**
     * Header row of the grid. It inflates the layout that also contains the banner pager and dots,
     * and it drives its own horizontal PagingRecyclerView of recent sign-ups, with itself as the
     * listener.
     */
    class HeaderLayout extends LinearLayout implements PagingRecyclerView.SampleActionListener {
        /**
         * Shadows the activity's recyclerView; inside this class, every use refers to the
         * horizontal header list.
         */
        private PagingRecyclerView recyclerView;

        public HeaderLayout(Context context) {
            super(context);
            inflate(context, R.layout.activity_talent_shows_topic_header, this);
            initView();
        }

        private void initView() {
            recyclerView = (PagingRecyclerView) findViewById(R.id.rvh_content);
            recyclerView.init(this);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(linearLayoutManager);
            // The popular-list button passes only styleId, so it works as soon as the header
            // exists.
            findViewById(R.id.item_talent_popular_list_bt).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TalentPopularListActivity.showTalentPopularListActivity(TalentShowsTopicActivity.this, styleId);
                }
            });
        }

        @Override
        public void fetchData(int start, int pageSize) {
            // Pages the latest sign-ups for the style's talent and id, so style must be non-null
            // by the time paging starts. A successful result reaches dataFetchDone only when it is
            // an ArrayList; otherwise null is passed on.
            ApiClientHelper.getApi(ApiSetting.lastsignedup(style.getTalentId(), style.getId(), start, pageSize), new TypeToken<ArrayList<TalentUser>>() {
            }, new Response.Listener<ApiResult<ArrayList<TalentUser>>>() {
                @Override
                public void onResponse(ApiResult<ArrayList<TalentUser>> result) {
                    if (!result.success) {
                        // On failure, the list is told the message so it can leave its loading
                        // state, and the same message is shown as a toast.
                        recyclerView.dataFetchFail(result.getMsg());
                        ToastUtil.displayLongToastMsg(TalentShowsTopicActivity.this, result.getMsg());
                    } else {
                        recyclerView.dataFetchDone(result.getResult() instanceof ArrayList ? result.getResult() : null);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // A network error shows the same text in a toast and in the list's failure
                    // state.
                    ToastUtil.displayShortToastMsg(TalentShowsTopicActivity.this, "网络不给力");
                    recyclerView.dataFetchFail("网络不给力");
                }
            }, this);
        }

        @Override
        public BaseRvAdapter.SampleViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            View view = getLayoutInflater().inflate(R.layout.item_talent_shows_topic_user, parent, false);
            return new UserViewHolder(view);
        }

        @Override
        public void bindData(BaseRvAdapter.SampleViewHolder baseHolder, int position, Object item) {
            UserViewHolder holder = (UserViewHolder) baseHolder;
            final TalentUser user = (TalentUser) item;
            holder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserHomePageActivity.showUserHomePageActivity(TalentShowsTopicActivity.this, user.getUserId());
                }
            });
            holder.headImgView.setIsShowVip(user.vSign);
            Glide.with(getApplicationContext())
                    .load(user.getAvatarBySize120())
                    .asBitmap()
                    .placeholder(R.drawable.default_head_60x60)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .centerCrop()
                    .animate(R.anim.fade_in_image)
                    .into(holder.headImgView);
            holder.nicknameView.setText(user.nickname);
        }

        class UserViewHolder extends BaseRvAdapter.SampleViewHolder {
            LinearLayout view;
            CircleImageView headImgView;
            TextView nicknameView;

            /**
             * Looks up the cell's root, avatar and nickname views once, so bindData does not
             * search again.
             */
            public UserViewHolder(View itemView) {
                super(itemView);
                view = (LinearLayout) getView(R.id.item_talent_shows_topic_user);
                headImgView = (CircleImageView) getView(R.id.item_talent_shows_topic_user_head);
                nicknameView = (TextView) getView(R.id.item_talent_shows_topic_user_nickname);
            }
        }
    }


    /**
     * Requests a ranking page for styleId with start, pageSize and the fixed arguments 1 and 2.
     * Only the first Rank's ext object becomes the page's data, and a null or empty list completes
     * the page with an empty ArrayList instead of failing.
     */
    @Override
    public void fetchData(int start, int pageSize) {
        ApiClientHelper.getApi(ApiSetting.stylerank(styleId, start, pageSize, 1, 2), new TypeToken<ArrayList<Talent.Rank>>() {
        }, new Response.Listener<ApiResult<ArrayList<Talent.Rank>>>() {
            @Override
            public void onResponse(ApiResult<ArrayList<Talent.Rank>> result) {
                if (!result.success) {
                    recyclerView.dataFetchFail(result.getMsg());
                    ToastUtil.displayLongToastMsg(TalentShowsTopicActivity.this, result.getMsg());
                } else {
                    ArrayList<Talent.Rank> rankList = result.getResult();
                    if (rankList != null && rankList.size() > 0)
                        recyclerView.dataFetchDone(rankList.get(0).getExtObj());
                    else
                        recyclerView.dataFetchDone(new ArrayList());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastUtil.displayShortToastMsg(TalentShowsTopicActivity.this, "网络不给力");
                recyclerView.dataFetchFail("网络不给力");
            }
        }, this);
    }

    @Override
    public BaseRvAdapter.SampleViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent supplies layout params, which are then forced to the column
        // width so both columns are the same width.
        View view = getLayoutInflater().inflate(R.layout.item_talent, parent, false);
        ViewGroup.LayoutParams mLayoutParams = view.getLayoutParams();
        mLayoutParams.width = mStaggerItemWidth;
        view.setLayoutParams(mLayoutParams);
        return new TalentViewHolder(view);
    }

    @Override
    public void bindData(BaseRvAdapter.SampleViewHolder baseHolder, int position, Object item) {
        TalentViewHolder holder = (TalentViewHolder) baseHolder;
        final Trend trend = (Trend) item;
        Trend.ExtObjMap mTrendObj = trend.getExtObjMap();
        UserProfile mUserInfo = mTrendObj.getUser();
        holder.headImgView.setIsShowVip(mUserInfo.vSign);
        Glide.with(getApplicationContext())
                .load(mUserInfo.getAvatarBySize120())
                .asBitmap()
                .placeholder(R.drawable.default_head_60x60)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .animate(R.anim.fade_in_image)
                .into(holder.headImgView);
        holder.nicknameView.setText(mUserInfo.nickname);
        if (mTrendObj.getTalentRank() != null)
            holder.count1View.setText(String.format("人气 %d", mTrendObj.getTalentRank().getPopularity()));
        else
            holder.count1View.setText("人气 0");

        // The title is hidden, not just emptied, when there are no words. VISIBLE is set again in
        // the else branch because holders are recycled.
        if (StringUtil.isNullOrEmpty(trend.getWords())) {
            holder.titleView.setVisibility(View.GONE);
        } else {
            holder.titleView.setVisibility(View.VISIBLE);
            holder.titleView.setText(trend.getWords());
        }
        Glide.with(getApplicationContext())
                .load(trend.getCoverImg())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .crossFade()
                .centerCrop()
                .placeholder(R.drawable.blank)
                .into(holder.imageView);
        // A known cover height is clamped by adjustViewHeight; a zero or negative height falls
        // back to a square the size of the column.
        if (trend.getCoverImgHeight() > 0)
            adjustViewHeight(holder.imageView, trend.getCoverImgHeight());
        else
            adjustDefaultViewHeight(holder.imageView);
        if (mTrendObj.getTalentRank() != null)
            holder.count2View.setText(String.valueOf(mTrendObj.getTalentRank().getRank()));
        else
            holder.count2View.setText("");
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping anywhere on the card opens the trend's detail by its id.
                TrendInfoActivity.showTrendInfoActivity(TalentShowsTopicActivity.this, trend.getId());
            }
        });

    }

    class TalentViewHolder extends BaseRvAdapter.SampleViewHolder {
        LinearLayout view;
        CircleImageView headImgView;
        TextView nicknameView, count1View, count2View;
        TextView titleView;
        ImageView imageView;

        /**
         * Looks up every view of one grid card once, when the holder is created.
         */
        public TalentViewHolder(View itemView) {
            super(itemView);
            view = (LinearLayout) getView(R.id.item_talent);
            headImgView = (CircleImageView) getView(R.id.item_talent_head);
            nicknameView = (TextView) getView(R.id.item_talent_nickname);
            count1View = (TextView) getView(R.id.item_talent_count1);
            imageView = (ImageView) getView(R.id.item_talent_image);
            count2View = (TextView) getView(R.id.item_talent_count2);
            titleView = (TextView) getView(R.id.item_talent_title);
        }
    }

    /**
     * Clamps a pixel height into the range 179dp to 260dp and stretches the width to the parent.
     * Example at density 3: the bounds are about 537 px and 780 px, so 400 becomes 537, 600 stays
     * 600 and 1000 becomes 780.
     */
    protected void adjustViewHeight(View view, int height) {
        ViewGroup.LayoutParams mLayoutParams = view.getLayoutParams();
        if (mScreenWidth == 0) {
            mScreenWidth = DisplayUtil.getScreenWidth(this);
        }
        mLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        int minHeight = DisplayUtil.dip2px(this, 179);
        final int maxHeight = DisplayUtil.dip2px(this, 260);
        if (height < minHeight) {
            height = minHeight;
        } else if (height > maxHeight) {
            height = maxHeight;
        }
        mLayoutParams.height = height;
        view.setLayoutParams(mLayoutParams);
    }

    /**
     * Sets the image height to mStaggerItemWidth, so a cover of unknown size shows as a square,
     * for example 537 x 537 px on a 1080 px screen.
     */
    protected void adjustDefaultViewHeight(View view) {
        ViewGroup.LayoutParams mLayoutParams = view.getLayoutParams();
        if (mScreenWidth == 0) {
            mScreenWidth = DisplayUtil.getScreenWidth(this);
        }
        mLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        mLayoutParams.height = mStaggerItemWidth;
        view.setLayoutParams(mLayoutParams);
    }

    /**
     * Banner pager in the header. It holds one ImageView and one indicator dot per banner of the
     * style, and a Handler that advances the page on a timer.
     */
    class BannerViewHolder {
        ViewPager viewPager;
        LinearLayout progressLayout;
        ArrayList<View> spotList;
        ArrayList<ImageView> imageViewList;
        Handler handler;
        Runnable runnable;
        /**
         * Delay in milliseconds between automatic page changes, as taken by Handler.postDelayed.
         */
        long expires = 5000;

        public BannerViewHolder(View v) {
            viewPager = (ViewPager) v.findViewById(R.id.banner_view_pager);
            progressLayout = (LinearLayout) v.findViewById(R.id.banner_progress);
        }

        /**
         * Reads style's banners and treats null as an empty list. It builds the dots first, then
         * one image per banner in the same order, so page indexes and dot indexes match. It
         * returns this so the caller can build and start the holder in one expression.
         */
        public BannerViewHolder init() {
            ArrayList<BannerConfig> banners = style.getBanners();
            if (banners == null) banners = new ArrayList<BannerConfig>();
            initProgressSpotList(banners.size());
            imageViewList = new ArrayList<ImageView>();
            for (final BannerConfig bannerConfig : banners) {
                ImageView imageView = new ImageView(TalentShowsTopicActivity.this);
                Glide.with(getApplicationContext())
                        .load(bannerConfig.getImgUrl())
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .crossFade()
                        .centerCrop()
                        .into(imageView);
                imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each tap dispatches on the banner's service type: web page, user home
                        // page, live room, topic detail, tag results or trend detail. Types not
                        // listed do nothing.
                        switch (bannerConfig.getServiceType()) {
                            case 0:
                                WebViewActivity.showWebView(TalentShowsTopicActivity.this, bannerConfig.getLinkUrl(), bannerConfig.getName());
                                break;
                            case 1:
                                UserHomePageActivity.showUserHomePageActivity(TalentShowsTopicActivity.this, bannerConfig.getServiceId());
                                break;
                            case 2:
                                // Looks up the live room first. Status 2 joins the live stream,
                                // status 3 opens the replay, and any other status, or a null
                                // model, does nothing.
                                String url = ApiSetting.getLiveRoom(bannerConfig.getServiceId());
                                ApiClientHelper.getApi(url, new TypeToken<StreamModel>() {
                                }, new Response.Listener<ApiResult<StreamModel>>() {
                                    @Override
                                    public void onResponse(ApiResult<StreamModel> result) {
                                        if (result.success) {
                                            StreamModel model = result.getResult();
                                            if (model != null) {
                                                if (model.status == 2) {
                                                    LiveJoinedActivity.join(TalentShowsTopicActivity.this, model.streamJson, String.valueOf(model.trendId), model.streamId, String.valueOf(model.id), model.chatRoomId, model.userId, model.coverImg, String.valueOf(model.gmtCreate));
                                                }
                                                if (model.status == 3) {
                                                    LiveReplayActivity.watch(TalentShowsTopicActivity.this, String.valueOf(model.trendId), model.streamId, String.valueOf(model.id), model.chatRoomId, model.userId, model.coverImg, model.vodJson, String.valueOf(model.gmtCreate));
                                                }
                                            }
                                        } else {
                                            ToastUtil.displayShortToastMsg(TalentShowsTopicActivity.this, result.getMsg());
                                        }
                                    }
                                }, new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError volleyError) {
                                        ToastUtil.displayLongToastMsg(TalentShowsTopicActivity.this, R.string.no_wan_line);
                                    }
                                }, TalentShowsTopicActivity.this);
                                break;
                            case 3:
                                TopicShowDetailActivity.showTopicShowDetailActivity(TalentShowsTopicActivity.this, bannerConfig.getServiceId());
                                break;
                            case 4:
                                TagResultActivity.showTagResultActivity(TalentShowsTopicActivity.this, 2, bannerConfig.getServiceId(), bannerConfig.getName());
                                break;
                            case 5:
                                TrendInfoActivity.showTrendInfoActivity(TalentShowsTopicActivity.this, bannerConfig.getServiceId());
                                break;

                        }
                    }
                });
                imageViewList.add(imageView);
            }
            // destroyItem removes nothing, so pages stay attached to their container.
            // instantiateItem first detaches the view from any earlier parent, because addView
            // throws IllegalStateException for a child that already has one.
            viewPager.setAdapter(new PagerAdapter() {
                @Override
                public int getCount() {
                    return imageViewList.size();
                }

                @Override
                public boolean isViewFromObject(View view, Object object) {
                    return view == object;
                }

                @Override
                public void destroyItem(ViewGroup container, int position,
                                        Object object) {
                }

                @Override
                public Object instantiateItem(ViewGroup container, int position) {
                    ImageView imageView = imageViewList.get(position);
                    ViewParent vp = imageView.getParent();
                    if (vp != null) {
                        ViewGroup parent = (ViewGroup) vp;
                        parent.removeView(imageView);
                    }
                    container.addView(imageView);
                    return imageView;
                }
            });
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    selectSpot(position);
                }

                // Dragging cancels the pending advance, and returning to idle posts a new one.
                // This gives the user a full delay of 5 seconds after each manual swipe.
                @Override
                public void onPageScrollStateChanged(int state) {
                    switch (state) {
                        case ViewPager.SCROLL_STATE_IDLE: //空闲状态
                            handler.postDelayed(runnable, expires);
                            break;
                        case ViewPager.SCROLL_STATE_DRAGGING: //拖拽状态
                            handler.removeCallbacks(runnable);
                            break;
                        case ViewPager.SCROLL_STATE_SETTLING: //滚动动画状态
                            break;
                    }
                }
            });
            runnable = new Runnable() {
                @Override
                public void run() {
                    // An automatic scroll also ends in the idle state and posts this runnable a
                    // second time, so each run first clears any other pending copy.
                    handler.removeCallbacks(this);
                    int index = viewPager.getCurrentItem();
                    // The pager wraps from the last page back to the first. Example with 3
                    // banners: 0, 1, 2, 0.
                    if (index == imageViewList.size() - 1) {
                        viewPager.setCurrentItem(0);
                    } else {
                        viewPager.setCurrentItem(++index);
                    }
                    handler.postDelayed(this, expires);
                }
            };
            // The Handler binds to the looper of the thread running init, which is the thread that
            // delivers the detail response. The runnable and the page listener use it only after
            // this assignment.
            handler = new Handler();
            handler.postDelayed(runnable, expires);
            return this;
        }

        /**
         * Adds len dots of 20 x 20 px to progressLayout, with a 15 px spacer between neighbours
         * and none after the last, and marks the first dot as selected. spotList holds only the
         * dots, so its indexes match pager pages; with len 0 nothing is added.
         */
        public void initProgressSpotList(int len) {
            spotList = new ArrayList<View>();
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(20, 20);
            for (int i = 0; i < len; i++) {
                View spotView = new View(TalentShowsTopicActivity.this);
                spotView.setLayoutParams(layoutParams);
                spotView.setBackgroundResource(R.drawable.banner_indicater_dot_normal);
                progressLayout.addView(spotView);
                if (i < len - 1) {
                    View space = new View(TalentShowsTopicActivity.this);
                    space.setLayoutParams(new ViewGroup.LayoutParams(15, 0));
                    progressLayout.addView(space);
                }
                if (i == 0) {
                    spotView.setBackgroundResource(R.drawable.banner_indicater_dot_select);
                }
                spotList.add(spotView);
            }
        }

        /**
         * Resets every dot to normal and then highlights one. The index must be a valid page index
         * in spotList.
         */
        public void selectSpot(int index) {
            for (View view : spotList)
                view.setBackgroundResource(R.drawable.banner_indicater_dot_normal);
            spotList.get(index).setBackgroundResource(R.drawable.banner_indicater_dot_select);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending requests tagged with this activity, so their listeners do not run against
        // a destroyed screen.
        ApiClientHelper.dequeue(this);
        // Stops the banner timer, which would otherwise keep posting itself every few seconds. The
        // null checks cover the case where initView never ran.
        if (bannerViewHolder != null && bannerViewHolder.handler != null && bannerViewHolder.runnable != null)
            bannerViewHolder.handler.removeCallbacks(bannerViewHolder.runnable);
        // Unregisters the receiver that onCreate registered when it had an intent.
        if (lbm != null && broadcastReceiver != null)
            lbm.unregisterReceiver(broadcastReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts the analytics page with the class's simple name; onPause ends it with the same
        // name.
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
    }
}
