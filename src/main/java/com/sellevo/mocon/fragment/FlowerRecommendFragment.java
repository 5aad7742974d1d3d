/*
 * Shows a home feed in a paging RecyclerView that mixes live shows, ad banners and video posts,
 * under a header that holds a banner slideshow and an empty-state message. On the first
 * onCreateView the list is filled from the temp cache, and getLiveShowOngoingList then fetches
 * pages through ApiClientHelper. Each response, success or failure, schedules a first-page refresh
 * 60 seconds later on MsgRefreshHandler. If the user is scrolling or the page is hidden, that
 * refresh is deferred through needRefreshOnce until scrolling stops. Subscribed videos play in one
 * floating layout placed over the matching row by screen coordinates. Scrolling, paging the parent
 * ViewPager, onStop and onDestroyView hide that layout and save the playback position into the
 * Trend so playback can resume later.
 */
package com.sellevo.mocon.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.reflect.TypeToken;
import com.sellevo.mocon.R;
import com.sellevo.mocon.activity.LiveForenoticeActivity;
import com.sellevo.mocon.activity.LiveReplayActivity;
import com.sellevo.mocon.activity.TagResultActivity;
import com.sellevo.mocon.activity.TopicShowDetailActivity;
import com.sellevo.mocon.activity.TrendInfoActivity;
import com.sellevo.mocon.activity.UserHomePageActivity;
import com.sellevo.mocon.activity.WebViewActivity;
import com.sellevo.mocon.activity.shows.ShowsHomeActivity;
import com.sellevo.mocon.core.common.AnalysisConstant;
import com.sellevo.mocon.core.httpservice.netstate.NetState;
import com.sellevo.mocon.core.live.LiveJoinedActivity;
import com.sellevo.mocon.core.live.RechargeHandler;
import com.sellevo.mocon.core.login.LoginManager;
import com.sellevo.mocon.core.model.HomeLiveShowItem;
import com.sellevo.mocon.core.model.StreamModel;
import com.sellevo.mocon.core.model.Trend;
import com.sellevo.mocon.core.model.UserProfile;
import com.sellevo.mocon.core.network.ApiClientHelper;
import com.sellevo.mocon.core.network.ApiResult;
import com.sellevo.mocon.core.network.ApiSetting;
import com.sellevo.mocon.core.ui.CustomAlertDialog;
import com.sellevo.mocon.core.utils.HBLog;
import com.sellevo.mocon.core.utils.StringUtil;
import com.sellevo.mocon.core.utils.ToastUtil;
import com.sellevo.mocon.core.view.DividerListItemDecoration;
import com.sellevo.mocon.core.view.recyclerView.BaseRvAdapter;
import com.sellevo.mocon.core.view.recyclerView.HFRecyclerViewAdapter;
import com.sellevo.mocon.core.view.recyclerView.PagingRecyclerView;
import com.sellevo.mocon.database.cache.model.Cache;
import com.sellevo.mocon.model.BannerConfig;
import com.sellevo.mocon.model.HomeAdItemHolder;
import com.sellevo.mocon.model.HomeDataitem;
import com.sellevo.mocon.model.HomeLiveAndHotItemHolder;
import com.sellevo.mocon.model.HomeVideoAndHotItemHolder;
import com.sellevo.mocon.model.HomeVideoFloatLayoutHolder;
import com.sellevo.mocon.model.LiveShowForeNoticeItem;
import com.sellevo.mocon.core.network.MoconNetworkConfigure;
import com.sellevo.mocon.view.SlideShowView;
import com.umeng.analytics.MobclickAgent;
import com.will.video.ExoVideoView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

/**
 * Acts as the list's refresh listener and its paging listener; PagingRecyclerView calls
 * getRefreshStatus through the OnPageRefreshListener interface.
 */
public class FlowerRecommendFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        PagingRecyclerView.OnPageRefreshListener {

    /**
     * Inflated only once and reused by later onCreateView calls, so list state, header and adapter
     * survive the view being destroyed and recreated.
     */
    private View parentView;
    private PagingRecyclerView mLiveShowStaggeredView;

    /**
     * Created lazily by setHeaderAndFooter and kept, so re-showing the header never inflates a
     * second slideshow or empty view.
     */
    private View mHeaderViewLayout = null;

    /**
     * Sent as the page size on every list request; fetchData's own pageSize argument is not used.
     */
    private static final int PAGE_SIZE = 100;
    /**
     * The only message type MsgRefreshHandler acts on; other what values are ignored.
     */
    private final static int MSG_TYPE_REFRESH_LIST = 2;
    /**
     * Delay in milliseconds between a list response and the next automatic first-page fetch.
     */
    private static final int LIST_REFRESH_INTERVAL = 60000;// 自动刷新时间间隔：60秒

    /**
     * Header-and-footer adapter taken from mLiveShowStaggeredView after init; getDataItemType and
     * stopPlayIfNeed read items through it.
     */
    private HFRecyclerViewAdapter mLiveShowListAdapater;
    /**
     * Created once with the first parentView and kept, so onDestroyView only clears its queue and
     * does not drop it.
     */
    private MsgRefreshHandler refreshMsgHandler;

    private SlideShowView slideShowView;
    /**
     * Passed whole as a Serializable extra when the forenotice screen is opened.
     */
    private ArrayList<LiveShowForeNoticeItem> mForeNoticeList = new ArrayList<LiveShowForeNoticeItem>();



    private int mBannerHeight = 0;

    /**
     * Refreshed from MoconNetworkConfigure in every onResume; autoplay also requires
     * LoginManager.isWifi() to be true.
     */
    private boolean isWifi;
    /**
     * Rebuilt on each onCreateView around the float layout found in parentView.
     */
    public HomeVideoFloatLayoutHolder homeVideoFloatLayoutHolder;
    /**
     * The single overlay used for inline video; while visible its tag holds the data position (not
     * the layout position) of the row it covers.
     */
    private View videoFloatLayout;

    /**
     * Built on the first pay click and reused for every video row afterwards, so its confirm
     * listener and amount text are reset on each click.
     */
    private Dialog mDialog;

    private ArrayList<Integer> rootIdList = new ArrayList<>(
            Arrays.asList(
                    R.id.item_root_one,
                    R.id.item_root_two,
                    R.id.item_root_three
            )
    );

    private ArrayList<ViewGroup> rootViewList = new ArrayList<ViewGroup>();
    private ArrayList<Map> itemMapList = new ArrayList<Map>();

