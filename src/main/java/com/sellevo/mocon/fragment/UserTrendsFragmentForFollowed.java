/*
 * Shows the feed of trends from followed users, reusing UserTrendsFragment's list with its flags
 * set for refreshable items that show user info. The first page is shown from a local cache, then
 * replaced by the network result, which is cached again. A header row counts new follow pushes.
 * The count comes from HomePageActivity, is raised by GTPushManager callbacks and is cleared by
 * tapping the header; a loader reads the newest push message to show its avatar. A local broadcast
 * swaps changed trends into the list in place. Returning to the screen after onStop, or when the
 * activity reports new trends, triggers a full refresh.
 */
package com.sellevo.mocon.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.reflect.TypeToken;
import com.sellevo.mocon.R;
import com.sellevo.mocon.activity.HomePageActivity;
import com.sellevo.mocon.activity.NewMessageCenterActivity;
import com.sellevo.mocon.core.common.AnalysisConstant;
import com.sellevo.mocon.core.model.Trend;
import com.sellevo.mocon.core.network.ApiClientHelper;
import com.sellevo.mocon.core.network.ApiResult;
import com.sellevo.mocon.core.network.ApiSetting;
import com.sellevo.mocon.core.utils.ToastUtil;
import com.sellevo.mocon.core.view.recyclerView.PagingRecyclerView;
import com.sellevo.mocon.database.DbPushMessagerLoader;
import com.sellevo.mocon.database.cache.model.Cache;
import com.sellevo.mocon.model.PushData;
import com.sellevo.mocon.push.GTPushManager;
import com.umeng.analytics.MobclickAgent;
import com.will.network.images.round.CircleImageView;

import java.util.ArrayList;

public class UserTrendsFragmentForFollowed extends UserTrendsFragment implements GTPushManager.onNewFollowMessageListener, LoaderManager.LoaderCallbacks<ArrayList<PushData>>, PagingRecyclerView.OnPageRefreshListener {

    /**
     * Loader id used by initLoader to get the push message loader from onCreateLoader.
     */
    private static final int FOLLOEW_LOADER_ID = 100;

    private View rootView;
    private RelativeLayout mNew_message_header;
    private PagingRecyclerView.DataAdapter mFollowAdapter;
    private ViewHolder mHolder;
    /**
     * Seeded from the activity in onCreateView, increased by one per follow push, and reset to 0
     * when the header is tapped.
     */
    private int mNewTreadCount = 0;
    private HomePageActivity mActivity;

    private BroadcastReceiver broadcastReceiver;
    private LocalBroadcastManager lbm;
    /**
     * Set in onStop so that the next onResume refreshes the list. Once set, it stays true.
     */
    private boolean backFromStop = false;

    @Override
    public boolean showDelBtn() {
        return false;
    }

    @Override
    public boolean showUserInfo() {
        return true;
    }

    @Override
    public boolean showFollowBtn() {
        return false;
    }

    @Override
    public boolean canRefresh() {
        return true;
    }

