/*
 * Shows a two-column staggered grid of trends for the tab carried by the OperateTag passed in the
 * arguments, loading it page by page from the tab-trend API. onCreateView inflates the layout once
 * and reuses it, and initHFRecyclerView hands PagingRecyclerView a listener whose fetchData calls
 * getHottestListBoard and whose bindData fills each card and routes taps to the live, replay,
 * trend or user screens. For the first page, a cached copy is read alongside the network request,
 * and a successful non-empty first page is written back to that cache. Responses end in
 * dataFetchDone or dataFetchFail, and requests are tagged with the fragment so onDestroy can
 * dequeue them.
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
import com.sellevo.mocon.core.live.LiveJoinedActivity;
import com.sellevo.mocon.core.model.OperateTag;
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

public class FlowerOtherBaseFragment extends BaseFragment implements PagingRecyclerView.OnPageRefreshListener {

    /**
     * Kept across onCreateView calls so the inflated hierarchy and the list it holds are reused
     * rather than rebuilt.
     */
    private View parentView;
    private PagingRecyclerView mHotestRv;
    private HFRecyclerViewAdapter mHotestAdapter;
    private ExtensionGridItemDecoration mDivider;
    /**
     * Argument key for the OperateTag; onCreateView reads it without checks, so the fragment must
     * be created with arguments containing this key, or the later getTabId calls throw
     * NullPointerException.
     */
    public static final String TAG_CONTENT = "tag_content";
    /**
     * Its tab id selects both the API request and the cache key.
     */
    private OperateTag mTrendTag;//标签内容

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Only the first call inflates and wires the list; later calls return the same view.
        if (parentView == null) {
            parentView = inflater.inflate(R.layout.recycler_view_with_swiperefresh, container, false);
            mTrendTag = (OperateTag) getArguments().get(TAG_CONTENT);
            mHotestRv = (PagingRecyclerView) parentView.findViewById(R.id.rv_content);
            if (mHotestRv != null) {
                initHFRecyclerView();
                mHotestRv.setOnPageRefreshListener(this);
            }
        }
        // A view that still has a parent cannot be added to another container (Android throws
        // IllegalStateException), so it is detached from the old one before being returned.
        ViewGroup rootView = (ViewGroup) parentView.getParent();
        if (rootView != null) {
            rootView.removeView(parentView);
        }
        return parentView;
    }

    /**
     * 初始化瀑布流列表显示数据
     */
    private void initHFRecyclerView() {
        // Two vertical columns; this count is also given to the divider and to the span lookup
        // below.
        final ExStaggeredGridLayoutManager mLayoutManager = new ExStaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        mHotestRv.init(new PagingRecyclerView.DataFetchStatusListener() {
            @Override
            public void fetchData(int start, int pageSize) {
                // PagingRecyclerView's start value is passed straight through as the API offset.
                getHottestListBoard(start, pageSize);
            }

            @Override
            public BaseRvAdapter.SampleViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
                // The inflated width is overridden with mStaggerItemWidth so every card in a
                // column has the same width.
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.flower_grid_big_item, parent, false);
                ViewGroup.LayoutParams mLayoutParams = view.getLayoutParams();
                mLayoutParams.width = mStaggerItemWidth;
                view.setLayoutParams(mLayoutParams);
                HomeLiveAndHotItemHolder holder = new HomeLiveAndHotItemHolder(view);
                return holder;
            }

            @Override
            public void bindData(BaseRvAdapter.SampleViewHolder holder, int position, Object item) {
                // Every item in the adapter data is expected to be a Trend, from either the cache
                // or the API.
                final Trend mTrendItem = (Trend) item;

                if (holder != null && holder instanceof HomeLiveAndHotItemHolder) {
                    final HomeLiveAndHotItemHolder viewHolder = (HomeLiveAndHotItemHolder) holder;

                    //调整trend封面高度
                    if (mTrendItem.getCoverImgHeight() > 0) {
                        adjustViewHeight(viewHolder.mIv_display, mTrendItem.getCoverImgHeight());
                    } else {
                        adjustDefaultViewHeight(viewHolder.mIv_display);
                    }
                    // The location is always shown, with the default string when the city is
                    // empty.
                    viewHolder.mTv_live_location.setVisibility(View.VISIBLE);
                    // 展示图
                    Glide.with(getContext().getApplicationContext())
                            .load(mTrendItem.getCoverImg())
                            .placeholder(R.drawable.blank)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .centerCrop()
                            .animate(R.anim.fade_in_image)
                            .into(viewHolder.mIv_display);
                    // 位置
                    if (TextUtils.isEmpty(mTrendItem.getCity())) {
                        viewHolder.mTv_live_location.setText(R.string.loaction_default);
                    } else {
                        viewHolder.mTv_live_location.setText(mTrendItem.getCity());
                    }
                    //标题
                    if (viewHolder.mTv_live_show_title != null) {
                        if (TextUtils.isEmpty(mTrendItem.getWords())) {
                            viewHolder.mTv_live_show_title.setVisibility(View.GONE);
                        } else {
                            viewHolder.mTv_live_show_title.setVisibility(View.VISIBLE);
                            viewHolder.mTv_live_show_title.setText(mTrendItem.getWords());
                        }
                    }
                    //个人信息相关
                    final Trend.ExtObjMap mTrendObj = mTrendItem.getExtObjMap();
                    // The type tag, avatar, nickname, likes count and tap handler are only set
                    // when the trend has an ExtObjMap.
                    if (mTrendObj != null) {
                        final UserProfile mUserInfo = mTrendObj.user;
                        //直播 or 回放
                        final Trend.ExtObjMap.Live mLive = mTrendObj.getLive();
                        final String resourcetype = mTrendItem.getResourceType();
                        final Trend.ExtObjMap.TrendStat mStat = mTrendObj.getTrendStat();
                        // 直播tag
                        viewHolder.mIv_tag.setVisibility(View.VISIBLE);

                        if ("1".equals(resourcetype)) {
                            viewHolder.mIv_tag.setVisibility(View.GONE);
                        }
                        //直播
                        if ("3".equals(resourcetype) && mLive != null) {
                            // Status 2 shows the ongoing icon, status 3 the outdated icon, and any
                            // other status leaves the image unchanged.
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
                        //视频
                        if ("2".equals(resourcetype)) {
                            viewHolder.mIv_tag.setImageResource(R.drawable.ic_tag_video);
                        }

                        //用户相关信息
                        if (mUserInfo != null) {
                        viewHolder.mCiv_user_img.setIsShowVip(mUserInfo.vSign);
                        // A null or empty avatar is turned into an empty string before it is
                        // loaded.
                        String url = StringUtil.isNullOrEmpty(mUserInfo.avatar) ? "" : mUserInfo.avatar;
                        Glide.with(getActivity().getApplicationContext())
                                .load(url)
                                .asBitmap()
                                .placeholder(R.drawable.default_head_60x60)
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .centerCrop()
                                .animate(R.anim.fade_in_image)
                                .into(viewHolder.mCiv_user_img);
                        viewHolder.mCiv_user_img.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Opens the author's home page by user id.
                                UserHomePageActivity.showUserHomePageActivity(getActivity(), mUserInfo.id);
                            }
                        });

                        //昵称
                        viewHolder.mTv_nick_name.setText(mUserInfo.getNickname());
                        }

                        if (mStat != null) {
                            // Only the likes count is shown from the stats, converted to text.
                            viewHolder.mTv_count.setText(String.valueOf(mStat.getLikesCount()));
                        }
                        // Taps on type "3" with a live object join the live room when the status
                        // is 2 and open the replay for any other status; everything else,
                        // including type "3" without a live object, opens trend details by id. For
                        // example, type "3" with status 3 goes to the replay.
                        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //直播跳转，直播观看，跳转回放
                                if ("3".equals(resourcetype) && mLive != null) {
                                    if (mLive.getStatus() == 2) {
                                        LiveJoinedActivity.join(getActivity(), mTrendItem);
                                    } else {
                                        LiveReplayActivity.watch(getActivity(), mTrendItem);
                                    }
                                } else {
                                    //trend跳转
                                    TrendInfoActivity.showTrendInfoActivity(getActivity(), mTrendItem.getId());
                                }
                            }
                        });
                    }
                }
            }

            @Override
            public void allDataFetchDoneStart() {
                // Adds the common empty-list view, using the divider set up below.
                addEmptyView(R.string.no_list_common, mHotestRv, mDivider);
            }

            @Override
            public void allDataFetchStart() {

            }

            @Override
            public void allDataFetchDoneEnd() {

            }
        });
        // Read after init; the response handler reads it again if it is still null.
        mHotestAdapter = mHotestRv.getDataAdapter();

        mDivider = new ExtensionGridItemDecoration(getActivity(), 2, false);
        // The lookup gets the adapter and the manager's span count, which is 2 here.
        mLayoutManager.setSpanSizeLookup(new HeaderSpanSizeLookup(mHotestAdapter, mLayoutManager.getSpanCount()));
        mHotestRv.setLayoutManager(mLayoutManager);
        mHotestRv.addItemDecoration(mDivider);
    }

    /**
     * 获取最热
     */
    private void getHottestListBoard(final int offset, final int pageSize) {
        //加入缓存读取
        if (offset == 0) {
            Cache.getTmpList("CACHE_HOME_PAGE_TAG_OTHER_BASE" + mTrendTag.getTabId(), Trend.class, new Cache.CacheCallback<ArrayList>() {
                @Override
                public void onCompleted(ArrayList obj) {
                    ArrayList<Trend> cacheList = (ArrayList<Trend>) obj;
                    // Only a non-empty cached list replaces the adapter data; a null or empty one
                    // leaves the list as it is.
                    if (cacheList != null && cacheList.size() > 0) {
                        removeEmptyView(mHotestRv, mDivider);
                        mHotestRv.getDataAdapter().getData().clear();
                        mHotestRv.getDataAdapter().getData().addAll(cacheList);
                        mHotestRv.getDataAdapter().notifyDataSetChanged();
                    }
                }
            });
        }

        // The request is tagged with this fragment, matching the dequeue in onDestroy.
        ApiClientHelper.getApi(ApiSetting.getTabTrend(mTrendTag.getTabId(), offset, pageSize),
                new TypeToken<ArrayList<Trend>>() {
                },
                new Response.Listener<ApiResult<ArrayList<Trend>>>() {
                    @Override
                    public void onResponse(ApiResult<ArrayList<Trend>> TrendResult) {
                        // On an unsuccessful result, the server message is reported to the list
                        // and the empty view is added.
                        if (!TrendResult.success) {
                            mHotestRv.dataFetchFail(TrendResult.getMsg());
                            addEmptyView(R.string.no_list_common, mHotestRv, mDivider);
                            return;
                        } else {
                            //正常获取热门推荐
                            ArrayList<Trend> list = TrendResult.getResult();
                            // A non-empty page removes the empty view and goes to dataFetchDone,
                            // while a null or empty page reports dataFetchDone(null).
                            if (list != null && list.size() > 0) {
                                removeEmptyView(mHotestRv, mDivider);
                                if (mHotestAdapter == null) {
                                    mHotestAdapter = mHotestRv.getDataAdapter();
                                }
                                //缓存起始页
                                if (offset == 0) {
                                    // Only the first page is cached, under the same key the read
                                    // above uses.
                                    Cache.setTmp("CACHE_HOME_PAGE_TAG_OTHER_BASE" + mTrendTag.getTabId(), list);
                                }
                                mHotestRv.dataFetchDone(list);
                            } else {
                                mHotestRv.dataFetchDone(null);
                            }
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A network error reports a fixed message string instead of anything from the
                // VolleyError.
                mHotestRv.dataFetchFail(getString(R.string.no_wan_line));
                addEmptyView(R.string.no_list_common, mHotestRv, mDivider);

            }
        }, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page name is the runtime class's simple name, so a subclass is reported under its
        // own name.
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Uses the same name as onPageStart so the start and end pair up.
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dequeues the requests tagged with this fragment in getHottestListBoard.
        ApiClientHelper.dequeue(this);
    }

    @Override
    public boolean getRefreshStatus() {
        // Records a refresh analytics event each time it is called and always returns false.
        MobclickAgent.onEvent(getActivity(), AnalysisConstant.EVENT_HOME_MAOCON_FRASH);
        return false;
    }
}
