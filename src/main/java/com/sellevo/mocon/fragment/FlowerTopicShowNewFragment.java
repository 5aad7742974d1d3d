/*
 * Shows a two-column staggered grid of the newest trends for one activity board, loaded page by
 * page from the server, and keeps shown cards current through local broadcasts. onCreate reads the
 * board id from the arguments and registers a receiver that swaps in any updated trend whose id is
 * already listed. onCreateView sets up the paging list: its fetchData callback sends the request,
 * and the response goes back to the list through dataFetchDone or dataFetchFail. bindData then
 * fills each card. onDestroy cancels requests tagged with this fragment and unregisters the
 * receiver.
 */
package com.sellevo.mocon.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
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
import com.sellevo.mocon.model.HomeLiveAndHotItemHolder;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class FlowerTopicShowNewFragment extends BaseFragment {

    private PagingRecyclerView mLatestRv;
    private HFRecyclerViewAdapter mLatestAdapter;
    private static final int PAGE_SIZE = 10;
    /**
     * Board id sent with every list request. newInstance sets it and also stores it in the
     * arguments, so a fragment the system re-creates from its arguments gets the same id back in
     * onCreate.
     */
    private int ACTIVITY_ID;
    /**
     * Fixed search type passed with every board-list request.
     */
    private static final String SEARCH_TYPE = "newtrends";

    private LocalBroadcastManager lbm;

    private BroadcastReceiver broadcastReceiver;

    /**
     * The framework re-creates fragments through this no-argument constructor, so all setup data
     * must travel in the arguments Bundle.
     */
    public FlowerTopicShowNewFragment() {

    }

    /**
     * Use this factory rather than the constructor so the id is stored under "activity_id", the
     * key that onCreate reads.
     */
    public static FlowerTopicShowNewFragment newInstance(int activityId) {
        FlowerTopicShowNewFragment fragment = new FlowerTopicShowNewFragment();
        fragment.ACTIVITY_ID = activityId;
        Bundle args = new Bundle();
        args.putInt("activity_id", activityId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Uses the current field as the default, so a missing key keeps the value newInstance
            // assigned.
            ACTIVITY_ID = getArguments().getInt("activity_id", ACTIVITY_ID);
        }
        lbm = LocalBroadcastManager.getInstance(getActivity());
        // Replaces cached trends with the edited copy carried in a change broadcast, so a like or
        // subscription made on another screen shows up without a reload.
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Trend trend = (Trend) intent.getSerializableExtra("trend");
                if (trend != null) {
                    ArrayList<Trend> trendList = mLatestAdapter.getData();
                    int size = trendList.size();
                    // Checks every position, so each duplicate of the same id is replaced. For
                    // example, if trend "42" sits at positions 3 and 7, both are replaced and only
                    // those two rows are redrawn.
                    for (int i = 0; i < size; i++) {
                        if (trend.getId().equals(trendList.get(i).getId())) {
                            mLatestAdapter.getData().set(i, trend);
                            mLatestAdapter.notifyMyItemChanged(i);
                        }
                    }
                }
            }
        };
        // Registered here and unregistered in onDestroy. The two calls must stay paired or the
        // manager keeps a reference to this fragment.
        lbm.registerReceiver(broadcastReceiver, new IntentFilter("com.sellevo.mocon.core.model.trend.broadcast.change"));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View parentView = inflater.inflate(R.layout.fragment_home_tag_content, container, false);
        initView(parentView);
        return parentView;
    }

    private void initView(View view) {
        mLatestRv = (PagingRecyclerView) view.findViewById(R.id.rv_content);
        initHFRecyclerView();
    }

    //初始化RecyclerView
    private void initHFRecyclerView() {
        // Two vertical columns. The span count also feeds the header span lookup below.
        ExStaggeredGridLayoutManager mLayoutManager = new ExStaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        // The list and the request both use PAGE_SIZE, so every fetch asks for the same number of
        // items the list expects per page.
        mLatestRv.setPageSize(PAGE_SIZE);
        mLatestRv.init(new PagingRecyclerView.SampleActionListener() {
            // Only the start offset is forwarded. The request always uses PAGE_SIZE regardless of
            // the pageSize argument.
            @Override
            public void fetchData(int start, int pageSize) {
                //异步请求数据
                getLatestTrendList(start);
            }

            @Override
            public BaseRvAdapter.SampleViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.flower_grid_big_item, parent, false);
                // Forces the card width to the precomputed column width so every card fits one
                // grid column.
                ViewGroup.LayoutParams mLayoutParams = view.getLayoutParams();
                mLayoutParams.width = mStaggerItemWidth;
                view.setLayoutParams(mLayoutParams);
                return new HomeLiveAndHotItemHolder(view);
            }

            @Override
            public void bindData(BaseRvAdapter.SampleViewHolder holder, int position, Object item) {
                final Trend mTrendItem = (Trend) item;
                if (holder != null && holder instanceof HomeLiveAndHotItemHolder) {
                    final HomeLiveAndHotItemHolder viewHolder = (HomeLiveAndHotItemHolder) holder;
                    // A positive cover height sizes the image from that height; zero or a negative
                    // value falls back to the default height.
                    if (mTrendItem.getCoverImgHeight() > 0) {
                        adjustViewHeight(viewHolder.mIv_display, mTrendItem.getCoverImgHeight());
                    } else {
                        adjustDefaultViewHeight(viewHolder.mIv_display);
                    }
                    if (TextUtils.isEmpty(mTrendItem.getCity())) {
                        viewHolder.mTv_live_location.setText(R.string.loaction_default);
                    } else {
                        viewHolder.mTv_live_location.setText(mTrendItem.getCity());
                    }
                    String coverUrl = mTrendItem.getCoverImg();
                    // Resource type "1" shows the blurred cover until the viewer has subscribed;
                    // all other types always show the normal cover.
                    if ("1".equals(mTrendItem.getResourceType())) {
                        if (!mTrendItem.isSubscribed) {
                            coverUrl = mTrendItem.getCoverBlurImg();
                        }
                    }
                    // Loads through the application context so the image request is not tied to
                    // this fragment's view lifecycle.
                    Glide.with(getContext().getApplicationContext())
                            .load(coverUrl)
                            .placeholder(R.drawable.blank)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .centerCrop()
                            .animate(R.anim.fade_in_image)
                            .into(viewHolder.mIv_display);
                    // Null-checked because the title view may be missing from the item layout.
                    if (viewHolder.mTv_live_show_title != null) {
                        if (TextUtils.isEmpty(mTrendItem.getWords())) {
                            viewHolder.mTv_live_show_title.setVisibility(View.GONE);
                        } else {
                            viewHolder.mTv_live_show_title.setVisibility(View.VISIBLE);
                            viewHolder.mTv_live_show_title.setText(mTrendItem.getWords());
                        }
                    }
                    final Trend.ExtObjMap mTrendObj = mTrendItem.getExtObjMap();
                    final UserProfile mUserInfo = mTrendObj != null ? mTrendObj.user : null;
                    // When the extension map is null, none of the tag, user, like count or click
                    // handling below runs for this card.
                    if (mTrendObj != null) {
                        final Trend.ExtObjMap.Live mLive = mTrendObj.getLive();
                        final String resourcetype = mTrendItem.getResourceType();
                        Trend.ExtObjMap.TrendStat mStat = mTrendObj.getTrendStat();
                        // Reset to visible first because holders are recycled and an earlier type
                        // "1" card may have hidden it.
                        viewHolder.mIv_tag.setVisibility(View.VISIBLE);
                        if ("1".equals(resourcetype)) {
                            viewHolder.mIv_tag.setVisibility(View.GONE);
                        }
                        if ("3".equals(resourcetype)) {
                            if (mLive != null) {
                                // 2: live ongoing, 3: live finished
                                switch (mLive.getStatus()) {
                                    case 2:
                                        viewHolder.mIv_tag.setImageResource(R.drawable.ic_tag_live_ongoing);
                                        break;
                                    case 3:
                                        viewHolder.mIv_tag.setImageResource(R.drawable.ic_tag_outdate);
                                        break;
                                }
                            }
                        }
                        if ("2".equals(resourcetype)) {
                            viewHolder.mIv_tag.setImageResource(R.drawable.ic_tag_video);
                        }

                        if (mUserInfo != null) {
                        viewHolder.mCiv_user_img.setIsShowVip(mUserInfo.vSign);

                        // A null or empty avatar becomes an empty string before loading, and the
                        // placeholder stays in the view while it loads.
                        String url = StringUtil.isNullOrEmpty(mUserInfo.avatar) ? "" : mUserInfo.avatar;
                        Glide.with(getActivity().getApplicationContext())
                                .load(url).asBitmap()
                                .placeholder(R.drawable.default_head_60x60)
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .centerCrop()
                                .animate(R.anim.fade_in_image)
                                .into(viewHolder.mCiv_user_img);
                        viewHolder.mCiv_user_img.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                UserHomePageActivity.showUserHomePageActivity(getActivity(), mUserInfo.id);
                            }
                        });
                        viewHolder.mTv_nick_name.setText(mUserInfo.getNickname());
                        }
                        if (mStat != null) {
                            viewHolder.mTv_count.setText(String.valueOf(mStat.getLikesCount()));
                        }
                        // Type "3" with live status 2 joins the live show, and any other status
                        // opens the replay; type "3" without live data does nothing. All other
                        // types open the trend detail screen by id.
                        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if ("3".equals(resourcetype)) {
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
                    }

                }
            }
        });

        // Taken only after init, which creates the adapter. The receiver and the span lookup both
        // depend on it.
        mLatestAdapter = mLatestRv.getDataAdapter();

        ExtensionGridItemDecoration mRecycleItemDivider = new ExtensionGridItemDecoration(getActivity(), 2, false);
        mLayoutManager.setSpanSizeLookup(new HeaderSpanSizeLookup(mLatestAdapter, mLayoutManager.getSpanCount()));
        mLatestRv.setLayoutManager(mLayoutManager);
        mLatestRv.addItemDecoration(mRecycleItemDivider);
    }

    private void getLatestTrendList(int offset) {
        // The request is tagged with this fragment so the dequeue call in onDestroy can cancel it.
        ApiClientHelper.getApi(ApiSetting.activityBoardList(ACTIVITY_ID, SEARCH_TYPE, offset, PAGE_SIZE),
                new TypeToken<ArrayList<Trend>>() {
                },
                new Response.Listener<ApiResult<ArrayList<Trend>>>() {

                    @Override
                    public void onResponse(ApiResult<ArrayList<Trend>> TrendResult) {
                        // A server-side failure passes the server's message to the list.
                        if (!TrendResult.success) {
                            mLatestRv.dataFetchFail(TrendResult.getMsg());
                        } else {
                            // A result that is not a list is finished as an empty page instead of
                            // failing.
                            if (!(TrendResult.getResult() instanceof ArrayList)) {
                                mLatestRv.dataFetchDone(new ArrayList<Trend>());
                            } else {
                                ArrayList<Trend> list = (ArrayList<Trend>) TrendResult.getResult();
                                // An empty or null page is reported as null rather than as an
                                // empty list.
                                if (list != null && list.size() > 0) {
                                    if (mLatestAdapter == null) {
                                        mLatestAdapter = mLatestRv.getDataAdapter();
                                    }
                                    mLatestRv.dataFetchDone(list);
                                } else {
                                    mLatestRv.dataFetchDone(null);
                                }
                            }
                        }
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Any transport error shows the fixed no-network string instead of the
                        // error detail.
                        mLatestRv.dataFetchFail(getResources().getString(R.string.no_wan_line));
                    }
                }, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause so the analytics agent times how long this page is
        // visible.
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
        // Cancels in-flight requests before the receiver is dropped, so no response arrives after
        // teardown.
        ApiClientHelper.dequeue(this);
        lbm.unregisterReceiver(broadcastReceiver);
    }

}
