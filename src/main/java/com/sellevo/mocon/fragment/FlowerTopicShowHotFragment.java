/*
 * Shows the hottest trends of one activity in a two-column staggered grid that loads its data page
 * by page from the server. The PagingRecyclerView drives the flow: its fetchData callback calls
 * getHotestListBoard, whose response hands each page back through dataFetchDone or dataFetchFail,
 * and its bindData callback fills each card from a Trend. A local broadcast receiver, registered
 * in onCreate and removed in onDestroy, swaps in an updated Trend wherever its id matches an item
 * already in the adapter. Requests are tagged with the fragment so onDestroy can dequeue them, and
 * analytics page start and end follow onResume and onPause.
 */
package com.sellevo.mocon.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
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

/**
 * @Description: 花式秀-最热
 */
public class FlowerTopicShowHotFragment extends BaseFragment {
    /**
     * Number of trends asked for per request. The same value is given to the paging view, so the
     * view's page size and the server's count agree.
     */
    private static final int PAGE_SIZE = 10;
    /** 最热搜索类型 */
    private static final String SEARCH_TYPE = "hottrends";

    /** 最热页面内容视图 */
    private PagingRecyclerView mHotestRv;
    /** 最热视频页面适配器 */
    private HFRecyclerViewAdapter mHotestAdapter;
    /** 活动id */
    private int ACTIVITY_ID;

    //刷新或者添加数据广播
    private LocalBroadcastManager lbm;
    /**
     * Kept in a field so that onDestroy unregisters the same instance that onCreate registered.
     */
    private BroadcastReceiver broadcastReceiver;

