/*
 * Shows a paged, two-column staggered grid of hot trend items, each wrapped in a RankBoard.
 * PagingRecyclerView drives the paging: its fetchData callback calls getHotListBoard with an
 * offset and page size, and getHotListBoard hands results back through dataFetchDone or
 * dataFetchFail. For the first page (offset 0), a locally cached list is shown first. The network
 * request runs in parallel, and its first-page result is written back to the same cache key.
 * Requests are tagged with the fragment so onDestroy can dequeue them, and onResume/onPause report
 * page start and end to analytics.
 */
package com.sellevo.mocon.fragment;

import android.os.Bundle;
import android.support.v7.widget.StaggeredGridLayoutManager;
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
import com.sellevo.mocon.model.RankBoard;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class SoloHotFragment extends BaseFragment implements PagingRecyclerView.OnPageRefreshListener {
    /**
     * Not read anywhere in this class; the page size used for requests comes from
     * PagingRecyclerView through fetchData.
     */
    private static final int PAGE_SIZE = 20;
    private HFRecyclerViewAdapter mHotAdapter;
    private PagingRecyclerView mHotRv;
    /**
     * Passed to addEmptyView and removeEmptyView, so it must be assigned in initHFRecyclerView
     * before any fetch callback runs.
     */
    private ExtensionGridItemDecoration mDivider;

    public SoloHotFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View parentView = inflater.inflate(R.layout.fragment_home_tag_content, container, false);
        initView(parentView);
        return parentView;
    }

    private void initView(View view) {
        // The listener is only wired when the layout contains rv_content; otherwise the fragment
        // shows the inflated layout with no list.
        mHotRv = (PagingRecyclerView) view.findViewById(R.id.rv_content);
        if (mHotRv != null) {
            initHFRecyclerView();
            mHotRv.setOnPageRefreshListener(this);
        }
    }

    private void initHFRecyclerView() {
        // Two columns stacked vertically; this span count of 2 is also passed to the span lookup
        // and the divider below.
        ExStaggeredGridLayoutManager mLayoutManager = new ExStaggeredGridLayoutManager(2, StaggeredGridLayoutManager
                .VERTICAL);
        mHotRv.init(new PagingRecyclerView.DataFetchStatusListener() {
            @Override
            public void allDataFetchStart() {

            }

            @Override
            public void allDataFetchDoneStart() {
                // Shows the common empty-list message, using the divider so the empty view can be
                // laid out against the grid decoration.
                addEmptyView(R.string.no_list_common, mHotRv, mDivider);
            }

            @Override
            public void allDataFetchDoneEnd() {

            }

            @Override
            public void fetchData(int start, int pageSize) {
                getHotListBoard(start, pageSize);
            }

            @Override
            public BaseRvAdapter.SampleViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.flower_grid_big_item, parent, false);
                ViewGroup.LayoutParams mLayoutParams = view.getLayoutParams();
                // Forces each cell to the shared stagger column width, so only the height varies
                // between items in the staggered grid.
                mLayoutParams.width = mStaggerItemWidth;
                view.setLayoutParams(mLayoutParams);
                HomeLiveAndHotItemHolder holder = new HomeLiveAndHotItemHolder(view);
                return holder;
            }

            @Override
            public void bindData(BaseRvAdapter.SampleViewHolder holder, int position, Object item) {
                // Items are cast to RankBoard<Trend>; cached entries only satisfy this after
                // getHotListBoard converts their ext objects to Trend.
                final Trend mTrendItem = ((RankBoard<Trend>) item).getExtObj();
                if (holder != null && holder instanceof HomeLiveAndHotItemHolder) {
                    HomeLiveAndHotItemHolder viewHolder = (HomeLiveAndHotItemHolder) holder;
                    Trend.ExtObjMap mTrendObj = mTrendItem.getExtObjMap();

                    // A positive cover height sizes the image from the server value; zero or a
                    // negative height falls back to the default height, so cells still get a size
                    // before the image loads.
                    if (mTrendItem.getCoverImgHeight() > 0) {
                        adjustViewHeight(viewHolder.mIv_display, mTrendItem.getCoverImgHeight());
                    } else {
                        adjustDefaultViewHeight(viewHolder.mIv_display);
                    }

                    if (viewHolder.mIv_display != null) {
                        Glide.with(getContext().getApplicationContext()).load(mTrendItem.getCoverImg()).placeholder(R.drawable.blank).diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().animate(R.anim.fade_in_image).into(viewHolder.mIv_display);
                    }
                    if (viewHolder.mTv_live_show_title != null) {
                        // Both branches set visibility because holders are recycled; without the
                        // GONE branch, a previous item's title would stay visible.
                        if (TextUtils.isEmpty(mTrendItem.getWords())) {
                            viewHolder.mTv_live_show_title.setVisibility(View.GONE);
                        } else {
                            viewHolder.mTv_live_show_title.setText(mTrendItem.getWords());
                            viewHolder.mTv_live_show_title.setVisibility(View.VISIBLE);
                        }
                    }

                    // Same recycle rule: a row with no city must hide a location shown for an
                    // earlier item.
                    if (!TextUtils.isEmpty(mTrendItem.getCity())) {
                        viewHolder.mTv_live_location.setText(mTrendItem.getCity());
                        viewHolder.mTv_live_location.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.mTv_live_location.setVisibility(View.GONE);
                    }

                    if (mTrendObj != null) {
                        final UserProfile mUserInfo = mTrendObj.user;
                        if (viewHolder.mCiv_user_img != null) {
                            // The user's vSign flag decides whether the avatar shows its VIP mark.
                            viewHolder.mCiv_user_img.setIsShowVip(mUserInfo.vSign);
                            // A null or empty avatar becomes an empty string before loading, so
                            // Glide falls back to the default head placeholder.
                            String url = StringUtil.isNullOrEmpty(mUserInfo.avatar) ? "" : mUserInfo.avatar;
                            Glide.with(getActivity().getApplicationContext()).load(url).asBitmap().placeholder(R.drawable.default_head_60x60).diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().animate(R.anim.fade_in_image).into(viewHolder.mCiv_user_img);
                            viewHolder.mCiv_user_img.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    UserHomePageActivity.showUserHomePageActivity(getActivity(), mUserInfo.id);
                                }
                            });


                        }


                        if (viewHolder.mTv_nick_name != null) {
                            viewHolder.mTv_nick_name.setText(mUserInfo.getNickname());
                        }

                        Trend.ExtObjMap.TrendStat mStat = mTrendObj.getTrendStat();
                        if (mStat != null) {
                            viewHolder.mTv_count.setText(String.valueOf(mStat.getLikesCount()));
                        }
                    }
                    // Clears any click handler left from a recycled row; only resource types "2"
                    // and "3" below install a new one, so other types end up with no click action.
                    viewHolder.itemView.setOnClickListener(null);
                    final String resourcetype = mTrendItem.getResourceType();
                    if (mTrendObj != null) {
                        mTrendObj.getLive();
                    }
                    // Type "2" uses the video tag and opens the trend detail screen by id.
                    if ("2".equals(resourcetype)) {
                        viewHolder.mIv_tag.setImageResource(R.drawable.ic_tag_video);
                        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                TrendInfoActivity.showTrendInfoActivity(getActivity(), mTrendItem.getId());
                            }
                        });
                    }
                    // Type "3" uses the outdated tag and opens the replay screen with the whole
                    // Trend object.
                    if ("3".equals(resourcetype)) {
                        viewHolder.mIv_tag.setImageResource(R.drawable.ic_tag_outdate);
                        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                LiveReplayActivity.watch(getActivity(), mTrendItem);
                            }
                        });
                    }
                }
            }
        });

        mHotAdapter = mHotRv.getDataAdapter();
        // The lookup is built from the adapter returned by mHotRv after init, together with the
        // layout manager's span count of 2.
        mLayoutManager.setSpanSizeLookup(new HeaderSpanSizeLookup(mHotAdapter, mLayoutManager.getSpanCount()));
        mDivider = new ExtensionGridItemDecoration(getActivity(), 2, false);
        mHotRv.setLayoutManager(mLayoutManager);
        mHotRv.addItemDecoration(mDivider);
    }

    /**
     * Only the first page (offset 0) touches the cache: the cached list is read before the request
     * and replaced after a successful response. Later pages go straight to the network and are
     * appended by dataFetchDone.
     */
    private void getHotListBoard(final int offset, int pageSize) {
        if (offset == 0) {
            // The cache returns raw RankBoard objects, so each ext object is parsed into a Trend
            // before the list replaces the adapter data.
            Cache.getTmpList("CACHE_HOME_PAGE_TAG_SOLO", RankBoard.class, new Cache.CacheCallback<ArrayList>() {
                @Override
                public void onCompleted(ArrayList obj) {
                    ArrayList<RankBoard<Trend>> cacheList = obj;
                    if (cacheList != null && cacheList.size() > 0) {
                        SoloHotFragment.this.removeEmptyView(mHotRv, mDivider);
                        for (RankBoard<Trend> rankBoard : cacheList) {
                            rankBoard.setExtObj(Cache.parseObj(Trend.class, rankBoard.getExtObj()));
                        }
                        // Replaces the adapter's data outright rather than going through
                        // dataFetchDone, so the cached page never counts as a fetched page; the
                        // network result that follows goes through the normal paging path.
                        mHotRv.getDataAdapter().getData().clear();
                        mHotRv.getDataAdapter().getData().addAll(cacheList);
                        mHotRv.getDataAdapter().notifyDataSetChanged();
                    }
                }
            });
        }
        ApiClientHelper.getApi(
                ApiSetting.homeHotestList(offset, pageSize),
                new TypeToken<ArrayList<RankBoard<Trend>>>() {
                },
                new Response.Listener<ApiResult<ArrayList<RankBoard<Trend>>>>() {
                    @Override
                    public void onResponse(ApiResult<ArrayList<RankBoard<Trend>>> HotThrendResult) {
                        // An unsuccessful result reports the server message and then shows the
                        // empty view.
                        if (!HotThrendResult.success) {
                            mHotRv.dataFetchFail(HotThrendResult.getMsg());
                            addEmptyView(R.string.no_list_common, mHotRv, mDivider);
                        } else {
                            // A successful response whose result is missing or not a list is
                            // treated as an empty page through dataFetchDone(null).
                            if (HotThrendResult.getResult() != null && HotThrendResult.getResult() instanceof ArrayList) {
                                ArrayList<RankBoard<Trend>> list = HotThrendResult.getResult();
                                // The empty view is removed only when the page has items. An empty
                                // list still goes to dataFetchDone so the pager can finish.
                                if (list != null && list.size() > 0) {
                                    removeEmptyView(mHotRv, mDivider);
                                    if (mHotAdapter == null) {
                                        mHotAdapter = mHotRv.getDataAdapter();
                                    }
                                }
                                mHotRv.dataFetchDone(list);
                                // Only the first page is cached, so the cache always holds the
                                // head of the list shown on the next open.
                                if (offset == 0) {
                                    Cache.setTmp("CACHE_HOME_PAGE_TAG_SOLO", list);
                                }
                            } else {
                                mHotRv.dataFetchDone(null);
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Network errors use the offline message rather than a server message,
                        // then show the empty view.
                        mHotRv.dataFetchFail(getString(R.string.no_wan_line));
                        addEmptyView(R.string.no_list_common, mHotRv, mDivider);
                    }
                },
                this
        );
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels pending requests tagged with this fragment, so callbacks do not touch mHotRv
        // after destruction.
        ApiClientHelper.dequeue(this);
    }

    @Override
    public boolean getRefreshStatus() {
        // Logs a refresh event each time it is asked, then returns false.
        MobclickAgent.onEvent(getActivity(), AnalysisConstant.EVENT_HOME_MAOCON_FRASH);
        return false;
    }
}
