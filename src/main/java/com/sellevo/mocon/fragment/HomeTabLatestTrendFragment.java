/*
 * Shows one home tab's trends as a paged two-column staggered grid, with the tab chosen by the
 * TAB_TYPE argument. onCreateView builds the list once and reuses it. PagingRecyclerView calls
 * fetchData, which hands the offset and page size to getLatestTrend. For the first page,
 * getLatestTrend shows any cached list first, then requests the page from the API and passes the
 * result to dataFetchDone or dataFetchFail. bindData fills each cell and sends clicks to a live
 * room, a replay, a user page or the trend detail. Lifecycle callbacks report page start and end
 * to MobclickAgent, and onDestroy dequeues the requests tagged with this fragment.
 */
package com.sellevo.mocon.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.reflect.TypeToken;
import com.sellevo.mocon.R;
import com.sellevo.mocon.activity.LiveReplayActivity;
import com.sellevo.mocon.activity.TrendInfoActivity;
import com.sellevo.mocon.activity.UserHomePageActivity;
import com.sellevo.mocon.core.common.AnalysisConstant;
import com.sellevo.mocon.core.live.LiveJoinedActivity;
import com.sellevo.mocon.core.model.Trend;
import com.sellevo.mocon.core.model.UserProfile;
import com.sellevo.mocon.core.network.ApiClientHelper;
import com.sellevo.mocon.core.network.ApiResult;
import com.sellevo.mocon.core.network.ApiSetting;
import com.sellevo.mocon.core.utils.StringUtil;
import com.sellevo.mocon.core.view.ExtensionGridItemDecoration;
import com.sellevo.mocon.core.view.recyclerView.BaseRvAdapter;
import com.sellevo.mocon.core.view.recyclerView.ExStaggeredGridLayoutManager;
import com.sellevo.mocon.core.view.recyclerView.HFRecyclerViewAdapter;
import com.sellevo.mocon.core.view.recyclerView.HeaderSpanSizeLookup;
import com.sellevo.mocon.core.view.recyclerView.PagingRecyclerView;
import com.sellevo.mocon.database.cache.model.Cache;
import com.sellevo.mocon.model.HomeLiveAndHotItemHolder;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 首页标签动态列表Fragment
 */