    /**
     * Stores the id both in the field and in the arguments bundle. When the system recreates the
     * fragment through its no-argument constructor the field is lost, but the bundle survives and
     * onCreate reads the id back from it.
     */
    public static FlowerTopicShowHotFragment newInstance(int activityId) {
        FlowerTopicShowHotFragment fragment = new FlowerTopicShowHotFragment();
        fragment.ACTIVITY_ID = activityId;
        Bundle args = new Bundle();
        args.putInt("activityId", activityId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The current field value is the default, so a bundle without the key keeps whatever
            // newInstance set.
            ACTIVITY_ID = getArguments().getInt("activityId", ACTIVITY_ID);
        }
        lbm = LocalBroadcastManager.getInstance(getActivity());
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A broadcast without a trend extra is ignored.
                Trend trend = (Trend)intent.getSerializableExtra("trend");
                if(trend != null){
                    // Every item whose id equals the broadcast trend's id is replaced and
                    // refreshed, so duplicates of one trend are all updated. Ids are compared with
                    // equals on the broadcast trend's id, so that id must not be null.
                    ArrayList<Trend> trendList = mHotestAdapter.getData();
                    int size = trendList.size();
                    for(int i = 0;i<size;i++){
                        if(trend.getId().equals(trendList.get(i).getId())){
                            mHotestAdapter.getData().set(i,trend);
                            mHotestAdapter.notifyMyItemChanged(i);
                        }
                    }
                }
            }
        };
        // Listens only for the app-local trend change action, so changes made elsewhere in the app
        // reach this list without a system-wide broadcast.
        lbm.registerReceiver(broadcastReceiver,new IntentFilter("com.sellevo.mocon.core.model.trend.broadcast.change"));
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
        mHotestRv = (PagingRecyclerView) view.findViewById(R.id.rv_content);
        if (mHotestRv != null) {
            initHFRecyclerView();
        }
    }

    private void initHFRecyclerView() {
        // Two columns. The span count read from this manager is also passed to the header lookup.
        final ExStaggeredGridLayoutManager mLayoutManager = new ExStaggeredGridLayoutManager(2, ExStaggeredGridLayoutManager.VERTICAL);

        // 设置回调业务代码
        mHotestRv.init(new PagingRecyclerView.SampleActionListener() {
            @Override
            public void fetchData(int start, int pageSize) {
                // The start index from the paging view is sent to the server unchanged as the
                // offset.
                getHotestListBoard(start);
            }

            @Override
            public BaseRvAdapter.SampleViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
                //todo 此处要根据实际需求来
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.flower_grid_big_item, parent, false);
                // Each card is given the inherited mStaggerItemWidth as its width, while its
                // height is set for each item in bindData.
                ViewGroup.LayoutParams mLayoutParams = view.getLayoutParams();
                mLayoutParams.width = mStaggerItemWidth;
                view.setLayoutParams(mLayoutParams);
                HomeLiveAndHotItemHolder holder = new HomeLiveAndHotItemHolder(view);
                return holder;
            }

            @Override
            public void bindData(BaseRvAdapter.SampleViewHolder holder, int position, Object item) {
                final Trend mTrendItem = (Trend) item;
                if (holder != null && holder instanceof HomeLiveAndHotItemHolder) {
                    final HomeLiveAndHotItemHolder viewHolder = (HomeLiveAndHotItemHolder) holder;

                    // A positive cover height sizes the image from that value. Zero or a negative
                    // height uses the default height.
                    if(mTrendItem.getCoverImgHeight() > 0){
                        adjustViewHeight(viewHolder.mIv_display,mTrendItem.getCoverImgHeight());
                    }else{
                        adjustDefaultViewHeight(viewHolder.mIv_display);
                    }
                    //如果有地址就展示 如果没有默认的地理位置
                    if (TextUtils.isEmpty(mTrendItem.getCity())) {
                        viewHolder.mTv_live_location.setText(R.string.loaction_default);
                    } else {
                        viewHolder.mTv_live_location.setText(mTrendItem.getCity());
                    }

                    // 根据不同类型 解析不同的数据模型显示到UI
                    String coverUrl = mTrendItem.getCoverImg();
                    //如果是动态并且是未订阅状态时，显示封面图片的模糊图
                    if("1".equals(mTrendItem.getResourceType()) && !mTrendItem.isSubscribed){
                        // For example, a resource type "2" item keeps getCoverImg even when
                        // isSubscribed is false.
                        coverUrl = mTrendItem.getCoverBlurImg();
                    }
                    // The application context ties the load to the application rather than to this
                    // fragment. The blank placeholder fills the image until the cover arrives.
                    Glide.with(getContext().getApplicationContext())
                            .load(coverUrl).placeholder(R.drawable.blank)
                            .diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop()
                            .animate(R.anim.fade_in_image).into(viewHolder.mIv_display);

                    // An empty title is hidden with GONE so that it takes no space in the card.
                    if (viewHolder.mTv_live_show_title != null) {
                        if (TextUtils.isEmpty(mTrendItem.getWords())) {
                            viewHolder.mTv_live_show_title.setVisibility(View.GONE);
                        } else {
                            viewHolder.mTv_live_show_title.setVisibility(View.VISIBLE);
                            viewHolder.mTv_live_show_title.setText(mTrendItem.getWords());
                        }
                    }

                    Trend.ExtObjMap mTrendObj = mTrendItem.getExtObjMap();
                    // Without extension data there is no user, and the whole block below is
                    // skipped, so the tag, avatar, nickname, like count and item click are not set
                    // for that card.
                    final UserProfile mUserInfo = mTrendObj != null ? mTrendObj.user : null;

                    //根据直播对象显示对应头像 昵称 在线数量  非直播的动态情况 则这些信息全部不显示
                    if (mTrendObj != null) {
                        final Trend.ExtObjMap.Live mLive = mTrendObj.getLive();
                        final String resourcetype = mTrendItem.getResourceType();
                        // 动态类型， 1:动态 2:短视频 3:直播
                        final Trend.ExtObjMap.TrendStat mStat = mTrendObj.getTrendStat();

                        // The tag starts visible and only type "1" hides it; types "2" and "3"
                        // then pick its image. For a type "3" item, live status 2 shows the
                        // ongoing badge, status 3 shows the expired badge, and status 1 sets no
                        // image.
                        viewHolder.mIv_tag.setVisibility(View.VISIBLE);
                        if ("1".equals(resourcetype)) {
                            //动态 直接隐藏角标
                            viewHolder.mIv_tag.setVisibility(View.GONE);
                        }
                        if ("3".equals(resourcetype) && mLive != null) {
                            //直播角标根据 live_status,直播状态。 1:预告 2:直播中 3:已结束
                            switch (mLive.getStatus()) {
                                // The preview status sets no tag image of its own.
                                case 1:
                                    //预告角标
                                    break;
                                case 2:
                                    viewHolder.mIv_tag.setImageResource(R.drawable.ic_tag_live_ongoing);
                                    break;
                                case 3:
                                    //过期角标
                                    viewHolder.mIv_tag.setImageResource(R.drawable.ic_tag_outdate);
                                    break;
                            }
                        }
                        if ("2".equals(resourcetype)) {
                            //视频角标
                            viewHolder.mIv_tag.setImageResource(R.drawable.ic_tag_video);
                        }

                        // 头像 + V
                        if (mUserInfo != null) {
                        viewHolder.mCiv_user_img.setIsShowVip(mUserInfo.vSign);
                        // A null or empty avatar is loaded as an empty string.
                        String mAvatar = StringUtil.isNullOrEmpty(mUserInfo.avatar) ? "" : mUserInfo.avatar;
                        Glide.with(getActivity().getApplicationContext())
                                .load(mAvatar).asBitmap().placeholder(R.drawable.default_head_60x60)
                                .diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop()
                                .animate(R.anim.fade_in_image).into(viewHolder.mCiv_user_img);
                        viewHolder.mCiv_user_img.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // mUserInfo is final and captured, so the click opens the profile
                                // of the user bound at this position.
                                UserHomePageActivity.showUserHomePageActivity(getActivity(), mUserInfo.id);
                            }
                        });

                        //昵称
                        viewHolder.mTv_nick_name.setText(mUserInfo.getNickname());
                        }

                        //计数
                        if (mStat != null) {
                            //点赞数统计
                            viewHolder.mTv_count.setText(String.valueOf(mStat.getLikesCount()));
                        }

                        // 进行获得数据， 并且绑定按钮事件
                        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                            // A live item opens the room only while its status is 2. A type "3"
                            // item with no live data, or with any other status, opens the replay.
                            // Every other type opens the trend detail by id.
                            @Override
                            public void onClick(View v) {
                                if ("3".equals(resourcetype)) {
                                    if (mLive != null && mLive.getStatus() == 2) {
                                        //直播中 进入直播间
                                        LiveJoinedActivity.join(getActivity(), mTrendItem);
                                    } else {
                                        //其他状态 进入直播回顾
                                        LiveReplayActivity.watch(getActivity(),mTrendItem);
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
        // The paging view supplies its adapter after init, so the adapter is read here. The
        // broadcast receiver and the header span lookup both use this reference.
        mHotestAdapter = mHotestRv.getDataAdapter();
        // Spacing decoration for two columns, matching the span count of the layout manager.
        ExtensionGridItemDecoration mRecycleItemDivider = new ExtensionGridItemDecoration(getActivity(), 2, false);

        // 必须加上才能对header进行占位操作
        mLayoutManager.setSpanSizeLookup(new HeaderSpanSizeLookup(mHotestAdapter, mLayoutManager.getSpanCount()));
        mHotestRv.setLayoutManager(mLayoutManager);
        mHotestRv.addItemDecoration(mRecycleItemDivider);
        /**
         * 每页数据获取数量
         */
        mHotestRv.setPageSize(PAGE_SIZE);
    }

    /**
     * 获取最热页面的list数据
     */
    private void getHotestListBoard(int offset) {
        // The fragment itself is the last argument, the same object that onDestroy passes to
        // ApiClientHelper.dequeue.
        ApiClientHelper.getApi(ApiSetting.activityBoardList(ACTIVITY_ID,SEARCH_TYPE,offset, PAGE_SIZE), new TypeToken<ArrayList<Trend>>() {
        }, new Response.Listener<ApiResult<ArrayList<Trend>>>() {
            @Override
            public void onResponse(ApiResult<ArrayList<Trend>> TrendResult) {
                if (TrendResult.success) {
                    ArrayList<Trend> list = TrendResult.getResult();
                    // A null page and an empty page are both reported as null, so the paging view
                    // sees a single end-of-data signal for both.
                    if (list != null && list.size() > 0) {
                        // The adapter is fetched again if the field is still unset when the
                        // response arrives.
                        if (mHotestAdapter == null) {
                            mHotestAdapter = mHotestRv.getDataAdapter();
                        }
                        mHotestRv.dataFetchDone(list);
                    } else {
                        mHotestRv.dataFetchDone(null);
                    }
                } else {
                    // A failed result shows the server's own message. A Volley error, handled
                    // below, shows the fixed network string instead.
                    mHotestRv.dataFetchFail(TrendResult.getMsg());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                mHotestRv.dataFetchFail(getResources().getString(R.string.no_wan_line));
            }
        }, FlowerTopicShowHotFragment.this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page name is the class's simple name. onPause ends the same name, so each start has
        // a matching end.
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
        // Drops the requests registered under this fragment, then unregisters the receiver that
        // onCreate added.
        ApiClientHelper.dequeue(this);
        lbm.unregisterReceiver(broadcastReceiver);
    }
}