    /**
     * Cleared by onPause and by any scroll movement, and set again by onResume and by scroll idle;
     * the timed refresh runs only while this is true.
     */
    private boolean refreshNow = true;
    /**
     * Static, so the flag is shared by every instance of this fragment; it marks a timed refresh
     * that was skipped and is cleared whenever a new refresh is scheduled.
     */
    private static boolean needRefreshOnce = false;
    /**
     * Mirrors the last value passed to setUserVisibleHint.
     */
    private boolean isFragmentVisible = false;

    private LocalBroadcastManager lbm;
    /**
     * Compared against HomeDataitem.viewType from the server data; these values pick both the
     * layout and the binding branch.
     */
    private final int VIEWTYPE_LIVE = 0;
    private final int VIEWTYPE_AD = 1;
    private final int VIEWTYPE_VIDEO = 2;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        if (parentView == null) {
            parentView = inflater.inflate(R.layout.recycler_view_with_swiperefresh, container, false);


            mLiveShowStaggeredView = (PagingRecyclerView) parentView.findViewById(R.id.rv_content);

            if (mLiveShowStaggeredView != null) {
                initHFRecyclerView();


                // Shows the last cached first page before any network call; the key matches the
                // one written in getLiveShowOngoingList when offset is 0.
                Cache.getTmpList("CACHE_HOME_PAGE_TAG_LIVE_SHOW_ONGOING_LIST", HomeDataitem.class, new Cache.CacheCallback<ArrayList>() {
                    @Override
                    public void onCompleted(ArrayList obj) {
                        ArrayList<HomeDataitem> cacheList = obj;
                        if (cacheList != null && cacheList.size() > 0) {

                            hideEmptyView();

                            // Replaces any existing rows rather than appending, so a cache
                            // callback cannot duplicate items already in the adapter.
                            mLiveShowStaggeredView.getDataAdapter().getData().clear();
                            mLiveShowStaggeredView.getDataAdapter().getData().addAll(cacheList);
                            mLiveShowStaggeredView.getDataAdapter().notifyDataSetChanged();
                        }
                    }
                });
            }


            // Must run after initHFRecyclerView, because setHeaderAndFooter calls setHeaderView on
            // mLiveShowListAdapater, which that method assigns.
            setHeaderAndFooter(true);
            //请求轮播图数据
            getBannerData();

            if (refreshMsgHandler == null) {
                refreshMsgHandler = new MsgRefreshHandler(this);
            }

        }

        // A View may have only one parent, so the reused parentView is taken off its old container
        // before being returned; adding it again while it is still attached would throw.
        ViewGroup rootView = (ViewGroup) parentView.getParent();
        if (rootView != null) {
            rootView.removeView(parentView);
        }

        // Restarts the slideshow that onDestroyView stopped.
        if (slideShowView != null) {
            slideShowView.startPlay();
        }
        // Starts the 60-second refresh timer; if a refresh message is already pending, it is
        // replaced.
        sendListRefreshMessage();
        mLiveShowStaggeredView.setOnPageRefreshListener(this);

        videoFloatLayout =  parentView.findViewById(R.id.home_recommend_float_layout);
        homeVideoFloatLayoutHolder = new HomeVideoFloatLayoutHolder(videoFloatLayout,getActivity());

