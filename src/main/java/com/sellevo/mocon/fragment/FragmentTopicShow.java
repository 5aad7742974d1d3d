/*
 * Shows a paged list of topic and show banners in a PagingRecyclerView and animates one "active"
 * item at a time. The view's fetch callback calls getTopicShowList, which fills page 0 from a
 * local cache first and then always requests the page from the API. Each loaded page is wrapped in
 * HomeTopicShowData items, handed to the view, and the visibility calculator is rebuilt over the
 * adapter's data. Scroll-idle events and onResume feed the calculator, which reports the active
 * item back through onActiveViewChangedActive. onPause and onResume stop and resume that item's
 * animation.
 */
package com.sellevo.mocon.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.reflect.TypeToken;
import com.sellevo.mocon.R;
import com.sellevo.mocon.activity.TopicShowDetailActivity;
import com.sellevo.mocon.activity.shows.ShowsHomeActivity;
import com.sellevo.mocon.core.common.AnalysisConstant;
import com.sellevo.mocon.core.login.LoginManager;
import com.sellevo.mocon.core.model.UserProfile;
import com.sellevo.mocon.core.network.ApiClientHelper;
import com.sellevo.mocon.core.network.ApiResult;
import com.sellevo.mocon.core.network.ApiSetting;
import com.sellevo.mocon.core.ui.TitlebarLayout;
import com.sellevo.mocon.core.view.recyclerView.BaseRvAdapter;
import com.sellevo.mocon.core.view.recyclerView.HFRecyclerViewAdapter;
import com.sellevo.mocon.core.view.recyclerView.LinearLayoutManagerWrapper;
import com.sellevo.mocon.core.view.recyclerView.PagingRecyclerView;
import com.sellevo.mocon.database.cache.model.Cache;
import com.sellevo.mocon.model.BannerConfig;
import com.sellevo.mocon.model.HomeTopicShowData;
import com.sellevo.mocon.model.HomeTopicShowViewHolder;
import com.umeng.analytics.MobclickAgent;
import com.volokh.danylo.visibility_utils.calculator.DefaultSingleItemCalculatorCallback;
import com.volokh.danylo.visibility_utils.calculator.ListItemsVisibilityCalculator;
import com.volokh.danylo.visibility_utils.calculator.SingleListViewItemActiveCalculator;
import com.volokh.danylo.visibility_utils.scroll_utils.ItemsPositionGetter;
import com.volokh.danylo.visibility_utils.scroll_utils.RecyclerViewItemPositionGetter;

import java.util.ArrayList;

/**
 * Acts as the callback for every HomeTopicShowData it creates and as the list's pull-to-refresh
 * listener.
 */
public class FragmentTopicShow extends BaseFragment implements HomeTopicShowData.ItemCallback,PagingRecyclerView.OnPageRefreshListener{