public class HomeTabLatestTrendFragment extends BaseFragment implements PagingRecyclerView.OnPageRefreshListener {
    /**
     * Bundle key read in onCreateView; its Integer value becomes tabType, which picks the
     * empty-state text, the cache key and the API tab parameter.
     */
    public static final String TAB_TYPE = "tab_type";
    /**
     * Tab values compared with tabType: STAR selects no_list_star, FRESH_MAN selects no_list_hot,
     * and any other value keeps no_list_common.
     */
    public static final int STAR = 2;
    public static final int FRESH_MAN = 3;
    /**
     * Created in initHFRecyclerView and passed to every addEmptyView and removeEmptyView call
     * along with the list.
     */
    private ExtensionGridItemDecoration mDivider;
    private HFRecyclerViewAdapter mLatestAdapter;
    private View parentView;
    private PagingRecyclerView mLatestRv;
    /**
     * Starts at 1 and is replaced by the argument value on the first onCreateView.
     */
    private int tabType = 1;
    private int mEmptyTips = R.string.no_list_common;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is inflated and set up only on the first call; later calls return the same
        // instance, so the adapter and any loaded pages survive view recreation.
        if (parentView == null) {
            parentView = inflater.inflate(R.layout.recycler_view_with_swiperefresh, container,
                    false);
            mLatestRv = (PagingRecyclerView) parentView.findViewById(R.id.rv_content);
            tabType = (Integer) getArguments().get(TAB_TYPE);
            if (tabType == STAR) {
                mEmptyTips = R.string.no_list_star;
            } else if (tabType == FRESH_MAN) {
                mEmptyTips = R.string.no_list_hot;
            }
            if (mLatestRv != null) {
                initHFRecyclerView();
                mLatestRv.setOnPageRefreshListener(this);
            }
        }
        // The reused view may still be attached to an earlier container, and Android throws
        // IllegalStateException when a child that already has a parent is added, so it is detached
        // first.
        ViewGroup rootView = (ViewGroup) parentView.getParent();
        if (rootView != null) {
            rootView.removeView(parentView);
        }
        return parentView;
    }

    private void initHFRecyclerView() {
        // two columns, vertical orientation
        final ExStaggeredGridLayoutManager mLayoutManager = new ExStaggeredGridLayoutManager(2, 1);

        // The listener given to init drives paging: fetchData delegates to getLatestTrend,
        // createItemViewHolder and bindData build and fill cells, and allDataFetchDoneStart shows
        // the empty view.
        mLatestRv.init(new PagingRecyclerView.DataFetchStatusListener() {
            @Override
            public void fetchData(int start, int pageSize) {
                getLatestTrend(start, pageSize);
            }

            @Override
            public BaseRvAdapter.SampleViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.flower_grid_big_item, parent, false);
                ViewGroup.LayoutParams mLayoutParams = view.getLayoutParams();
                // Each cell is forced to the width held in mStaggerItemWidth, whatever width the
                // layout declares.
                mLayoutParams.width = mStaggerItemWidth;
                view.setLayoutParams(mLayoutParams);
                HomeLiveAndHotItemHolder holder = new HomeLiveAndHotItemHolder(view);
                return holder;
            }

            @Override
            public void bindData(BaseRvAdapter.SampleViewHolder holder, int position, Object item) {
                final Trend mTrendItem = (Trend) item;
                // Holders of any other type are left untouched.
                if (holder == null || !(holder instanceof HomeLiveAndHotItemHolder)) return;

                final HomeLiveAndHotItemHolder viewHolder = (HomeLiveAndHotItemHolder) holder;

                // A positive cover height sizes the image from that height; zero or a negative
                // value falls back to the default height.
                if (mTrendItem.getCoverImgHeight() > 0) {
                    adjustViewHeight(viewHolder.mIv_display, mTrendItem.getCoverImgHeight());
                } else {
                    adjustDefaultViewHeight(viewHolder.mIv_display);
                }
                viewHolder.mTv_live_location.setVisibility(View.VISIBLE);
                // The cover loads with the application context and caches both source and
                // transformed images on disk, showing the blank drawable until it arrives.
                Glide.with(getContext().getApplicationContext()).load(mTrendItem.getCoverImg()).placeholder(R.drawable.blank).diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().animate(R.anim.fade_in_image).into(viewHolder.mIv_display);

                if (TextUtils.isEmpty(mTrendItem.getCity())) {
                    viewHolder.mTv_live_location.setText(R.string.loaction_default);
                } else {
                    viewHolder.mTv_live_location.setText(mTrendItem.getCity());
                }
                // The title view is checked for null before use; an empty caption hides it, so
                // recycled cells don't keep an older caption.
                if (viewHolder.mTv_live_show_title != null) {
                    if (TextUtils.isEmpty(mTrendItem.getWords())) {
                        viewHolder.mTv_live_show_title.setVisibility(View.GONE);
                    } else {
                        viewHolder.mTv_live_show_title.setVisibility(View.VISIBLE);
                        viewHolder.mTv_live_show_title.setText(mTrendItem.getWords());
                    }
                }

                Trend.ExtObjMap mTrendObj = mTrendItem.getExtObjMap();
                final UserProfile mUserInfo = mTrendObj != null ? mTrendObj.user : null;
                if (mTrendObj != null) {
                    final Trend.ExtObjMap.Live mLive = mTrendObj.getLive();
                    // Resource type is compared as a string: "1" hides the tag, "2" shows the
                    // video tag, and "3" picks a live tag by status.
                    final String resourcetype = mTrendItem.getResourceType();//"2"-video,"3"-live
                    Trend.ExtObjMap.TrendStat mStat = mTrendObj.getTrendStat();

                    // The tag is made visible again on every bind because holders are recycled and
                    // a previous type "1" item may have hidden it.
                    viewHolder.mIv_tag.setVisibility(View.VISIBLE);
                    if ("1".equals(resourcetype)) {
                        viewHolder.mIv_tag.setVisibility(View.GONE);
                    }
                    if ("3".equals(resourcetype) && mLive != null) {

                        // Status 2 shows the ongoing badge and 3 the outdated badge; any other
                        // status calls no setImageResource, so the image from an earlier binding
                        // of this holder stays.
                        switch (mLive.getStatus()) {
                            case 2:
                                viewHolder.mIv_tag.setImageResource(R.drawable.ic_tag_live_ongoing);
                                break;
                            case 3:
                                viewHolder.mIv_tag.setImageResource(R.drawable.ic_tag_outdate);
                                break;
                            default:
                                break;
                        }
                    }
                    if ("2".equals(resourcetype)) {
                        viewHolder.mIv_tag.setImageResource(R.drawable.ic_tag_video);
                    }
                    if (mUserInfo != null) {
                    viewHolder.mCiv_user_img.setIsShowVip(mUserInfo.vSign);
                    // A null or empty avatar is replaced by an empty string before the load, and
                    // the default head drawable is the placeholder.
                    final String url = StringUtil.isNullOrEmpty(mUserInfo.avatar) ? "" : mUserInfo.avatar;
                    Glide.with(getActivity().getApplicationContext()).load(url).asBitmap().placeholder(R.drawable.default_head_60x60).diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().animate(R.anim.fade_in_image).into(viewHolder.mCiv_user_img);

                    // The listener captures this binding's final mUserInfo, so a click opens that
                    // user's home page by its id.
                    viewHolder.mCiv_user_img.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UserHomePageActivity.showUserHomePageActivity(getActivity(), mUserInfo.id);
                        }
                    });


                    viewHolder.mTv_nick_name.setText(mUserInfo.getNickname());
                    }

                    if (mStat != null) {
                        // Only the likes count is shown; when stats are null the text keeps
                        // whatever an earlier binding set.
                        viewHolder.mTv_count.setText(String.valueOf(mStat.getLikesCount()));//like

                    }
                    // Routing on click: type "3" with live status 2 joins the live room, type "3"
                    // with another status opens the replay, type "3" without a live object does
                    // nothing, and any other type opens the trend detail by id.
                    viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if ("3".equals(resourcetype)) {
                                /*当前的Trend是直播*/
                                if (mLive != null) {
                                    if (mLive.getStatus() == 2) {
                                        LiveJoinedActivity.join(getActivity(), mTrendItem);
                                    } else {
                                        LiveReplayActivity.watch(getActivity(), mTrendItem);
                                    }
                                }
                            } else {
                                TrendInfoActivity.showTrendInfoActivity(getActivity(), mTrendItem.getId());
                            }
                        }
                    });
                } else {
                    // With no ext map the cell is reset: listeners are removed, and Glide.clear
                    // cancels any pending avatar load before the default head is set, so a late
                    // request cannot overwrite it.
                    viewHolder.mCiv_user_img.setOnClickListener(null);
                    viewHolder.itemView.setOnClickListener(null);
                    Glide.clear(viewHolder.mCiv_user_img);
                    viewHolder.mCiv_user_img.setImageResource(R.drawable.default_head_60x60);
                    viewHolder.mTv_nick_name.setText("");
                    viewHolder.mTv_count.setText("");
                }
            }

            @Override
            public void allDataFetchDoneStart() {
                // Called when paging finds nothing to show; it shows the tab-specific empty
                // message chosen in onCreateView.
                addEmptyView(mEmptyTips, mLatestRv, mDivider);
            }

            @Override
            public void allDataFetchStart() {

            }

            @Override
            public void allDataFetchDoneEnd() {

            }
        });
        // Kept in a field so the span lookup below and getLatestTrend can use it.
        mLatestAdapter = mLatestRv.getDataAdapter();
        mDivider = new ExtensionGridItemDecoration(getActivity(), 2, false);
        // The span lookup is built from the adapter and the manager's span count of 2.
        mLayoutManager.setSpanSizeLookup(new HeaderSpanSizeLookup(mLatestAdapter, mLayoutManager.getSpanCount()));
        mLatestRv.setLayoutManager(mLayoutManager);
        mLatestRv.addItemDecoration(mDivider);
    }


    /**
     * offset is the start index given by the paging view; 0 means the first page or a refresh.
     */
    private void getLatestTrend(final int offset, final int pageSize) {
        // Only the first page reads the cache, under a key ending in the tab type (tab 2 gives
        // "CACHE_HOME_PAGE_TAG_LATEST2"). Cached items replace the adapter data directly, so they
        // can show before the network reply arrives.
        if (offset == 0) {
            Cache.getTmpList("CACHE_HOME_PAGE_TAG_LATEST" + String.valueOf(tabType),
                    Trend.class, new Cache.CacheCallback<ArrayList>() {
                        @Override
                        public void onCompleted(ArrayList obj) {
                            @SuppressWarnings("unchecked")
                            ArrayList<Trend> cacheList = obj;
                            // A null or empty cached list leaves the adapter as it is.
                            if (cacheList != null && cacheList.size() > 0) {
                                removeEmptyView(mLatestRv, mDivider);
                                mLatestRv.getDataAdapter().getData().clear();
                                mLatestRv.getDataAdapter().getData().addAll(cacheList);
                                mLatestRv.getDataAdapter().notifyDataSetChanged();
                            }
                        }
                    });
        }

        // The final argument tags the request with this fragment; onDestroy passes the same tag to
        // dequeue.
        ApiClientHelper.getApi(ApiSetting.getHomeTabLatestTrend(tabType, offset, pageSize),
                new TypeToken<ArrayList<Trend>>() {
                }, new Response.Listener<ApiResult<ArrayList<Trend>>>() {

                    @Override
                    public void onResponse(ApiResult<ArrayList<Trend>> TrendResult) {
                        // When the server reports failure, its message goes to the paging view,
                        // and on the first page the empty view is shown too.
                        if (!TrendResult.success) {
                            mLatestRv.dataFetchFail(TrendResult.getMsg());
                            if (offset == 0) {
                                addEmptyView(mEmptyTips, mLatestRv, mDivider);
                            }
                        } else {
                            ArrayList<Trend> list = TrendResult.getResult();
                            // A non-empty page removes the empty view and is appended through
                            // dataFetchDone; a null or empty page passes null instead.
                            if (list != null && list.size() > 0) {
                                removeEmptyView(mLatestRv, mDivider);
                                if (mLatestAdapter == null) {
                                    mLatestAdapter = mLatestRv.getDataAdapter();
                                }
                                mLatestRv.dataFetchDone(list);
                            } else {
                                mLatestRv.dataFetchDone(null);
                            }
                            // Each successful first page is written back under the same key, even
                            // when the list is null or empty.
                            if (offset == 0) {
                                Cache.setTmp("CACHE_HOME_PAGE_TAG_LATEST" + String.valueOf(tabType), list);
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Transport errors show the generic no-network string instead of a server
                        // message.
                        mLatestRv.dataFetchFail(getString(R.string.no_wan_line));
                        if (offset == 0) {
                            addEmptyView(mEmptyTips, mLatestRv, mDivider);
                        }
                    }
                }

                , this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts MobclickAgent page timing under the simple class name, ended by the matching
        // onPageEnd in onPause.
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the requests tagged with this fragment in getLatestTrend.
        ApiClientHelper.dequeue(this);
    }

    //=====umeng fresh event=======
    @Override
    public boolean getRefreshStatus() {
        // Logs the refresh event each time it is queried and always returns false.
        MobclickAgent.onEvent(getActivity(), AnalysisConstant.EVENT_HOME_MAOCON_FRASH);
        return false;
    }
}