        // Hooks the parent ViewPager so that swiping between pages stops inline playback.
        initOnPageChangeListener();
        return parentView;
    }



    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    @Override
    public void onRefresh() {
        HBLog.e("yxq", "onRefresh");
    }

    @Override
    public void onClick(View v) {
        boolean shouldStart = false;
        Class mTargetClass = null;
        switch (v.getId()) {
            case R.id.forenotice_info_root: // 预告片统计
                startForeNoticeActivity();
                MobclickAgent.onEvent(getActivity(), AnalysisConstant.EVENT_HOME_MAOCON_TRAILER);
                break;
            default:
                break;
        }

        if (shouldStart) {
            startTargetActivity(mTargetClass);
        }
    }



    /**
     * With show true the banner header is attached; with false it is removed. The empty-state view
     * lives inside this header, so it shows above the list even when there are no rows.
     */
    private void setHeaderAndFooter(boolean show) {
        if (mHeaderViewLayout == null) {
            mHeaderViewLayout = LayoutInflater.from(getActivity()).inflate(R.layout.mocon_home_banner, mLiveShowStaggeredView, false);
            slideShowView = (SlideShowView) mHeaderViewLayout.findViewById(R.id.slideshowView);
            // Fills mEmptyView and mTvEmpty, which showEmptyView and hideEmptyView use; the empty
            // view starts hidden.
            mEmptyView = (LinearLayout) mHeaderViewLayout.findViewById(R.id.ll_empty);
            mTvEmpty = (TextView) mEmptyView.findViewById(R.id.tv_empty_list);
            mEmptyView.setVisibility(View.GONE);

        }
        if (show) {
            mLiveShowListAdapater.setHeaderView(mHeaderViewLayout);
        } else {
            mLiveShowListAdapater.removeHeader();
        }
    }
    //请求热门直播列表
    private synchronized void getLiveShowOngoingList(final int offset) {
        ApiClientHelper.dequeue("getLiveShowOngoingList");
        String url = ApiSetting.liveShowOngoing(offset, PAGE_SIZE);
        ApiClientHelper.getApi(url, new TypeToken<ArrayList<HomeDataitem>>() {
        }, new Response.Listener<ApiResult<ArrayList<HomeDataitem>>>() {
            @Override
            public void onResponse(ApiResult<ArrayList<HomeDataitem>> userProfileApiResult) {

                // A response that arrives after the fragment has left its activity is dropped
                // before it touches any views.
                if (getActivity() == null) {
                    return;
                }

                // Every response reschedules the timer, so the automatic refresh fires 60 seconds
                // after the last answer, not on a fixed clock.
                sendListRefreshMessage();

                // On failure the server message goes to dataFetchFail; the empty view appears only
                // if the adapter holds no data items, so cached rows stay visible.
                if (!userProfileApiResult.success) {

                    mLiveShowStaggeredView.dataFetchFail(userProfileApiResult.getMsg());

                    showEmptyView(R.string.no_list_hot);

                }
                else {

                    ArrayList<HomeDataitem> mLiveShowList = userProfileApiResult.getResult();

                    // Example: offset 0 returns 5 items, so the empty view is hidden,
                    // dataFetchDone gets the 5 items, and they are cached. Offset 100 returns an
                    // empty list, so no empty view is shown, dataFetchDone gets null, and nothing
                    // is cached.
                    if (mLiveShowList != null && mLiveShowList.size() > 0) {

                        hideEmptyView();

                        // Picks up the adapter if it was not set yet; initHFRecyclerView normally
                        // assigns it first.
                        if (mLiveShowListAdapater == null) {
                            mLiveShowListAdapater = mLiveShowStaggeredView.getDataAdapter();
                        }

                        mLiveShowStaggeredView.dataFetchDone(mLiveShowList);

                    } else {
                        //空视图空数据时
                        if (offset == 0) {
                            showEmptyView(R.string.no_list_hot);
                        }
                        mLiveShowStaggeredView.dataFetchDone(null);
                    }

                    // Only the first page is cached, and it is written even when it is null or
                    // empty, which replaces the earlier cache with that result.
                    if (offset == 0) {
                        Cache.setTmp("CACHE_HOME_PAGE_TAG_LIVE_SHOW_ONGOING_LIST", mLiveShowList);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Errors also rebind the timer and report a no-network message, whatever the
                // actual Volley error was.
                if (getActivity() == null) {
                    return;
                }

                sendListRefreshMessage();

                mLiveShowStaggeredView.dataFetchFail(getString(R.string.no_wan_line));

                showEmptyView(R.string.no_list_hot);

            }
        }, "getLiveShowOngoingList");
    }




    /*
       * 跳转到预告片界面
       */
    private void startForeNoticeActivity() {
        // Opens the forenotice screen and passes mForeNoticeList under the key
        // "live_show_forenotice".
        Intent intent = new Intent(getActivity(), LiveForenoticeActivity.class);
        Bundle dataBd = new Bundle();

        dataBd.putSerializable("live_show_forenotice", mForeNoticeList);
        intent.putExtras(dataBd);
        startActivity(intent);
    }



    /**
     * 初始化PagingRecyclerView
     */
    private void initHFRecyclerView() {
        // Supplies the paging view with per-item type lookup, page fetching, holder creation and
        // binding. The trailing 100 is passed to init as a literal and happens to equal PAGE_SIZE.
        mLiveShowStaggeredView.init(new PagingRecyclerView.CustomItemTypeActionListener() {

            @Override
            public int getDataItemType(int position) {
                // The item type comes from the data item itself, so every adapter item must be a
                // HomeDataitem or this cast fails.
                return  ((HomeDataitem)mLiveShowListAdapater.getItem(position)).viewType;
            }

            @Override
            public void fetchData(int start, int pageSize) {
                // Only the start offset is forwarded; the request always uses PAGE_SIZE.
                getLiveShowOngoingList(start);

            }

            @Override
            public BaseRvAdapter.SampleViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
                View view;
                BaseRvAdapter.SampleViewHolder holder;
                // Live and video rows get their own layouts and height adjustment; ad rows keep
                // their inflated height.
                if(viewType == VIEWTYPE_LIVE){
                    view = LayoutInflater.from(getActivity()).inflate(R.layout.live_show_list_item, parent, false);
                    adjustViewHeight(view);

                    holder = new HomeLiveAndHotItemHolder(view);
                }else if (viewType == VIEWTYPE_AD) {
                    view = LayoutInflater.from(getActivity()).inflate(R.layout.flower_grid_ad_item, parent, false);

                    holder = new HomeAdItemHolder(view);
                }else if (viewType == VIEWTYPE_VIDEO){
                    view = LayoutInflater.from(getActivity()).inflate(R.layout.video_show_list_item, parent, false);
                    adjustViewHeight(view);
                    holder = new HomeVideoAndHotItemHolder(view);
                }  else {
                    // An unknown viewType gets a hidden, empty TextView holder, so the row takes
                    // no visible space instead of failing to create.
                    View view1 = new TextView(parent.getContext());
                    view1.setVisibility(View.GONE);
                    holder = new BaseRvAdapter.SampleViewHolder(view1);

                }
               return holder;
            }

            @Override
            public void bindData(BaseRvAdapter.SampleViewHolder holder, final int position, Object item) {

                // Each branch checks that the holder class matches the item type and that the
                // payload is present; otherwise it returns and leaves the recycled views as they
                // were.
                final HomeDataitem  dataitem = (HomeDataitem) item;
                if(dataitem.viewType == VIEWTYPE_LIVE){
                    final HomeLiveShowItem LiveItem = dataitem.live;
                    if (holder == null || !(holder instanceof HomeLiveAndHotItemHolder) || LiveItem == null) {
                        return;
                    }
                    HomeLiveAndHotItemHolder viewHolder = (HomeLiveAndHotItemHolder) holder;

                        /*
                         * 网络获取LiveShowOngoingItem模块展示封面图
                         */
                    if (viewHolder.mIv_display != null) {
                        // Glide is given the application context, so the load follows the
                        // application lifecycle rather than this fragment's.
                        Glide.with(getContext().getApplicationContext()).load(LiveItem.coverImg).error(R.drawable.blank).placeholder(R.drawable.blank).diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().animate(R.anim.fade_in_image).into(viewHolder.mIv_display);


                    }

					/*
					 *  描述：直播标题和描述(存在一个显示即可)；优先显示description描述,若没有获取到，显示title。
					 */
                    viewHolder.mTv_live_show_title.setVisibility(View.GONE);

                    if (viewHolder.mTv_live_show_title != null) {
                        String liveTitle;
                        // The description is preferred over the title. Example: description empty
                        // and title "Night" shows "Night"; if both are empty the view stays
                        // hidden.
                        if (!StringUtil.isNullOrEmpty(LiveItem.description)) {
                            liveTitle = LiveItem.description;
                        } else {
                            liveTitle = LiveItem.title;
                        }

                        if (!StringUtil.isNullOrEmpty(liveTitle)) {
                            viewHolder.mTv_live_show_title.setVisibility(View.VISIBLE);
                            viewHolder.mTv_live_show_title.setText(liveTitle);
                        }
                    }

                    UserProfile mUserInfo = LiveItem.getUserVO();
                    if (mUserInfo != null && viewHolder.occupationLayout != null) {

                        //认证标示：（0：无认证；1：已认证）
                        if (mUserInfo.vSign == 1) {
                            viewHolder.occupationLayout.setShowVip(true);
                        } else {
                            viewHolder.occupationLayout.setShowVip(false);
                        }
                        mUserInfo.getOccupationList();
                        viewHolder.occupationLayout.setOccupation(mUserInfo.getOccupationList());

                        // The nickname is shortened by StringUtil.getLimitLenthString before
                        // display.
                        viewHolder.occupationLayout.setName(StringUtil.getLimitLenthString(mUserInfo.getNickname()));
                        viewHolder.occupationLayout.setStarGrade(mUserInfo.userGrade.starValueGrade);
                    }

					/*
                     * 显示直播地点, 有城市名显示城市名，否则显示默认地点
					 */

                    if (!TextUtils.isEmpty(LiveItem.city)) {
                        viewHolder.mTv_live_location.setText(LiveItem.city);
                    } else {
                        viewHolder.mTv_live_location.setText(R.string.loaction_default);
                    }

					/*
                     * 直播状态：2,直播中；3,已结束。
					 */
                    viewHolder.mTv_live_show_title.setOnClickListener(null);
                    viewHolder.mTv_live_show_title.setClickable(false);
                    // Status 2 and status 3 each set the tag icon and the hot-index count; any
                    // other status leaves mIv_tag and mTv_count as the last binding set them.
                    switch (LiveItem.status) {
                        case 2:  //直播中
                            viewHolder.mIv_tag.setImageResource(R.drawable.ic_tag_live_ongoing);
                            viewHolder.mTv_count.setText(String.valueOf(LiveItem.hotIndex));
                            break;
                        case 3:  //已经结束
                            viewHolder.mIv_tag.setImageResource(R.drawable.ic_tag_outdate);
                            viewHolder.mTv_count.setText(String.valueOf(LiveItem.hotIndex));
                            viewHolder.mTv_live_show_title.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v){
                                    TrendInfoActivity.showTrendInfoActivity(getActivity(),LiveItem.trendId);
                                }


                            });
                            break;
                    }

					/*
                     * 标签：活动描述
					 */
                    ArrayList<HomeLiveShowItem.Tag> mTagList = LiveItem.tagVOList;
                    // All tag views are hidden first, so stale tags from a recycled row never
                    // remain visible.
                    viewHolder.mTag_list_root.setVisibility(View.GONE);
                    for (TextView tv : viewHolder.TagList) {
                        tv.setVisibility(View.GONE);
                    }
                    if (mTagList == null || mTagList.size() <= 0) {
                        viewHolder.mTag_list_root.setVisibility(View.GONE);
                    } else {

                        viewHolder.mTag_list_root.setVisibility(View.VISIBLE);
                        // Tags beyond the number of tag TextViews are dropped. Example: 5 tags
                        // with 3 TextViews shows only the first 3.
                        for (int i = 0; i < mTagList.size(); i++) {
                            final HomeLiveShowItem.Tag mTag = mTagList.get(i);
                            if (i == viewHolder.TagList.size()) {
                                break;
                            }
                            viewHolder.TagList.get(i).setVisibility(View.VISIBLE);
                            viewHolder.TagList.get(i).setText(mTagList.get(i).getTitle());
                            viewHolder.TagList.get(i).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // A tag that carries an activity opens that topic's detail;
                                    // otherwise the tag result screen opens with type 1 and the
                                    // tag's id and title.
                                    HomeLiveShowItem.Activity activity = mTag.getActivity();
                                    if (activity != null) {
                                        // 活动
                                        TopicShowDetailActivity.showTopicShowDetailActivity(getActivity(), activity.getId());
                                    } else {
                                        // 标签
                                        TagResultActivity.showTagResultActivity(getActivity(), 1, mTag.getId(), mTag.getTitle());
                                    }
                                }
                            });
                        }
                    }

                    viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // When offline only a toast is shown. Otherwise a show with status 3
                            // whose saveStatus equals TREND_IS_AVAILABLE opens the replay, and
                            // every other case joins the live room.
                            if (!NetState.getInstance().isNetWorkConnected()) {
                                ToastUtil.displayShortToastMsg(getActivity(), R.string.no_wan_line);
                            } else {
                                if (LiveItem.status == 3
                                        && LiveItem.saveStatus == HomeLiveShowItem.TREND_IS_AVAILABLE) {
                                    LiveReplayActivity.watch(getActivity(), LiveItem);
                                } else {
                                    LiveJoinedActivity.join(getActivity(), LiveItem);
                                }
                            }

                        }
                    });

                }else if (dataitem.viewType == VIEWTYPE_AD){
                    final BannerConfig AdItem = dataitem.ad;
                    if (holder == null || !(holder instanceof HomeAdItemHolder) || AdItem == null) {
                            return;
                    }
                    HomeAdItemHolder viewHolder = (HomeAdItemHolder) holder;
                    // The image and its click handler are set only when the ad has an image URL,
                    // so an ad with no URL keeps whatever the recycled view showed.
                    if(!StringUtil.isNullOrEmpty(AdItem.getImgUrl())){
                        Glide.with(getContext().getApplicationContext())
                                .load(AdItem.getImgUrl())
                                .error(R.drawable.blank)
                                .placeholder(R.drawable.blank)
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .centerCrop()
                                .animate(R.anim.fade_in_image)
                                .into(viewHolder.adImageView);
                        viewHolder.adImageView.setOnClickListener(new View.OnClickListener(){
                            @Override
                           public void onClick(View v){
                                // Ad clicks are routed by service type through setClickItem.
                                setClickItem(AdItem);
                            }
                        });
                    }

                }else if (dataitem.viewType == VIEWTYPE_VIDEO){
                    final Trend trend = dataitem.video;
                    if (holder == null || !(holder instanceof HomeVideoAndHotItemHolder) || trend == null) {
                        return;
                    }
                    final HomeVideoAndHotItemHolder viewHolder = (HomeVideoAndHotItemHolder) holder;
                    /*
                     * 封面图片
                     */
                    Glide.with(getContext().getApplicationContext())
                            .load(trend.getCoverUrlBySubscribeAndType())
                            .error(R.drawable.blank)
                            .placeholder(R.drawable.blank)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .centerCrop().animate(R.anim.fade_in_image)
                            .into(viewHolder.mIv_display);

                    /*
                     * 支付查看信息
					 */
                    viewHolder.pay4trendLayout.setVisibility(trend.isSubscribed ? View.GONE : View.VISIBLE);
                    if (!trend.isSubscribed) {
                        viewHolder.payForTrendView.setText(trend.getTrendPayUserCountTips());
                    }

                    viewHolder.playBtn.setVisibility(trend.isSubscribed ? View.VISIBLE : View.GONE);

                    viewHolder.pay4trendLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The dialog is shown before findViewById is called, because the
                            // dialog's content view must be installed before its children can be
                            // found.
                            if (mDialog == null) {
                                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(v.getContext(), R.style.TranslucentDialog);
                                alertDialogBuilder.setView(R.layout.dialog_pay4trend);
                                alertDialogBuilder.setCancelable(true);
                                mDialog = alertDialogBuilder.create();
                                mDialog.show();
                                mDialog.setCanceledOnTouchOutside(true);
                            } else {
                                mDialog.show();
                            }

                            // The confirm listener is rebound on every click so that it unlocks
                            // the trend and position of the row just tapped, since all rows share
                            // one dialog.
                            mDialog.findViewById(R.id.dialog_pay4trend_confirm).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    sendUnLockTrendRequest(trend,position);
                                }
                            });
                            ((TextView)mDialog.findViewById(R.id.dialog_pay4trend_amount)).setText(trend.price);
                        }
                    });

			    	/*
                     * 标题
					 */
                    String title = trend.getWords();
                    if (TextUtils.isEmpty(title)) {
                        viewHolder.mTv_live_show_title.setVisibility(View.GONE);
                    } else {
                        viewHolder.mTv_live_show_title.setVisibility(View.VISIBLE);
                        viewHolder.mTv_live_show_title.setText(title);
                    }

                    Trend.ExtObjMap extObjMap = trend.getExtObjMap();

                    viewHolder.mTag_list_root.setVisibility(View.GONE);
                    for (TextView tv : viewHolder.TagList) {
                        tv.setVisibility(View.GONE);
                    }

                    // The occupation is reset to null before the user check, so a row without user
                    // data does not keep the previous user's occupation.
                    viewHolder.occupationLayout.setOccupation(null);
                    if (extObjMap != null) {
                        UserProfile mUserInfo = extObjMap.getUser();
                        if (mUserInfo != null &&
                                viewHolder.occupationLayout != null) {
                            //认证标示：（0：无认证；1：已认证）
                            if (mUserInfo.vSign == 1) {
                                viewHolder.occupationLayout.setShowVip(true);
                            } else {
                                viewHolder.occupationLayout.setShowVip(false);
                            }
                            viewHolder.occupationLayout.setOccupation(mUserInfo.getOccupationList());
                            viewHolder.occupationLayout.setName(StringUtil.getLimitLenthString(mUserInfo.getNickname()));
                            viewHolder.occupationLayout.setStarGrade(mUserInfo.userGrade.starValueGrade);
                        }
                        // The same tag logic as live rows: hidden when the list is empty, capped
                        // at the number of tag views, and click targets chosen by whether an
                        // activity is present.
                        ArrayList<Trend.ExtObjMap.Tag> mTagList = extObjMap.getTagList();
                        if (mTagList == null || mTagList.size() <= 0) {
                            viewHolder.mTag_list_root.setVisibility(View.GONE);
                        } else {

                            viewHolder.mTag_list_root.setVisibility(View.VISIBLE);
                            for (int i = 0; i < mTagList.size(); i++) {

                                final Trend.ExtObjMap.Tag mTag = mTagList.get(i);
                                if (i == viewHolder.TagList.size()) {
                                    break;
                                }
                                TextView tagItemView = viewHolder.TagList.get(i);
                                tagItemView.setVisibility(View.VISIBLE);
                                tagItemView.setText(mTagList.get(i).getTitle());
                                tagItemView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Trend.ExtObjMap.Activity activity = mTag.getActivity();
                                        if (activity != null) {
                                            // 活动
                                            TopicShowDetailActivity.showTopicShowDetailActivity(getActivity(), activity.getId());
                                        } else {
                                            // 标签
                                            TagResultActivity.showTagResultActivity(getActivity(), 1, mTag.getId(), mTag.getTitle());
                                        }
                                    }
                                });
                            }




                        }
                    }

                    viewHolder.mTv_live_location.setText(TextUtils.isEmpty(trend.getCity()) ? getContext().getString(R.string.loaction_default) : trend.getCity());
                    viewHolder.playBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Plays this row inline in the float layout, or scrolls the row to the
                            // middle first if it is not fully on screen.
                            showFloatVideoLayout(position,trend);

                        }
                    });

                    viewHolder.mIv_display.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Cover taps check the network first; for a subscribed trend, inline
                            // playback is stopped and its position saved before the detail screen
                            // opens.
                            if (!NetState.getInstance().isNetWorkConnected()) {
                                ToastUtil.displayShortToastMsg(getActivity(), R.string.no_wan_line);
                            } else {

                                if (trend.isSubscribed) {
                                    stopPlayIfNeed();
                                }
                                TrendInfoActivity.showTrendInfoActivity(getActivity(), trend.getId());

                                MobclickAgent.onEvent(getActivity(), AnalysisConstant.EVENT_FOCUS_DETAIL);}
                        }
                    });

                }

            }
        },100);
        // Assigned after init; the callbacks above read mLiveShowListAdapater when they run, so
        // they use this value.
        mLiveShowListAdapater = mLiveShowStaggeredView.getDataAdapter();

        // The LinearLayoutManager must be set before configRecyclerView, which casts
        // getLayoutManager to that class.
        updateRecyclerViewDivider();
        setListScrollListener();
        configRecyclerView();

    }
    /**
     * Adds autoplay: one second after scrolling stops, the first fully visible row is played if it
     * qualifies; any scroll movement stops playback.
     */
    private void configRecyclerView() {
        final LinearLayoutManager layoutManager = (LinearLayoutManager) mLiveShowStaggeredView.getLayoutManager();
        mLiveShowStaggeredView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    recyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // A result of -1 means no row is fully visible, so playback is
                                // stopped instead of starting.
                                int position = layoutManager.findFirstCompletelyVisibleItemPosition();
                                if (position == -1) {
                                    stopPlayIfNeed();
                                } else {
                                    // Converts a layout position to a data position. Example: with
                                    // the header present, layout position 3 becomes data item 2.
                                    position -= mLiveShowListAdapater.hasHeader() ? 1 : 0;
                                    autoPlayIfNeeded(position);
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }, 1000);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Called on every scrolled event, so even a small drag hides the overlay and saves
                // the playback position.
                stopPlayIfNeed();
            }
        });
    }
    /**
     * Acts only while the overlay is visible: it hides the overlay, stores the player position in
     * the Trend at the tagged data position, and resets and destroys the player.
     */
    private void stopPlayIfNeed() {
        if (videoFloatLayout.getVisibility() != View.GONE) {
            videoFloatLayout.setVisibility(View.GONE);
            if (videoFloatLayout.getTag() != null) {
                // The tag was set by showFloatVideoLayout as the data position, so it indexes the
                // adapter without a header offset.
                int position = (int) videoFloatLayout.getTag();
                HomeDataitem homeDataitem = (HomeDataitem) mLiveShowListAdapater.getItem(position);
                homeDataitem.video.videoPlayPosition = homeVideoFloatLayoutHolder.videoView.getCurrentPosition();
            }
            homeVideoFloatLayoutHolder.videoView.initPlayer(getActivity(), false, null);
            homeVideoFloatLayoutHolder.videoView.onDestroy();
        }
    }

    private void autoPlayIfNeeded(int position) {
        // A position of -1 would come from an empty layout lookup; it is ignored here.
        if (position == -1) return;

        HomeDataitem item = (HomeDataitem) mLiveShowStaggeredView.getDataAdapter().getItem(position);
        // Autoplay needs a video row that is subscribed, has not finished playing, and both Wi-Fi
        // checks true; an item marked finished by onEnd is never autoplayed again.
        if (item.viewType == VIEWTYPE_VIDEO && item.video != null && item.video.isSubscribed && !item.video.isPlayFinished &&isWifi && LoginManager.isWifi()) {
            showFloatVideoLayout(position, item.video);
        }
    }

    /**
     * Places the overlay exactly over the row when the row is fully inside parentView; otherwise
     * it only scrolls the row toward the centre and shows nothing on this call.
     */
    private void showFloatVideoLayout(int position, final Trend trend) {
        videoFloatLayout.setVisibility(View.GONE);
        LinearLayoutManager layoutManager = (LinearLayoutManager) mLiveShowStaggeredView.getLayoutManager();
        // The adapter header occupies layout position 0, so one is added to turn the data position
        // into a layout position.
        int positionInLayoutManager = position + (mLiveShowListAdapater.hasHeader() ? 1 : 0);
        View itemView = layoutManager.findViewByPosition(positionInLayoutManager);
        int[] itemViewLocation = new int[2];
        itemView.getLocationOnScreen(itemViewLocation);
        int[] parentViewLocation = new int[2];
        parentView.getLocationOnScreen(parentViewLocation);
        // The overlay's top margin is the on-screen distance from parentView's top to the row's
        // top.
        int marginTop = Math.abs(parentViewLocation[1] - itemViewLocation[1]);
        // The offset that centres the row. Example: parent height 1600 and row height 600 give
        // (1600 - 600) * 0.5 = 500 pixels from the top.
        int offset = (int) ((parentView.getHeight() - itemView.getHeight()) * 0.5f);
        // The row must fit vertically within parentView, top and bottom, before the overlay is
        // shown.
        if (itemViewLocation[1] + itemView.getHeight() <= parentViewLocation[1] + parentView.getHeight() && itemViewLocation[1] >= parentViewLocation[1]) {
            // The cast requires the overlay to sit inside a FrameLayout.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) videoFloatLayout.getLayoutParams();
            params.setMargins(0, marginTop, 0, 0);
            params.height = itemView.getHeight();
            // Stores the data position so stopPlayIfNeed can write the playback position back to
            // the right Trend.
            videoFloatLayout.setTag(position);
            videoFloatLayout.setVisibility(View.VISIBLE);
            initVideoLayout(trend);
            videoFloatLayout.requestLayout();

        } else {
            layoutManager.scrollToPositionWithOffset(positionInLayoutManager,offset);
        }
    }
    private boolean isVideoLayoutShowing() {
        return videoFloatLayout.getVisibility() == View.VISIBLE;
    }
    /**
     * Fills the overlay with the trend's title, cover, user, tags and city, then starts the video,
     * resuming from any saved position.
     */
    private void initVideoLayout(final Trend trend) {
        String title = trend.getWords();
        if (TextUtils.isEmpty(title)) {
            homeVideoFloatLayoutHolder.mTv_live_show_title.setVisibility(View.GONE);
        } else {
            homeVideoFloatLayoutHolder.mTv_live_show_title.setVisibility(View.VISIBLE);
            homeVideoFloatLayoutHolder.mTv_live_show_title.setText(title);
        }
        Glide.with(getContext().getApplicationContext())
                .load(trend.getCoverUrlBySubscribeAndType())
                .error(R.drawable.blank)
                .placeholder(R.drawable.blank)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .animate(R.anim.fade_in_image)
                .into(homeVideoFloatLayoutHolder.videoView.previewIv);
        // Destroys any earlier player state before a new play call, so only one stream runs in the
        // shared overlay.
        homeVideoFloatLayoutHolder.videoView.onDestroy();
        // A position of -1 means start from the beginning; onEnd sets that value, and
        // stopPlayIfNeed sets a real position when it saves one.
        if (trend.videoPlayPosition != -1) {
            homeVideoFloatLayoutHolder.videoView.play(trend.getTrendContent().url, trend.videoPlayPosition);
        } else {
            homeVideoFloatLayoutHolder.videoView.play(trend.getTrendContent().url);
        }
        homeVideoFloatLayoutHolder.videoView.setVideoActionCallback(new ExoVideoView.VideoActionCallback() {
            @Override
            public void onPlay() {

            }

            @Override
            public void onStop() {

            }

            @Override
            public void onEnd() {
                // At the end of playback the position is reset and the trend is marked finished,
                // which keeps autoPlayIfNeeded from starting it again; the overlay is hidden.
                trend.videoPlayPosition = -1;
                /////////// 播放视频的位置状态录
                trend.isPlayFinished = true;
                videoFloatLayout.setVisibility(View.GONE);
            }
        });

        // Tags and occupation are cleared first because the overlay holder is reused for every
        // trend it shows.
        homeVideoFloatLayoutHolder.mTag_list_root.setVisibility(View.GONE);
        for (TextView tv : homeVideoFloatLayoutHolder.TagList) {
            tv.setVisibility(View.GONE);
        }
        homeVideoFloatLayoutHolder.occupationLayout.setOccupation(null);
        Trend.ExtObjMap extObjMap = trend.getExtObjMap();
        if(extObjMap != null)
        {
            UserProfile mUserInfo = extObjMap.getUser();
            if (mUserInfo != null &&
                    homeVideoFloatLayoutHolder.occupationLayout != null) {

                //认证标示：（0：无认证；1：已认证）
                if (mUserInfo.vSign == 1) {
                    homeVideoFloatLayoutHolder.occupationLayout.setShowVip(true);
                } else {
                    homeVideoFloatLayoutHolder.occupationLayout.setShowVip(false);
                }

                homeVideoFloatLayoutHolder.occupationLayout.setOccupation(mUserInfo.getOccupationList());
                homeVideoFloatLayoutHolder.occupationLayout.setName(StringUtil.getLimitLenthString(mUserInfo.getNickname()));
                homeVideoFloatLayoutHolder.occupationLayout.setStarGrade(mUserInfo.userGrade.starValueGrade);
            }

            ArrayList<Trend.ExtObjMap.Tag> mTagList = extObjMap.getTagList();
            if (mTagList == null || mTagList.size() <= 0) {
                homeVideoFloatLayoutHolder.mTag_list_root.setVisibility(View.GONE);
            } else {

                homeVideoFloatLayoutHolder.mTag_list_root.setVisibility(View.VISIBLE);
                for (int i = 0; i < mTagList.size(); i++) {

                    final Trend.ExtObjMap.Tag mTag = mTagList.get(i);
                    if (i == homeVideoFloatLayoutHolder.TagList.size()) {
                        break;
                    }
                    TextView tagItemView = homeVideoFloatLayoutHolder.TagList.get(i);
                    tagItemView.setVisibility(View.VISIBLE);
                    tagItemView.setText(mTagList.get(i).getTitle());
                    tagItemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Trend.ExtObjMap.Activity activity = mTag.getActivity();
                            if (activity != null) {
                                // 活动
                                TopicShowDetailActivity.showTopicShowDetailActivity(getActivity(), activity.getId());
                            } else {
                                // 标签
                                TagResultActivity.showTagResultActivity(getActivity(), 1, mTag.getId(), mTag.getTitle());
                            }
                        }
                    });
                }


            }
        }
        // An empty or null city falls back to the default location text, the same as in list rows.
        homeVideoFloatLayoutHolder.mTv_live_location.setText(TextUtils.isEmpty(trend.getCity()) ? getContext().getString(R.string.loaction_default) : trend.getCity());

    }

    /**
     * Routes an ad click by service type: 0 opens the link in a web view, 1 opens a user page, 2
     * loads the live room, 3 opens a topic, 4 opens tag results with type 2, 5 opens a trend, and
     * 6 or 7 opens the shows home. Any other value does nothing.
     */
    private void setClickItem(BannerConfig AdItem){

        final Activity mActivity = getActivity();
        final String mTargetId = AdItem.getServiceId();
        if(mActivity != null){
            switch (AdItem.getServiceType()){
                case 0:
                    WebViewActivity.showWebView(mActivity, AdItem.getLinkUrl(), AdItem.getName());
                    break;
                case 1:
                    UserHomePageActivity.showUserHomePageActivity(mActivity, mTargetId);
                    break;
                case 2:

                    // Service type 2 fetches the room first; status 2 joins the live stream and
                    // status 3 opens the replay, while other statuses and request errors do
                    // nothing.
                    String url = ApiSetting.getLiveRoom(mTargetId);
                    ApiClientHelper.getApi(url, new TypeToken<StreamModel>() {
                    }, new Response.Listener<ApiResult<StreamModel>>() {
                        @Override
                        public void onResponse(ApiResult<StreamModel> result) {
                            if (result.success) {
                                // The response is asynchronous, so it is dropped if the activity
                                // captured at click time is finishing.
                                if (mActivity.isFinishing()) {
                                    return;
                                }
                                StreamModel model = result.getResult();
                                if (model != null) {
                                    if (model.status == 2) {
                                        LiveJoinedActivity.join(mActivity, model);
                                    }
                                    if (model.status == 3) {
                                        LiveReplayActivity.watch(mActivity, model);
                                    }
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {

                        }
                    }, "sliderstream");

                    break;
                case 3:
                    //活动
                    TopicShowDetailActivity.showTopicShowDetailActivity(mActivity, mTargetId);
                    break;
                case 4:
                    //标签
                    TagResultActivity.showTagResultActivity(getActivity(), 2, mTargetId, AdItem.getName());
                    break;
                case 5:
                    //帖子详情
                    TrendInfoActivity.showTrendInfoActivity(mActivity, mTargetId);
                    break;
                // Case 6 has no break and falls through to case 7, so both launch
                // ShowsHomeActivity with the service id.
                case 6:
                    //放映馆专辑(内容集)、电影（内容集）详情
                case 7:
                    ShowsHomeActivity.launch(getActivity(),mTargetId);
                    break;
            }
        }
    }



    //添加recyclerview的边框
    private void updateRecyclerViewDivider() {
        // Installs the divider and the vertical LinearLayoutManager; the autoplay and overlay code
        // cast to that manager class.
        DividerListItemDecoration listItemDecoration = new DividerListItemDecoration(getActivity(),
                1, 6);
        mLiveShowStaggeredView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mLiveShowStaggeredView.addItemDecoration(listItemDecoration);
    }


    @Override
    public void onResume() {
        // refreshNow is set before the check, so on resume only page visibility decides whether
        // the first page is fetched again.
        refreshNow = true;
        if (refreshNow && isFragmentVisible) {
            if (mLiveShowStaggeredView != null) {
                getLiveShowOngoingList(0);
            }
        }
        // Wi-Fi state is read on every resume, so autoplay follows network changes made while the
        // page was paused.
        isWifi = MoconNetworkConfigure.isNetWorkWifi(getContext());
        if (isVideoLayoutShowing()) {
            // Only a visible overlay has a player to resume; onPause pauses it under the same
            // check.
            homeVideoFloatLayoutHolder.videoView.onResume();
        }
        MobclickAgent.onPageStart(getClass().getSimpleName());
        super.onResume();

    }

    @Override
    public void onPause() {
        if (isVideoLayoutShowing()) {
            homeVideoFloatLayoutHolder.videoView.onPause();
        }
        super.onPause();
        // Set to false after the pause, so a timed refresh that fires while paused is deferred
        // through needRefreshOnce.
        refreshNow = false;
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }



    @Override
    public void onStop() {
        // Leaving the screen hides the overlay and saves the current video position into its
        // Trend.
        stopPlayIfNeed();
        super.onStop();
    }
    @Override
    public void onDestroyView() {
        stopPlayIfNeed();
        super.onDestroyView();
        if (slideShowView != null) {
            slideShowView.stopPlay();
        }
        if (refreshMsgHandler != null) {
            // A null token removes all pending messages and callbacks, so no refresh fires after
            // the view is gone.
            refreshMsgHandler.removeCallbacksAndMessages(null);
        }
    }


    @Override
    public void onDestroy() {
        // Releases the float player, then removes both request tags used by this fragment.
        homeVideoFloatLayoutHolder.videoView.onDestroy();
        super.onDestroy();
        // 释放请求直播间数据volley请求
        ApiClientHelper.dequeue("getLiveShowOngoingList");
        ApiClientHelper.dequeue("sliderstream");
    }


    @Override
    public boolean getRefreshStatus() {
        MobclickAgent.onEvent(getActivity(), AnalysisConstant.EVENT_HOME_MAOCON_FRASH);
        return false;
    }

    /**
     * Runs the timed refresh on the main thread and holds the fragment only through a weak
     * reference, so a pending message does not keep the fragment alive.
     */
    private class MsgRefreshHandler extends Handler {

        private WeakReference<FlowerRecommendFragment> ref;

        MsgRefreshHandler(FlowerRecommendFragment fragment) {
            ref = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {

            FlowerRecommendFragment fragment = ref.get();
            // The message is dropped when the fragment has been collected or detached.
            if (fragment == null || fragment.isDetached()) {
                return;
            }

            switch (msg.what) {
                case MSG_TYPE_REFRESH_LIST:
                    // Fetches the first page now if the page is visible and not being scrolled;
                    // otherwise it sets needRefreshOnce so the scroll-idle listener fetches later.
                    if (fragment.refreshNow && fragment.isFragmentVisible) {
                        getLiveShowOngoingList(0);
                    } else {
                        needRefreshOnce = true;
                    }
                    break;
            }
        }
    }


    //获取首页轮播图数据
    private void getBannerData() {
        // Uses the cached banner list when it has items and makes no network call in that case;
        // the server is asked only when the cache is empty.
        Cache.getTmpList("chche_mocon_live_banner", BannerConfig.class, new Cache.CacheCallback<ArrayList>() {
            @Override
            public void onCompleted(ArrayList obj) {
                ArrayList<BannerConfig> cacheList = obj;
                if (cacheList != null && cacheList.size() > 0) {
                    slideShowView.initData(getContext(), cacheList);
                } else {
                    String url = ApiSetting.getBannerConfig(2);
                    ApiClientHelper.getApi(url, new TypeToken<ArrayList<BannerConfig>>() {
                    }, new Response.Listener<ApiResult<ArrayList<BannerConfig>>>() {
                        @Override
                        public void onResponse(final ApiResult<ArrayList<BannerConfig>> result) {

                            // A failed result shows the server message as a long toast and leaves
                            // the slideshow unchanged.
                            if (!result.success) {
                                ToastUtil.displayLongToastMsg(getActivity(), result.getMsg());
                            } else {
                                HBLog.e("yxq", "getBannerData获取的结果：" + String.valueOf(result.getResult()));
                                if (result != null) {
                                    // The banner list is cached before its size is checked, so an
                                    // empty list is cached too and leads to another fetch on the
                                    // next cold start.
                                    Cache.setTmp("chche_mocon_live_banner", result.getResult());

                                    ArrayList<BannerConfig> bannerList = result.getResult();
                                    if (bannerList != null && bannerList.size() > 0) {
                                        // Old slides are removed before the new list is loaded, so
                                        // slides are not added twice.
                                        slideShowView.removeAllViews();
                                        slideShowView.initData(getContext(), result.getResult());
                                    } else {
                                        // With no banners the slideshow is hidden.
                                        slideShowView.setVisibility(View.GONE);
                                    }


                                }

                            }

                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            ToastUtil.displayLongToastMsg(getActivity(), "网络不给力");
                        }
                    }, this);


                }
            }
        });
    }

    /**
     * Keeps at most one pending refresh: it clears the deferred flag, drops any queued message and
     * posts one new refresh 60 seconds ahead.
     */
    private void sendListRefreshMessage() {
        needRefreshOnce = false;
        if (refreshMsgHandler != null) {
            refreshMsgHandler.removeCallbacksAndMessages(null);
            // Only the what field is set; MsgRefreshHandler switches on it.
            Message msg = new Message();
            msg.what = MSG_TYPE_REFRESH_LIST;
            refreshMsgHandler.sendMessageDelayed(msg, LIST_REFRESH_INTERVAL);
        }
    }


    //滑动监听事件
    private void setListScrollListener() {
        mLiveShowStaggeredView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int scrollState) {
                if (scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                    // When scrolling stops, refreshing is allowed again, and a refresh skipped
                    // during the scroll runs now; its response calls sendListRefreshMessage, which
                    // clears the flag.
                    refreshNow = true;

                    if (needRefreshOnce) {
                        getLiveShowOngoingList(0);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Any scroll movement blocks the timed refresh until the list is idle again.
                refreshNow = false;
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            isFragmentVisible = true;
        } else {
            isFragmentVisible = false;
        }

        // Becoming visible fetches the first page, but only once the list view exists.
        if (isFragmentVisible && (mLiveShowStaggeredView != null)) {
            getLiveShowOngoingList(0);
        }
    }

    /**
     * The message is shown only when the adapter holds no data items. Example: a failed refresh
     * after cached rows were shown keeps the rows and shows no message.
     */
    private void showEmptyView(int msgId) {
        if (mLiveShowStaggeredView.getDataAdapter().getDataItemCount() <= 0) {
            mEmptyView.setVisibility(View.VISIBLE);
            mTvEmpty.setText(msgId);
        }
    }
    private void hideEmptyView() {
        mEmptyView.setVisibility(View.GONE);
    }
    /**
     * Sends the payment request for the trend. Any server response dismisses the pay dialog; code
     * 880002 opens the balance dialog, other failures toast the message, and success unlocks the
     * row. A network error only shows a toast and leaves the dialog open.
     */
    private void sendUnLockTrendRequest(final Trend trend,final int position) {
        ApiClientHelper.getApi(ApiSetting.payTrend(trend.getId()), new TypeToken<Object>() {
        }, new Response.Listener<ApiResult<Object>>() {
            @Override
            public void onResponse(final ApiResult<Object> result) {
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                if (!result.success) {
                    if (result.getCode() == 880002) {
                        showInsufficientBalanceDialog();
                    } else {
                        ToastUtil.displayLongToastMsg(getActivity(), result.getMsg());
                    }
                } else {
                    unLockTrend(position);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastUtil.displayShortToastMsg(getContext(), R.string.internet_error);
            }
        }, this);
    }
    /**
     * Builds a CustomAlertDialog whose positive button starts a recharge; the constructor decides
     * how it is shown.
     */
    private void showInsufficientBalanceDialog() {
        new CustomAlertDialog(getActivity(), new CustomAlertDialog.PositiveClickListener() {
            @Override
            public void onPositiveClick() {
                new RechargeHandler().recharge();
            }
        });
    }
    /**
     * Marks the trend subscribed, starts it in the overlay, and rebinds the row so the pay layout
     * hides and the play button shows.
     */
    private void unLockTrend(int position) {
        HomeDataitem dataitem = (HomeDataitem) mLiveShowStaggeredView.getDataAdapter().getItem(position);
        if (dataitem.viewType == VIEWTYPE_VIDEO) {
            dataitem.video.isSubscribed = true;
            showFloatVideoLayout(position,dataitem.video);
        }
        mLiveShowStaggeredView.getDataAdapter().notifyMyItemChanged(position);
    }
    /**
     * Registers a listener on the parent's ViewPager so that any page swipe stops inline playback.
     */
    private void initOnPageChangeListener() {

        Fragment parentFragment = getParentFragment();
        // Acts only when the parent is a FlowerContentFragment and its view holds the viewpager
        // id.
        if (parentFragment != null && parentFragment instanceof FlowerContentFragment) {
            ViewPager viewPager = ((ViewPager)parentFragment.getView().findViewById(R.id.viewpager));
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    stopPlayIfNeed();
                }
                @Override
                public void onPageSelected(int position) {

                }
                @Override
                public void onPageScrollStateChanged(int state) {

                }

            });
        }
    }
}