    @Override
    public void fetchData(final int start, int pageSize) {
        // Only for the first page, cached trends are appended straight into the adapter's data
        // list, ahead of the network response.
        if (start == 0) {
            Cache.getTmpList("CACHE_FOLLOWED_TREND_LIST", Trend.class, new Cache.CacheCallback<ArrayList>() {
                @Override
                public void onCompleted(ArrayList obj) {
                    ArrayList<Trend> cacheList = obj;
                    if (cacheList != null && cacheList.size() > 0) {
                        mRecyclerView.getDataAdapter().getData().addAll(cacheList);
                    }
                }
            });
        }
        // Cancels any pending request with the same tag, so only the latest page request delivers.
        // onDestroy uses the same tag.
        ApiClientHelper.dequeue("getFollowedTrends");
        ApiClientHelper.getApi(ApiSetting.getFollowedTrendUrl(start, pageSize),
                new TypeToken<ArrayList<Trend>>() {
                },
                new Response.Listener<ApiResult<ArrayList<Trend>>>() {
                    @Override
                    public void onResponse(ApiResult<ArrayList<Trend>> result) {

                        // Unlike UserPhotoFragment, a failure shows a toast instead of an empty
                        // view.
                        if (!result.success) {
                            mRecyclerView.dataFetchFail(result.getMsg());
                            ToastUtil.displayLongToastMsg(getContext(), result.getMsg());
                        } else {
                            if (result.getResult() instanceof ArrayList
                                    && !result.getResult().isEmpty()) {
                                removeEmptyView(mRecyclerView, mDivider);
                                mRecyclerView.dataFetchDone(result.getResult());
                            } else {
                                mRecyclerView.dataFetchDone(null);
                            }
                            // Only a first-page result is cached, under the same key the
                            // first-page read uses. It is cached even when the result is empty.
                            if (start == 0) {
                                Cache.setTmp("CACHE_FOLLOWED_TREND_LIST", result.getResult());
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        ToastUtil.displayShortToastMsg(getContext(), "网络不给力");
                        mRecyclerView.dataFetchFail("网络不给力");
                    }
                }, "getFollowedTrends");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The header is inflated with no parent. It is attached to the adapter only when there are
        // unseen follow messages.
        mNew_message_header = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.follow_list_item_header_layout, null);
        GTPushManager.getInstance().addNewFollowMessageListener(this);
        mHolder = new ViewHolder(mNew_message_header);
        mNew_message_header.setOnClickListener(this);
        // Requires the host to be HomePageActivity; the cast fails for any other activity.
        mActivity = (HomePageActivity) getActivity();
        if (mActivity != null) {
            mNewTreadCount = mActivity.getNewMessageCount();
        }
        lbm = LocalBroadcastManager.getInstance(getActivity());
        // Removes a receiver left from an earlier view, so one receiver at most stays registered.
        if (broadcastReceiver != null) {
            lbm.unregisterReceiver(broadcastReceiver);
        }
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Replaces every list entry whose id matches the broadcast trend and notifies each
                // position. For example, a match at index 4 is swapped and redrawn alone.
                Trend trend = (Trend) intent.getSerializableExtra("trend");
                if (trend != null) {
                    ArrayList<Trend> trendList = (ArrayList<Trend>) (ArrayList) mRecyclerView.getDataAdapter().getData();
                    int size = trendList.size();
                    for (int i = 0; i < size; i++) {
                        if (trend.getId().equals(trendList.get(i).getId())) {
                            mRecyclerView.getDataAdapter().getData().set(i, trend);
                            mRecyclerView.getDataAdapter().notifyMyItemChanged(i);
                        }
                    }
                }
            }
        };
        lbm.registerReceiver(broadcastReceiver, new IntentFilter("com.sellevo.mocon.core.model.trend.broadcast.change"));
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs once per fragment instance. The header is added only if the count is above zero and
        // no header is present yet; the loader then fills its avatar.
        if (mFollowAdapter == null) {
            mFollowAdapter = mRecyclerView.getDataAdapter();
            mRecyclerView.setOnPageRefreshListener(this);
            if (mNewTreadCount > 0 && !mFollowAdapter.hasHeader()) {
                mHolder.mTv_Msg_count.setText(String.valueOf(mNewTreadCount));
                getLoaderManager().initLoader(FOLLOEW_LOADER_ID, null, this);
                mFollowAdapter.setHeaderView(mNew_message_header);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume refreshes only when the activity reports a new trend. After any onStop,
        // every resume refreshes.
        if (mActivity.hasNewTrend() || backFromStop) {
            mActivity.showNewTrendNotify(false);
            mRecyclerView.refreshData();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        backFromStop = true;
    }

    @Override
    public void onNewFollowTrendReceiver(String what, PushData msg) {
        // The count rises even before the view exists. The header text and avatar are updated only
        // once mRecyclerView is set.
        mNewTreadCount += 1;
        if (mRecyclerView != null) {
            if (mFollowAdapter == null) {
                mFollowAdapter = mRecyclerView.getDataAdapter();
            }
            // On the first push the header is attached and shows the sender avatar from the push.
            // Later pushes update only the count.
            if (mFollowAdapter != null && !mFollowAdapter.hasHeader()) {
                mFollowAdapter.setHeaderView(mNew_message_header);
                mHolder.mIv_Header.setIsShowVip(msg.vSign);
                Glide.with(getActivity().getApplicationContext())
                        .load(msg.getUrl())
                        .asBitmap()
                        .placeholder(R.drawable.default_head_60x60)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .centerCrop()
                        .animate(R.anim.fade_in_image)
                        .into(mHolder.mIv_Header);
            }
            mHolder.mTv_Msg_count.setText(String.valueOf(mNewTreadCount));
        }
    }

    @Override
    public void onNewFansNumReceiver(PushData msg) {

    }

    @Override
    public Loader<ArrayList<PushData>> onCreateLoader(int id, Bundle args) {
        return new DbPushMessagerLoader(getActivity(), 1, 0);
    }

    @Override
    public void onLoadFinished(Loader<ArrayList<PushData>> loader, ArrayList<PushData> data) {
        // Only the first message from the loader supplies the header avatar; an empty result
        // leaves the header image unchanged.
        if (data != null && 0 < data.size()) {
            PushData customMsg = data.get(0);
            mHolder.mIv_Header.setIsShowVip(customMsg.vSign);
            Glide.with(getActivity().getApplicationContext())
                    .load(customMsg.getUrl())
                    .asBitmap()
                    .error(R.drawable.default_head_60x60)
                    .placeholder(R.drawable.default_head_60x60)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .centerCrop()
                    .animate(R.anim.fade_in_image)
                    .into(mHolder.mIv_Header);
        }
    }

    @Override
    public void onLoaderReset(Loader<ArrayList<PushData>> loader) {

    }

    @Override
    public void onClick(View v) {
        // Handles only clicks from the view with id new_message_header_parent. It opens the
        // message center, zeroes both the activity's and the local counts, and removes the header.
        switch (v.getId()) {
            case R.id.new_message_header_parent:
                startTargetActivity(NewMessageCenterActivity.class);
                mActivity.clearNewMessageCount();
                mNewTreadCount = 0;
                mFollowAdapter.removeHeader();
                break;
            default:
                break;
        }
    }

    /**
     * Holds the header's avatar and count views, found once when the header is inflated.
     */
    public class ViewHolder {
        CircleImageView mIv_Header;
        TextView mTv_Msg_count;

        public ViewHolder(View view) {
            mIv_Header = (CircleImageView) view.findViewById(R.id.iv_user_img);
            mTv_Msg_count = (TextView) view.findViewById(R.id.tv_message_count);
        }
    }

    @Override
    public boolean getRefreshStatus() {
        // Only logs the refresh event; it always returns false.
        MobclickAgent.onEvent(getActivity(), AnalysisConstant.EVENT_FOCUS_REFRESH);
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the tagged feed request and unregisters the broadcast receiver added in
        // onCreateView.
        ApiClientHelper.dequeue("getFollowedTrends");
        lbm.unregisterReceiver(broadcastReceiver);
    }
}