    /**
     * Used both as the page length given to PagingRecyclerView.init and as the length sent in
     * every API request.
     */
    private static final int PAGE_SIZE = 20;
    private PagingRecyclerView mTopicShowRv;
    private HFRecyclerViewAdapter mTopicListAdapter;
    /**
     * Starts empty so the scroll and resume handlers skip the calculator before the first load;
     * initCaculatorData later reassigns it to the adapter's getData() list.
     */
    private ArrayList<HomeTopicShowData> mActivityData = new ArrayList<>();
    private LinearLayoutManager mShowListRootLayout;
    private ListItemsVisibilityCalculator mListItemVisibilityCalculator;
    private ItemsPositionGetter mItemsPositionGetter;
    /**
     * Item whose animation is currently running; null until the calculator first reports an active
     * view.
     */
    private HomeTopicShowData mAnimationItem;
    /**
     * Set only through newInstance, and read only by isSelf.
     */
    private String userId;
    private UserProfile selfProfile;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,  ViewGroup container, Bundle savedInstanceState) {
        View mParentView = inflater.inflate(R.layout.recycler_view_with_swiperefresh, container, false);
        mTopicShowRv = (PagingRecyclerView) mParentView.findViewById(R.id.rv_content);
        // Must run before the position getter below is built, because it assigns
        // mShowListRootLayout; without it the getter would receive a null layout manager.
        initHFRecyclerView();
        TitlebarLayout titleBar = (TitlebarLayout) mParentView.findViewById(R.id.titlebar);
        if (titleBar != null) {
            titleBar.setVisibility(View.VISIBLE);
            titleBar.setTitle(R.string.super_show);
            titleBar.hideBackBtn();
        }
        if (mTopicShowRv != null) {
            mItemsPositionGetter = new RecyclerViewItemPositionGetter(mShowListRootLayout, mTopicShowRv);
            mTopicShowRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    // Active-item recalculation happens only when scrolling settles; the empty
                    // check matters because mListItemVisibilityCalculator stays null until
                    // initCaculatorData has run.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        if (!mActivityData.isEmpty()) {
                            mListItemVisibilityCalculator.onScrollStateIdle(
                                    mItemsPositionGetter,
                                    mShowListRootLayout.findFirstVisibleItemPosition(),
                                    mShowListRootLayout.findLastVisibleItemPosition());
                        }
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                }
            });
            // Registers getRefreshStatus as the handler for refresh requests.
            mTopicShowRv.setOnPageRefreshListener(this);
        }
        return mParentView;
    }

    public boolean isSelf() {
        // True only when both values are present and the logged-in profile id equals the user id
        // given at creation.
        return selfProfile != null && userId != null && selfProfile.id.equals(userId);
    }

    public static FragmentTopicShow newInstance(Context context,String user_id){
        // Creates the fragment through its no-argument constructor, then assigns the user fields
        // directly; the profile is whatever LoginManager returns at that moment.
        FragmentTopicShow fragment = (FragmentTopicShow)Fragment.instantiate(context, FragmentTopicShow.class.getName());
        fragment.userId = user_id;
        fragment.selfProfile = LoginManager.getUser();
        return fragment;
    }

    /**
     * 初始化数据
     * @param list
     */
    private void initCaculatorData(ArrayList<BannerConfig> list) {
        // Passing this as the callback makes each item report back through
        // onActiveViewChangedActive.
        ArrayList<HomeTopicShowData> mData = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            mData.add(new HomeTopicShowData(this, list.get(i)));
        }
        // 数据初始化完成
        mTopicShowRv.dataFetchDone(mData);
        // Normally already set by initHFRecyclerView; this only refetches it if it is still null.
        if (mTopicListAdapter == null) mTopicListAdapter = (HFRecyclerViewAdapter) mTopicShowRv.getDataAdapter();
        mActivityData = mTopicListAdapter.getData();
        // Rebuilt after every delivered page so the calculator works over the adapter's current
        // data instead of an earlier list.
        mListItemVisibilityCalculator = new SingleListViewItemActiveCalculator(
                new DefaultSingleItemCalculatorCallback(), mTopicListAdapter.getData());
    }

    @Override
    public void onActiveViewChangedActive(View newActiveView, int newActiveViewPosition) {
        // 记录当前播放的item
        HomeTopicShowData ActiveItem = (HomeTopicShowData) mTopicListAdapter.getData().get(newActiveViewPosition);
        // The first activation only records the item. Switching to a different item stops the old
        // one first, and reactivating the same item does nothing. For example, if item 0 is active
        // and a scroll makes item 2 active, item 0 stops and mAnimationItem becomes item 2.
        if (mAnimationItem == null) {
            mAnimationItem = ActiveItem;
        } else if (mAnimationItem != ActiveItem) {
            mAnimationItem.stopAniamtion();
            mAnimationItem = ActiveItem;
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        //继续播放
        if (mAnimationItem != null) mAnimationItem.resumeAnimation();
        MobclickAgent.onPageStart(getClass().getSimpleName());
        // Skipped before any data arrives, since the calculator does not exist yet.
        if (!mActivityData.isEmpty()) {
            // 切换回来时Rv的滚动状态没有变化, onScrollStateChanged()不会被调用
            // 因此在onResume()中手动触发一次Scrolled_IDLE情况.
            mTopicShowRv.post(new Runnable() {
                @Override
                public void run() {
                    // Runs from the view's message queue, so the first and last visible positions
                    // are read after any pending layout has been applied.
                    mListItemVisibilityCalculator.onScrollStateIdle(
                            mItemsPositionGetter,
                            mShowListRootLayout.findFirstVisibleItemPosition(),
                            mShowListRootLayout.findLastVisibleItemPosition());
                }
            });
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        // Only stops the animation and keeps the reference, which lets onResume resume the same
        // item.
        if (mAnimationItem != null) mAnimationItem.stopAniamtion();
    }
    private void initHFRecyclerView() {
        mTopicShowRv.init(new PagingRecyclerView.DataFetchStatusListener() {

            @Override
            public void fetchData(int startId, int length) {
                // The requested length is ignored; getTopicShowList always asks for PAGE_SIZE
                // items starting at startId.
                getTopicShowList(startId);
            }

            @Override
            public HomeTopicShowViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.topic_show_list_item, parent, false);
                HomeTopicShowViewHolder holder = new HomeTopicShowViewHolder(view);
                return holder;
            }
            @Override
            public void bindData(BaseRvAdapter.SampleViewHolder viewHolder, int position, Object data) {
                final BannerConfig activityItem = ((HomeTopicShowData) data).getActivitItem();
                    if (viewHolder instanceof HomeTopicShowViewHolder) {
                        HomeTopicShowViewHolder holder = (HomeTopicShowViewHolder) viewHolder;
                        // Looks the item up in mActivityData by position rather than using the
                        // data argument, which relies on mActivityData being the adapter list
                        // assigned in initCaculatorData.
                        HomeTopicShowData mShowData = mActivityData.get(position);
                        mShowData.onBindViewHolder(holder,position);
                        final String mTargetId = activityItem.getServiceId();
                        holder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Service type 3 opens the topic detail screen, types 6 and 7 both
                                // open ShowsHomeActivity with the same id, and any other type
                                // makes the click do nothing.
                                switch (activityItem.getServiceType()){
                                    case 3:
                                        TopicShowDetailActivity
                                                .showTopicShowDetailActivity(getActivity(), mTargetId);
                                        break;
                                    case 6:
                                        ShowsHomeActivity.launch(getActivity(),mTargetId);
                                        break;
                                    case 7:
                                        ShowsHomeActivity.launch(getActivity(),mTargetId);
                                        break;
                                }
                            }
                        });
                        holder.mTv_Topic_Name.setText(activityItem.getName());
                        // The play count is shown as a plain decimal string, such as 1500 becoming
                        // "1500".
                        holder.mTv_Topic_Pv.setText(String.valueOf(activityItem.getPlayerCount()));
                        // Loads through the application context with a blank placeholder;
                        // DiskCacheStrategy.ALL keeps both the source image and the center-cropped
                        // result on disk.
                        Glide.with(FragmentTopicShow.this.getContext().getApplicationContext())
                                .load(activityItem.getImgUrl())
                                .placeholder(R.drawable.blank)
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .centerCrop()
                                .into(holder.mIv_Display);
                    }

            }

            @Override
            public void allDataFetchDoneStart() {
                // Shows the shared empty-list message when the paging view signals this fetch
                // state.
                addEmptyView(R.string.no_list_common,mTopicShowRv,null);
            }

            @Override
            public void allDataFetchStart() {

            }

            @Override
            public void allDataFetchDoneEnd() {

            }
        }
        ,PAGE_SIZE
        );
        // Read right after init so the adapter exists before any data arrives.
        mTopicListAdapter = (HFRecyclerViewAdapter) mTopicShowRv.getDataAdapter();
        // Created here because onCreateView builds the position getter from it and the scroll
        // handlers read visible positions from it.
        mShowListRootLayout = new LinearLayoutManagerWrapper(getActivity());

        mTopicShowRv.setLayoutManager(mShowListRootLayout);
    }
    private void getTopicShowList(int startId) {
        // For the first page, cached banners are shown immediately if present, while the network
        // request below still runs in every case.
        if (startId == 0) {
            Cache.getTmpList("CACHE_HOME_PAGE_TAG_TOPIC", BannerConfig.class, new Cache.CacheCallback<ArrayList>() {
                @Override
                public void onCompleted(ArrayList obj) {
                    ArrayList<BannerConfig> cacheList = obj;
                    // A null or empty cache leaves the view as it was and waits for the network
                    // result.
                    if (cacheList != null && cacheList.size() > 0) {
                        removeEmptyView(mTopicShowRv,null);
                        initCaculatorData(cacheList);
                    }
                }
            });
        }
        TypeToken<ArrayList<BannerConfig>> type =
                new TypeToken<ArrayList<BannerConfig>>() {
                };
        // Passing the fragment as the last argument ties the request to it, which lets onDestroy
        // dequeue it.
        ApiClientHelper.getApi(
                ApiSetting.getHomeActivityTabList(startId,PAGE_SIZE),
                type,
                new Response.Listener<ApiResult<ArrayList<BannerConfig>>>() {
                    @Override
                    public void onResponse(ApiResult<ArrayList<BannerConfig>> ActivityResult) {
                        // A failed result passes the server message to the paging view and shows
                        // the empty view.
                        if(!ActivityResult.success){
                            mTopicShowRv.dataFetchFail(ActivityResult.getMsg());
                            addEmptyView(R.string.no_list_common, mTopicShowRv, null);
                        }else{
                            ArrayList<BannerConfig> list = ActivityResult.getResult();
                            // A non-empty page is appended through initCaculatorData. An empty or
                            // null page is reported as an empty delivery instead.
                            if (list != null && list.size() > 0) {
                                removeEmptyView(mTopicShowRv,null);
                                initCaculatorData(list);
                            } else {
                                mTopicShowRv.dataFetchDone(new ArrayList<HomeTopicShowData>());
                            }
                            // Only a successful first-page response is cached, even when its list
                            // is empty or null, replacing whatever the cache held.
                            if (startId == 0) {
                                // 刷新了第一页, 缓起来
                                Cache.setTmp("CACHE_HOME_PAGE_TAG_TOPIC", list);
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // A transport error reports the offline message string rather than any
                        // server text.
                        mTopicShowRv.dataFetchFail(getString(R.string.no_wan_line));
                        addEmptyView(R.string.no_list_common, mTopicShowRv, null);
                    }
                },
                this
        );
    }
    /**
     * 打开活动详情页
     *
     * @param temp
     */
    private void startTopicShowDetailActivity(View temp,BannerConfig bannerConfig) {
        // Passes the banner to the detail activity as a Serializable extra under
        // "topic_show_bundle_key".
        Intent mIntent = new Intent(getActivity(), TopicShowDetailActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("topic_show_bundle_key",bannerConfig);
        mIntent.putExtras(mBundle);
        startActivity(mIntent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops requests still queued under this fragment so their callbacks do not reach a
        // destroyed view.
        ApiClientHelper.dequeue(this);
    }


    @Override
    public boolean getRefreshStatus() {
        // Logs an analytics event on each refresh request and always returns false to the paging
        // view.
        MobclickAgent.onEvent(getActivity(), AnalysisConstant.EVENT_HOME_MAOCON_FRASH);
        return false;
    }
}
