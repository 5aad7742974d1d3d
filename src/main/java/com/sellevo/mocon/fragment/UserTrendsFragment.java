/*
 * Shows a user's published posts (pictures, videos, live and ended live streams) as a paged
 * RecyclerView list and handles the actions on each row. PagingRecyclerView calls fetchData for
 * each page, and the fragment turns the results into rows: getDataItemType picks a row type,
 * createItemViewHolder picks the holder class, and bindData fills it in. A local broadcast swaps
 * in updated Trend objects. Likes, follows, unlocking, gifts, sharing and deleting go through
 * ApiClientHelper, and their callbacks change the adapter's items in place. A scroll listener and
 * the lifecycle methods share playingVideoHoder and mBAutoPlaying, so that at most one video row
 * plays at a time.
 */
package com.sellevo.mocon.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.reflect.TypeToken;
import com.sellevo.mocon.R;
import com.sellevo.mocon.activity.LiveReplayActivity;
import com.sellevo.mocon.activity.MostPopularFlowerActivity;
import com.sellevo.mocon.activity.TagResultActivity;
import com.sellevo.mocon.activity.TopicShowDetailActivity;
import com.sellevo.mocon.activity.TrendInfoActivity;
import com.sellevo.mocon.activity.UserHomePageActivity;
import com.sellevo.mocon.activity.shows.ShowsHomeActivity;
import com.sellevo.mocon.activity.shows.ShowsStyleActivity;
import com.sellevo.mocon.application.HuabanApplication;
import com.sellevo.mocon.core.common.AnalysisConstant;
import com.sellevo.mocon.core.httpservice.netstate.NetState;
import com.sellevo.mocon.core.live.LiveJoinedActivity;
import com.sellevo.mocon.core.live.RechargeHandler;
import com.sellevo.mocon.core.login.LoginManager;
import com.sellevo.mocon.core.model.Comment;
import com.sellevo.mocon.core.model.GiftItem;
import com.sellevo.mocon.core.model.HomeLiveShowItem;
import com.sellevo.mocon.core.model.ShareObj;
import com.sellevo.mocon.core.model.Trend;
import com.sellevo.mocon.core.model.UserProfile;
import com.sellevo.mocon.core.network.ApiClientHelper;
import com.sellevo.mocon.core.network.ApiResult;
import com.sellevo.mocon.core.network.ApiSetting;
import com.sellevo.mocon.core.ui.CustomAlertDialog;
import com.sellevo.mocon.core.ui.DialogLayout;
import com.sellevo.mocon.core.ui.GiftChooseWindow;
import com.sellevo.mocon.core.ui.ShareLayout;
import com.sellevo.mocon.utils.CalendarUtil;
import com.sellevo.mocon.core.utils.DisplayUtil;
import com.sellevo.mocon.core.utils.HBLog;
import com.sellevo.mocon.core.utils.SocialUtils;
import com.sellevo.mocon.core.utils.StringUtil;
import com.sellevo.mocon.core.utils.ToastUtil;
import com.sellevo.mocon.core.view.DividerListItemDecoration;
import com.sellevo.mocon.core.view.OccupationAndNameLayout;
import com.sellevo.mocon.core.view.recyclerView.BaseRvAdapter;
import com.sellevo.mocon.core.view.recyclerView.PagingRecyclerView;
import com.sellevo.mocon.report2server.ReportVideoWatch;
import com.sellevo.mocon.core.network.MoconNetworkConfigure;
import com.sellevo.mocon.utils.PhotoUtils;
import com.sellevo.mocon.view.video.VideoOverlapViewHolder;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.will.network.images.round.CircleImageView;
import com.will.video.ExoVideoView;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 用户发布的图片和视频列表
 */
public class UserTrendsFragment extends BaseFragment implements PagingRecyclerView.ViewHoderStatusListener, PagingRecyclerView.DataFetchStatusListener  {

    /**
     * Format for one preview comment line: the commenter's nickname fills the first %s and the
     * comment text fills the second. bindData passes the result through Html.fromHtml, so the font
     * tag colours the nickname.
     */
    public static final String COMMENT_INFO = "<font color='#e72668'>%s:</font> %s";
    /**
     * Format for the ranking line: the first %s takes the popularity text from talentPopularity
     * and the second takes the rank. The result is rendered with Html.fromHtml.
     */
    public static final String SHOWS_INFO = "人气: <font color='#e72668'>%s</font>　排名: <font color='#e72668'>%s</font>";

    /**
     * Toast or failure text used when a Volley request fails, when the like request errors, and
     * when playVideo finds no usable network.
     */
    private static final String TIPS_NETWORK = "网络不给力";
    private static final String TIPS_NO_LIST = "你还没有任何动态和内容";

    /**
     * Id of the user whose posts are listed. fetchData, isSelf and the empty-view text chosen in
     * initUI all depend on it.
     */
    private String userId;
    /**
     * Logged-in profile taken when the fragment is created and again in onCreateView if it was
     * null. isSelf compares against it.
     */
    private UserProfile selfProfile;
    /**
     * Confirmation dialog reused by every row's delete action for the user's own posts.
     */
    private DialogLayout dialog;
    protected DividerListItemDecoration mDivider;
    protected PagingRecyclerView mRecyclerView;
    /**
     * Receives post-change broadcasts while the view exists. It is registered in onCreateView and
     * unregistered in onDestroyView.
     */
    private BroadcastReceiver broadcastReceiver;
    private LocalBroadcastManager lbm;
    /**
     * Root view kept across view re-creation, so later onCreateView calls return the same view
     * instead of inflating a new one.
     */
    private View parentView;
    /**
     * Pay-to-unlock dialog, built on the first tap and then shown again for every row. Its confirm
     * listener and amount text are reset on each tap.
     */
    private Dialog mDialog;
    /**
     * Fragment-wide flag set while a like request started from the caseView listener in bindData
     * is in flight. Further taps are ignored until the response or error clears it.
     */
    private boolean mIsReq;
    /**
     * Fragment-wide field holding the trend passed to the most recent FeedViewHolder.bindData
     * call, whichever row that was.
     */
    private Trend mTrend;
    /**
     * String resource for the empty-list view. initUI picks it based on userId, and
     * allDataFetchDoneStart shows it.
     */
    protected int mEmptyStringId = R.string.no_list_userinfo;
    /**
     * Builds the fragment through Fragment.instantiate with userId in the arguments and also sets
     * the fields directly. The fields are lost when the system re-creates the fragment, so
     * onViewCreated and onCreateView restore them from the arguments and from LoginManager.
     */
    public static UserTrendsFragment newInstance(Context context, String userId) {
        Bundle args = new Bundle();
        args.putString("userId", userId);
        UserTrendsFragment userHomepageDynamicsFragment = (UserTrendsFragment) Fragment.instantiate(context, UserTrendsFragment.class.getName(), args);
        userHomepageDynamicsFragment.userId = userId;
        userHomepageDynamicsFragment.selfProfile = LoginManager.getUser();
        return userHomepageDynamicsFragment;
    }

//     if 过程判断时，需要先判断userId是否为null 避免出现包含关系时被先比较了时出现空指针!
    public boolean isSelf() {
        return (selfProfile != null && userId != null && selfProfile.id.equals(userId));
    }

    /**
     * Same check as isSelf, but for any given user id. The share button uses it to offer delete
     * only on the user's own posts.
     */
    public boolean isSelf(String userID) {
        return (selfProfile != null && userID != null && selfProfile.id.equals(userID));
    }

    public boolean showDelBtn() {
        return true;
    }

    public boolean showUserInfo() {
        return false;
    }

    public boolean showFollowBtn() {
        return false;
    }

    public boolean canRefresh() {
        return true;
    }

    /**
     * Sets up the broadcast receiver and returns the root view. Because this runs each time the
     * view is created, the matching unregister in onDestroyView must stay, or receivers pile up.
     * When parentView is reused, it is first detached from its old parent, since a view that still
     * has a parent cannot be added to a new container.
     */
    @Override
    public @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (selfProfile==null) {
            selfProfile=LoginManager.getUser();
        }
        lbm = LocalBroadcastManager.getInstance(getActivity());
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The broadcast carries a whole Trend. Every row whose id matches is replaced by
                // this object and redrawn, so later binds show the changed counts and flags.
                Trend trend = (Trend) intent.getSerializableExtra("trend");
                if (trend != null) {
                    // The adapter data is cast through a raw ArrayList to treat it as a Trend
                    // list. This assumes every item in the adapter is a Trend.
                    ArrayList<Trend> arrayList = (ArrayList<Trend>) (ArrayList) mRecyclerView.getDataAdapter().getData();
                    int size = arrayList.size();
                    for (int i = 0; i < size; i++) {
                        if (trend.getId().equals(arrayList.get(i).getId())) {
                            mRecyclerView.getDataAdapter().getData().set(i, trend);
                            mRecyclerView.getDataAdapter().notifyMyItemChanged(i);
                        }
                    }
                }
            }
        };
        lbm.registerReceiver(broadcastReceiver, new IntentFilter("com.sellevo.mocon.core.model.trend.broadcast.change"));
        if (parentView == null) {
            parentView = inflater.inflate(R.layout.fragment_user_homepage_feed, container, false);
        } else {
            ViewGroup rootView = (ViewGroup) parentView.getParent();
            if (rootView != null)
                rootView.removeView(parentView);
        }
        return parentView;
    }



    /**
     * Undoes the registration done in onCreateView and drops pending requests tagged with this
     * fragment. Their callbacks touch mRecyclerView, which no longer belongs to a live view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        lbm.unregisterReceiver(broadcastReceiver);
        ApiClientHelper.dequeue(this);
    }

    /**
     * userId is read back from the arguments only when the field is null, which happens after the
     * system re-creates the fragment without newInstance.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (userId == null && getArguments() != null) {
            userId = getArguments().getString("userId");
        }
        initUI(view);
    }

    /**
     * Creates the delete dialog, sets up the paged list with this fragment as both listener types,
     * adds the video scroll listener, and chooses the empty-list text. Without a userId it shows
     * no_list_care; otherwise it shows no_list_userinfo.
     */
    private void initUI(View view) {

        dialog = new DialogLayout(getActivity());
        mRecyclerView = (PagingRecyclerView) view.findViewById(R.id.rv_content);
        mDivider = new DividerListItemDecoration(getActivity(), 1, 8);
        mRecyclerView.init(mDivider, new LinearLayoutManager(getContext()), this, 20, canRefresh());
        configRecyclerView();
        if(userId == null){
            mEmptyStringId = R.string.no_list_care;
        }
        else {
            mEmptyStringId = R.string.no_list_userinfo;
        }
    }

    /**
     * Requests one page of posts. For the user's own profile it passes null instead of the id to
     * ApiSetting.trends. On failure or network error the list reports the failure and shows the
     * common empty view. A non-empty page first removes any empty view and then hands over the
     * list. A null or empty page calls dataFetchDone(null).
     */
    @Override
    public void fetchData(int start, int pageSize) {
        ApiClientHelper.getApi(ApiSetting.trends(isSelf() ? null : userId, start, pageSize), new TypeToken<ArrayList<Trend>>() {
        }, new Response.Listener<ApiResult<ArrayList<Trend>>>() {
            @Override
            public void onResponse(ApiResult<ArrayList<Trend>> result) {
                if (!result.success) {
                    mRecyclerView.dataFetchFail(result.getMsg());
                    addEmptyView(R.string.no_list_common,mRecyclerView,mDivider);
                } else {
                    ArrayList<Trend> fuls = result.getResult();
                    // instanceof also rejects null here, so a missing result falls through to
                    // dataFetchDone(null) instead of throwing.
                    if (fuls instanceof ArrayList && !fuls.isEmpty()) {
                        // 将数据传过去之前先remove掉emptyView
                        removeEmptyView(mRecyclerView,mDivider);
                        mRecyclerView.dataFetchDone(fuls);
                    } else
                        mRecyclerView.dataFetchDone(null);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                mRecyclerView.dataFetchFail(TIPS_NETWORK);
                addEmptyView(R.string.no_list_common,mRecyclerView,mDivider);
            }
        }, UserTrendsFragment.this);
    }


    /**
     * Maps the type from getDataItemType to a holder. 1 is a single-image post, 2 a video, 3 a
     * live post, and 100 to 104 a multi-image grid (the type is passed on to choose the grid
     * layout). Every other value, including 4 for an ended live stream, gets LivedFeedViewHolder.
     * All types share one item layout.
     */
    @Override
    public BaseRvAdapter.SampleViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.item_user_homepage_trend, mRecyclerView, false);
        return viewType == Integer.parseInt("1") ?
                new ImageFeedViewHolder(itemView) : viewType == Integer.parseInt("2") ?
                new VideoFeedViewHolder(itemView) : viewType == Integer.parseInt("3") ?
                new LivingFeedViewHolder(itemView) : viewType >= 100 && viewType <= 104 ?
                new ImageFeedViewHolder(itemView, viewType) : new LivedFeedViewHolder(itemView);
    }

    /**
     * Derives the row type from the post's resource type string. Integer.parseInt throws on a
     * non-numeric type. A type-3 post that has already been lived becomes 4. Picture posts are
     * split by image count: 2-3 give 100, 4 gives 102, 5-6 give 103, and 7-9 give 104. For
     * example, 5 images give 103. One image, an empty or null list, or 10 or more images keep type
     * 1. This method never returns 101.
     */
    @Override
    public int getDataItemType(int position) {
        Trend item = (Trend) mRecyclerView.getDataAdapter().getItem(position);
        String type = item.getResourceType();
        int dataType = Integer.parseInt(type);
        if (item.getResourceType().equals("3") && item.isLived()) {
            dataType = Integer.parseInt("3") + 1;
        }
        if ("1".equals(type)) {
            ArrayList<Trend.ImageItem> imageItems = item.getImageArrayList();
            if (imageItems != null && !imageItems.isEmpty()) {
                int listSize = imageItems.size();
                if (listSize > 1 && listSize < 4) {
                    dataType = 100;
                } else if (listSize == 4) {
                    dataType = 102;
                } else if (listSize > 4 && listSize < 7) {
                    dataType = 103;
                } else if (listSize > 6 && listSize < 10) {
                    dataType = 104;
                }
            }
        }
        return dataType;
    }

    /**
     * Sends each item to the bindData of the holder class that createItemViewHolder picked for the
     * same type. The casts only hold while both methods keep the same type ranges.
     */
    @Override
    public void bindData(BaseRvAdapter.SampleViewHolder viewHolder, int position, Object item) {
        Trend trend = (Trend) item;
        int viewType = viewHolder.getItemViewType();
        if (viewType == Integer.parseInt("1")) {
            ImageFeedViewHolder imageFeedViewHolder = (ImageFeedViewHolder) viewHolder;
            imageFeedViewHolder.bindData(trend, position);
        } else if (viewType == Integer.parseInt("2")) {
            VideoFeedViewHolder videoFeedViewHolder = (VideoFeedViewHolder) viewHolder;
            videoFeedViewHolder.bindData(trend, position);
        } else if (viewType == Integer.parseInt("3")) {
            LivingFeedViewHolder livingFeedViewHolder = (LivingFeedViewHolder) viewHolder;
            livingFeedViewHolder.bindData(trend, position);
        } else if (viewType >= 100 && viewType <= 104) {
            ImageFeedViewHolder imageFeedViewHolder = (ImageFeedViewHolder) viewHolder;
            imageFeedViewHolder.bindData(trend, position);
        } else {
            LivedFeedViewHolder livedFeedViewHolder = (LivedFeedViewHolder) viewHolder;
            livedFeedViewHolder.bindData(trend, position);
        }
    }


    /**
     * Formats popularity for the ranking line. Values under 100000 are printed as is. Larger
     * values are divided by 10000, rounded half-up to one decimal and given the 万 suffix. For
     * example, 123456 gives 12.3456, then "12.3万". Since the text comes from a double, 150000
     * gives "15.0万".
     */
    public static String talentPopularity(int pop) {
        String result;
        if (pop < 100000) {
            result = String.valueOf(pop);
        } else {
            BigDecimal bg = new BigDecimal((double) pop / 10000).setScale(1, RoundingMode.HALF_UP);
            result = bg.doubleValue() + "万";
        }
        return result;
    }



    /**
     * Called by the paging list once all data has been fetched. It shows the empty view with the
     * text chosen in initUI.
     */
    @Override
    public void allDataFetchDoneStart() {
        addEmptyView(mEmptyStringId, mRecyclerView, mDivider);
    }

    @Override
    public void allDataFetchStart() {

    }

    @Override
    public void allDataFetchDoneEnd() {

    }


    /**
     * Shows the insufficient-balance alert. Confirming it starts a recharge through
     * RechargeHandler.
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
     * Autoplays videos when scrolling stops and stops the playing video when it scrolls out of
     * view. The idle handler walks the visible positions and acts only on the first
     * VideoFeedViewHolder whose content is visible, and returns after it. It plays when the row is
     * in the playback band: on a non-Wi-Fi network when LoginManager.isNoWifi() is true, or on
     * Wi-Fi when LoginManager.isWifi() is true. Otherwise it stops that row.
     */
    private void configRecyclerView() {
        final LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                try {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            for (int i = layoutManager.findFirstVisibleItemPosition(); i <= layoutManager.findLastVisibleItemPosition(); i++) {
                                if (i >= 0) {
                                    View view = layoutManager.findViewByPosition(i);
                                    // The holder is found through the item view's tag, which
                                    // VideoFeedViewHolder.bindData sets to itself. Other row types
                                    // never carry a VideoFeedViewHolder tag.
                                    if (view != null && view.getTag() != null && view.getTag() instanceof VideoFeedViewHolder) {
                                        final VideoFeedViewHolder viewHolder = (VideoFeedViewHolder) view.getTag();
                                        if (isViewVisible(viewHolder.contentLayout, recyclerView)) {
                                            // Moves the position back by one when the adapter has
                                            // a header, before looking the view up again for the
                                            // playback band check.
                                            int newPosition = i - (mRecyclerView.getDataAdapter().hasHeader()?1:0);
                                            View view2 = layoutManager.findViewByPosition(newPosition);
                                            if (viewCanbePlay(view2)) {
                                                if (!isWifi && LoginManager.isNoWifi())
                                                    viewHolder.playVideo();
                                                if (isWifi && LoginManager.isWifi())
                                                    viewHolder.playVideo();
                                                return;
                                            }
                                            viewHolder.stopVideo();
                                            return;
                                        }
                                    }
                                }
                            }
                    }
                } catch (Exception e) {
                }
            }

            // Runs on every scroll step, not only when scrolling stops, so the tracked video stops
            // as soon as its content area is fully clipped.
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (playingVideoHoder!=null &&!isViewVisible(playingVideoHoder.contentLayout, recyclerView)) {
                    playingVideoHoder.stopVideo();
                }
            }
        });
    }

    /**
     * True when the view's top edge on screen is between 10dp and 150dp from the top of the
     * display. For example, a top at 200px is inside the band if dip2px gives 30 for 10dp and 450
     * for 150dp.
     */
    private boolean viewCanbePlay(View v) {
        final int[] loc = new int[2];
        v.getLocationOnScreen(loc);
        return loc[1] > DisplayUtil.dip2px(getActivity(), 10) && loc[1] < DisplayUtil.dip2px(getActivity(), 150);
    }


    /**
     * When the recycler reuses the holder that is playing, playback stops, so the video does not
     * keep going in a row that now shows another post.
     */
    @Override
    public void viewRecycled(BaseRvAdapter.SampleViewHolder holder) {
        if (playingVideoHoder != null && holder == playingVideoHoder) {
            playingVideoHoder.stopVideo();
        }
    }

    public boolean isViewNotVisible(View view, RecyclerView recyclerView) {
        Rect scrollBounds = new Rect();
        recyclerView.getHitRect(scrollBounds);
        return view.getVisibility() == View.VISIBLE && !view.getLocalVisibleRect(scrollBounds);
    }

    /**
     * getLocalVisibleRect returns false when the view is entirely clipped. Any visible part, even
     * a sliver, counts as visible. The rect first filled with the recycler's hit bounds is
     * overwritten with the visible area.
     */
    public boolean isViewVisible(View view, RecyclerView recyclerView) {
        Rect scrollBounds = new Rect();
        recyclerView.getHitRect(scrollBounds);
        return view.getLocalVisibleRect(scrollBounds);
    }

    /**
     * Whether the active network was Wi-Fi at the last onResume. The scroll listener and
     * VideoFeedViewHolder.bindData read it to decide on autoplay.
     */
    boolean isWifi;

    /**
     * Forgets the tracked video if its play button is no longer on screen, otherwise resumes it.
     * resumeVideo only acts while mBAutoPlaying is set. isWifi is refreshed here, so network
     * changes while paused are picked up on return.
     */
    @Override
    public void onResume() {
        if (playingVideoHoder != null && !isViewVisible(playingVideoHoder.playBtn, mRecyclerView)) {
            playingVideoHoder = null;
        }
        if (playingVideoHoder != null)
            playingVideoHoder.resumeVideo();
        isWifi = MoconNetworkConfigure.isNetWorkWifi(getContext());
        super.onResume();
    }

    /**
     * Pauses the tracked video while the fragment is paused. onResume picks it up again.
     */
    @Override
    public void onPause() {
        if (playingVideoHoder != null)
            playingVideoHoder.pauseVideo();
        super.onPause();
    }

    /**
     * Cancels this fragment's requests, clears the autoplay flag and destroys the tracked player.
     * The flag is cleared before stopVideo, which clears it as well.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        ApiClientHelper.dequeue(this);
        mBAutoPlaying = false;
        if (playingVideoHoder != null)
            playingVideoHoder.stopVideo();
    }


    /**
     * Returns whether the active network of any kind is available. It returns false for a null
     * context or when there is no active network. playVideo and the replay callback use it before
     * starting playback.
     */
    public boolean isMobileConnected(Context context) {
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mMobileNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mMobileNetworkInfo != null) {
                return mMobileNetworkInfo.isAvailable();
            }
        }
        return false;
    }

    /**
     * Base row holder shared by every post type. The view fields are looked up in field
     * initializers, which run right after the superclass constructor and before the constructor
     * body, so tagViewList can be filled in the body. bindData fills the shared header, counters,
     * comments, tags and actions. Subclasses call it first and then change the cover area.
     */
    class FeedViewHolder extends BaseRvAdapter.SampleViewHolder {
        ////////////////用户信息展示
        LinearLayout view = (LinearLayout) getView(R.id.userhomepage_feed);
        TextView dsTextView = (TextView) getView(R.id.userhomepage_feed_ds);
        ImageView coverIv = (ImageView) getView(R.id.coverIv);
        TextView dateView = (TextView) getView(R.id.userhomepage_feed_date);
        ImageView btnflow = (ImageView) getView(R.id.btn_near_flow);//未关注
        ImageView btnflowed = (ImageView) getView(R.id.btn_near_flowed);//已关注
        ImageView btnhasflowed = (ImageView) getView(R.id.btn_near_between_flowed);//相互关注
        View pay4TrendLayout = getView(R.id.pay4trend_layout);
        TextView pay4TrendCount = (TextView) getView(R.id.hot_pay_for_trend);
        TextView pay4TrendDes = (TextView) getView(R.id.pay4trend_des);
        CircleImageView userhead = (CircleImageView) getView(R.id.item_user_head);
        ViewGroup dsLayout = (ViewGroup) getView(R.id.userhomepage_ds);
        ViewGroup desRootView = (ViewGroup) getView(R.id.ll_des_root);//整个描述布局
        View titleAndTagMargin = getView(R.id.id_des_margin);//描述和标签之间的margin
        TextView browseCountView = (TextView) getView(R.id.userhomepage_feed_browse_count);
        TextView titleView = (TextView) getView(R.id.userhomepage_feed_title); // 文字描述
        TextView addressView = (TextView) getView(R.id.userhomepage_feed_address);//地址
        ViewGroup caseView = (ViewGroup) getView(R.id.userhomepage_feed_case); // 点赞与点赞数
        TextView caseCountView = (TextView) getView(R.id.userhomepage_feed_case_count);
        ViewGroup replyView = (ViewGroup) getView(R.id.userhomepage_feed_reply);//添加评论
        TextView replyCountView = (TextView) getView(R.id.userhomepage_feed_reply_count);
        ViewGroup shareView = (ViewGroup) getView(R.id.userhomepage_feed_share);//分享
        TextView shareCountView = (TextView) getView(R.id.userhomepage_feed_share_count);
        ViewGroup mUserInfoRoot = (ViewGroup) getView(R.id.ll_user_info_root);
        LinearLayout llShows = (LinearLayout) getView(R.id.ll_shows_info);
        TextView tvShowsName = (TextView) getView(R.id.tv_shows_name);
        TextView tvShowsInfo = (TextView) getView(R.id.tv_shows_info);
        LinearLayout llComments = (LinearLayout) getView(R.id.ll_comments);
        TextView tvCommentMore = (TextView) getView(R.id.tv_comment_more);
        View lineComments = (View) getView(R.id.line_coments);
        /**
         * The three tag views in display order. bindData fills them by tag index.
         */
        ArrayList<TextView> tagViewList = new ArrayList<>();
        TextView tag1View = (TextView) getView(R.id.userhomepage_tag1);
        TextView tag2View = (TextView) getView(R.id.userhomepage_tag2);
        TextView tag3View = (TextView) getView(R.id.userhomepage_tag3);
        LinearLayout tagListLayout = (LinearLayout) getView(R.id.userhomepage_tag_list);
        ImageView likeView = (ImageView) getView(R.id.userhomepage_feed_case_like);
        View contentLayout = getView(R.id.contentLayout);
        /**
         * Grid of picture cells. Only the multi-image ImageFeedViewHolder constructor sets it, so
         * it stays null for all other holders.
         */
        RelativeLayout photoMainView;
        LinearLayout space3;
        OccupationAndNameLayout nameAndLevelLayout = (OccupationAndNameLayout) getView(R.id.name_and_level_root);
        public FeedViewHolder(View itemView) {
            super(itemView);
            tagViewList.add(tag1View);
            tagViewList.add(tag2View);
            tagViewList.add(tag3View);
        }

        /**
         * Shows one of the three follow buttons for the row's author, based on relationship. 1
         * shows the mutual button, 2 the followed button, and 3, 4 and any other value the follow
         * button. Each click passes the current code to SetRelationShip. Inside
         * MostPopularFlowerActivity all three buttons are hidden.
         */
        public void initButton(UserProfile targetProfile) {
            if (getActivity() instanceof MostPopularFlowerActivity) {
                btnflow.setVisibility(View.GONE);
                btnflowed.setVisibility(View.GONE);
                btnhasflowed.setVisibility(View.GONE);
            } else {
                switch (targetProfile.relationship) {

                    case 1: // to target have followed , and to us is followed by target too
                        btnflow.setVisibility(View.GONE);
                        btnflowed.setVisibility(View.GONE);
                        btnhasflowed.setVisibility(View.VISIBLE);

                        btnhasflowed.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                SetRelationShip(targetProfile, 1);
                            }
                        });
                        break;
                    case 2: //是追星族
                        // unfollow target
                        btnflow.setVisibility(View.GONE);
                        btnflowed.setVisibility(View.VISIBLE);
                        btnhasflowed.setVisibility(View.GONE);
                        btnflowed.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                SetRelationShip(targetProfile, 2);
                            }
                        });
                        break;
                    case 3: // is target's fan , thus, is followed by the target
                        // follow each other
                        btnflow.setVisibility(View.VISIBLE);
                        btnflowed.setVisibility(View.GONE);
                        btnhasflowed.setVisibility(View.GONE);
                        btnflow.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                SetRelationShip(targetProfile, 3);
                            }
                        });
                        break;
                    case 4: // no relationship
                        // to follow target
                        btnflow.setVisibility(View.VISIBLE);
                        btnflow.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                SetRelationShip(targetProfile, 4);
                            }
                        });
                        btnflowed.setVisibility(View.GONE);
                        btnhasflowed.setVisibility(View.GONE);
                        break;
                    default://其他情况
                        btnflow.setVisibility(View.VISIBLE);
                        btnflow.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                SetRelationShip(targetProfile, 4);
                            }
                        });
                        btnflowed.setVisibility(View.GONE);
                        btnhasflowed.setVisibility(View.GONE);
                        break;

                }
            }
        }

        /**
         * Codes 1 and 2 send an unfollow request and any other code sends a follow request. On
         * success the login profile is refreshed and, if the server returns a code, it is stored
         * on the user and initButton runs again to swap the buttons. For example, tapping follow
         * with code 4 and getting back 2 shows the followed button. Failures only show a toast.
         */
        public void SetRelationShip(final UserProfile originUser, final int relationship) {
            String requestURL = ApiSetting.followUser(originUser.id);
            if (relationship == 1 || relationship == 2) {
                requestURL = ApiSetting.unFollowUser(originUser.id);
            }
            ApiClientHelper.getApi(requestURL, new TypeToken<Integer>() {
            }, new Response.Listener<ApiResult<Integer>>() {
                @Override
                public void onResponse(ApiResult<Integer> result) {

                    if (!result.success) {
                        ToastUtil.displayLongToastMsg(getActivity(), result.getMsg());
                    } else {
                        LoginManager.refreshUserProfile(getActivity());
                        if (result.getResult() != null) {
                            originUser.relationship = result.getResult();
                            initButton(originUser);
                        }
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {

                    ToastUtil.displayShortToastMsg(getActivity(), com.sellevo.mocon.R.string.internet_error);
                }
            }, UserTrendsFragment.this);

        }


        /**
         * Fills every part of the row that all post types share and sets the click actions. Each
         * part is reset or set on every call, because recycled holders still hold the previous
         * post's state. The position is captured by the click listeners and used to index the
         * adapter, so it must match the adapter's item indexing.
         */
        public void bindData(final Trend trend, final int position) {
            // Sets the fragment-wide mTrend to this trend. It is read below for the rank and later
            // by the like handler in initLikeBtn.
            mTrend = trend;
            final UserProfile mUserInfo = trend.getExtObjMap().getUser();
            nameAndLevelLayout.setName(StringUtil.getLimitLenthString(mUserInfo.getNickname()), com.sellevo.mocon.R.color.colorStaggerBottomBarbg, 14);
            userhead.setIsShowVip(trend.getExtObjMap().getUser().vSign);
            if (mUserInfo != null && mUserInfo.userGrade != null)
                nameAndLevelLayout.setStarGrade(mUserInfo.userGrade.starValueGrade);
            // The income string is shown as is when it is a positive integer. When it is null,
            // empty or not above zero, the reward label is shown instead. Integer.valueOf throws
            // on non-numeric text.
            final String mGetTotalGold = trend.getIncome();
            if (StringUtil.isNullOrEmpty(mGetTotalGold) || (Integer.valueOf(mGetTotalGold) <= 0)) {
                dsTextView.setText(com.sellevo.mocon.R.string.reward);
            } else {
                dsTextView.setText(trend.getIncome());
            }
            String url = StringUtil.isNullOrEmpty(trend.getExtObjMap().getUser().avatar) ? "" : trend.getExtObjMap().getUser().getAvatarBySize120();
            Glide.with(getActivity().getApplicationContext())
                    .load(url)
                    .asBitmap()
                    .placeholder(com.sellevo.mocon.R.drawable.default_head_60x60)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .centerCrop()
                    .animate(R.anim.fade_in_image)
                    .into(userhead);
            userhead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserHomePageActivity.showUserHomePageActivity(getActivity(), trend.getExtObjMap().getUser().id);
                }
            });
            //判断是否显示关注按钮
            if (showFollowBtn()) {
                initButton(trend.getExtObjMap().getUser());
            }
            // Opening the gift window from the income area. After a gift is sent, the new total
            // from caculateTrendIncome is written to both the label and the trend, so later binds
            // show it too.
            dsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GiftChooseWindow.show(v.getRootView(), getActivity(), null, trend.getId(),
                            new GiftChooseWindow.PresentGiftCallBack() {
                                @Override
                                public void present(GiftItem gift, int consumption) {
                                    String mShowTotle = caculateTrendIncome(trend, consumption);
                                    dsTextView.setText(mShowTotle);
                                    trend.setIncome(mShowTotle);
                                }
                            });
                }
            });

            // The cover is skipped only for an unlocked multi-image post, whose grid shows the
            // images themselves. A locked picture post loads the blurred cover. Every other case
            // loads the normal cover.
            int itemViewType = getDataItemType(position);
            // 多图布局已解锁时不加载封面
            if (!trend.isSubscribed || itemViewType < 100 || itemViewType > 104) {
                Glide.with(getContext().getApplicationContext())
                        .load(!trend.isSubscribed && trend.getResourceType().equals("1") ?
                                trend.getCoverBlurImg() : trend.getCoverImg())
                        .placeholder(R.drawable.blank)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .centerCrop()
                        .into(coverIv);
            }
            // The pay bar shows only while the post is locked. Its text says picture or video
            // depending on whether the resource type is "1".
            pay4TrendLayout.setVisibility(trend.isSubscribed ? View.GONE : View.VISIBLE);
            if (!trend.isSubscribed) {
                pay4TrendCount.setText(trend.getTrendPayUserCountTips());
                pay4TrendDes.setText(getResources().getString(trend.getResourceType().equals("1") ?
                        R.string.action_pay4trend_pic : R.string.action_pay4trend_video));
            }
            // gmtCreate is parsed as a long before formatting and throws if it is not numeric.
            dateView.setText(CalendarUtil.getFormatTime(Long.parseLong(trend.getGmtCreate())));
            titleView.setText(trend.getWords());
            //对描述动态布局的显示进行控制
            desRootView.setVisibility(View.GONE);//先隐藏
            if (StringUtil.isNullOrEmpty(trend.getWords())) {
                titleView.setVisibility(View.GONE);
                if (titleAndTagMargin != null) {
                    titleAndTagMargin.setVisibility(View.GONE);
                }
            } else {
                titleView.setVisibility(View.VISIBLE);
                if (titleAndTagMargin != null) {
                    titleAndTagMargin.setVisibility(View.VISIBLE);
                }
            }
            if (!StringUtil.isNullOrEmpty(trend.getCity())) {
                addressView.setText(trend.getCity());
            } else {
                addressView.setText(R.string.loaction_default);
            }

            // The ranking line appears only when a talent rank exists. It shows the style name
            // when a style id is set and the talent name otherwise. A click opens the style page
            // or the talent page on the same rule.
            if (trend.getExtObjMap() != null && trend.getExtObjMap().getTalentRank() != null){
                if(TextUtils.isEmpty(trend.getExtObjMap().getTalentRank().getStyleId())){
                    tvShowsName.setText(trend.getExtObjMap().getTalentRank().getTalentName());
                }else{
                    tvShowsName.setText(trend.getExtObjMap().getTalentRank().getStyleName());
                }
                tvShowsInfo.setText(Html.fromHtml(String.format(SHOWS_INFO,talentPopularity(trend.getExtObjMap().getTalentRank().getPopularity()),mTrend.getExtObjMap().getTalentRank().getRank())));
                llShows.setVisibility(View.VISIBLE);
                llShows.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (trend != null && trend.getExtObjMap() !=null && trend.getExtObjMap().getTalentRank() != null){
                            String talentId = trend.getExtObjMap().getTalentRank().getTalentId();
                            String styleId = trend.getExtObjMap().getTalentRank().getStyleId();
                            if(!TextUtils.isEmpty(styleId)){
                                //风格
                                ShowsStyleActivity.launch(getActivity(),talentId,styleId);
                            }else{
                                //达人
                                ShowsHomeActivity.launch(getActivity(),talentId);
                            }

                        }
                    }
                });
            }else{
                llShows.setVisibility(View.GONE);
            }
            if (trend.isLike()) {
                likeView.setImageResource(R.drawable.ic_like_bottom_s);
            } else {
                likeView.setImageResource(R.drawable.ic_like_bottom_n);
            }
            if (trend.getExtObjMap().getTrendStat().getLikesCount() > 0) {
                caseCountView.setText(Integer.toString(trend.getExtObjMap().getTrendStat().getLikesCount()));
            } else {
                caseCountView.setText(R.string.like_desc);
            }
            caseView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!mIsReq) {
                        mIsReq = true;
                        int likesCount = trend.getExtObjMap().getTrendStat().getLikesCount();
                        if (trend.isLike()) {
                            ((Trend) mRecyclerView.getDataAdapter().getItem(position)).setLike(false);
                            ((Trend) mRecyclerView.getDataAdapter().getItem(position)).getExtObjMap().getTrendStat().setLikesCount(likesCount - 1);
                        } else {
                            ((Trend) mRecyclerView.getDataAdapter().getItem(position)).setLike(true);
                            ((Trend) mRecyclerView.getDataAdapter().getItem(position)).getExtObjMap().getTrendStat().setLikesCount(likesCount + 1);
                        }
                        mRecyclerView.getDataAdapter().notifyMyItemChanged(position);
                        ApiClientHelper.getApi(trend.isLike() ? ApiSetting.dislikeTrend(trend.getId()) : ApiSetting.likeTrend(trend.getId()), new TypeToken<Object>() {
                        }, new Response.Listener<ApiResult<Object>>() {
                            @Override
                            public void onResponse(ApiResult<Object> result) {
                                mIsReq = false;
                                if (!result.success) {
                                    ToastUtil.displayLongToastMsg(getContext(), result.getMsg());
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError volleyError) {

                                ToastUtil.displayShortToastMsg(getContext(), com.sellevo.mocon.R.string.internet_error);
                                mIsReq = false;
                            }
                        }, UserTrendsFragment.this);
                    }
                }
            });

            initLikeBtn(trend.getId(), trend.isLike(), trend.getExtObjMap().getTrendStat().getLikesCount(), position);

            if (trend.getExtObjMap().getTrendStat().getCommentCount() > 0) {
                replyCountView.setText(Integer.toString(trend.getExtObjMap().getTrendStat().getCommentCount()));
            } else {
                replyCountView.setText(R.string.comment_desc);
            }
            // Creates the shared pay dialog on the first tap and reuses it afterwards.
            // findViewById on the dialog works only after show() has built its content, so the
            // listener and amount are set after show. They are reset on every tap so the dialog
            // always refers to this row's trend and position.
            pay4TrendLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mDialog == null) {
                        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(v.getContext(), R.style.TranslucentDialog);
                        alertDialogBuilder.setView(R.layout.dialog_pay4trend);
                        alertDialogBuilder.setCancelable(true);
                        mDialog = alertDialogBuilder.create();
                        mDialog.show();
                        mDialog.setCanceledOnTouchOutside(true);
                    } else {
                        mDialog.show();
                    }
                    mDialog.findViewById(R.id.dialog_pay4trend_confirm).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            sendUnLockTrendRequest(trend, position);
                        }
                    });
                    ((TextView) mDialog.findViewById(R.id.dialog_pay4trend_amount)).setText(trend.price);
                }
            });

            if (trend.getExtObjMap().getTrendStat().getShareCount() > 0) {
                shareCountView.setText(Integer.toString(trend.getExtObjMap().getTrendStat().getShareCount()));
            } else {
                shareCountView.setText(R.string.share_desc);
            }
            // Other users' posts get a plain share sheet. The user's own posts get a sheet with an
            // extra action that opens the delete confirmation. After a successful share, both
            // paths add one to the share count and redraw the row. Only the first path also calls
            // notifyShareSuccess.
            shareView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isSelf(trend.getExtObjMap().getUser().id)) {
                        ShareLayout.show(getActivity(), new ShareLayout.ShareCallBack() {
                            @Override
                            public void share(int platType) {
                                ShareObj shareObj = new ShareObj();
                                shareObj.setShareStyle(1);
                                // The share id is the trend id parsed as an int. Integer.parseInt
                                // throws if the id is not numeric or does not fit an int.
                                shareObj.setShareId(Integer.parseInt(trend.getId()));
                                shareObj.setShareTitle(trend.getWords());
                                shareObj.setShareDesc(trend.getWords());
                                shareObj.initTrends(trend);
                                SocialUtils.share(getActivity(), platType, shareObj, new SocialUtils.SimpleUMShareListener(getActivity()) {
                                    @Override
                                    public void onComplete(SHARE_MEDIA platform) {
                                        trend.getExtObjMap().getTrendStat().setShareCount(trend.getExtObjMap().getTrendStat().getShareCount() + 1);
                                        mRecyclerView.getDataAdapter().notifyMyItemChanged(position);
                                        notifyShareSuccess();
                                    }
                                });
                            }
                        });
                    } else {
                        ShareLayout.show(getActivity(), new ShareLayout.ShareAndMoreBack() {
                            @Override
                            public void more() {
                                dialog.show();
                                dialog.setTitle("提示");
                                dialog.setText("确认删除此条动态吗？");
                                dialog.showText();
                                dialog.setViewHolderOkCallBack(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Sends the delete request. On success the row at the
                                        // captured position is removed and the dialog closed. On
                                        // failure the dialog stays open and a toast shows the
                                        // server's message.
                                        ApiClientHelper.getApi(ApiSetting.deleteTrend(trend.getId()), new TypeToken<Object>() {
                                        }, new Response.Listener<ApiResult<Object>>() {
                                            @Override
                                            public void onResponse(ApiResult<Object> result) {
                                                if (!result.success) {
                                                    ToastUtil.displayLongToastMsg(getActivity(), result.getMsg());
                                                } else {
                                                    mRecyclerView.remove(position);
                                                    dialog.close();
                                                    ToastUtil.displayShortToastMsg(getActivity(), "删除成功");
                                                }
                                            }
                                        }, new Response.ErrorListener() {
                                            @Override
                                            public void onErrorResponse(VolleyError volleyError) {

                                                ToastUtil.displayShortToastMsg(getContext(), com.sellevo.mocon.R.string.internet_error);
                                            }
                                        }, UserTrendsFragment.this);

                                    }
                                });
                            }

                            @Override
                            public void share(int platType) {
                                ShareObj shareObj = new ShareObj();
                                shareObj.setShareStyle(1);
                                shareObj.setShareId(Integer.parseInt(trend.getId()));
                                shareObj.setShareTitle(trend.getWords());
                                shareObj.setShareDesc(trend.getWords());
                                shareObj.initTrends(trend);
                                SocialUtils.share(getActivity(), platType, shareObj, new SocialUtils.SimpleUMShareListener(getActivity()) {
                                    @Override
                                    public void onComplete(SHARE_MEDIA platform) {
                                        trend.getExtObjMap().getTrendStat().setShareCount(trend.getExtObjMap().getTrendStat().getShareCount() + 1);
                                        mRecyclerView.getDataAdapter().notifyMyItemChanged(position);
                                    }
                                });
                            }
                        }, 1002);
                    }
                }
            });
            // Comment previews are hidden on every bind and shown only when the list is non-null.
            // Old lines are removed first because the container is reused. Entries that are null
            // or have no user are skipped. The "more" link appears only when the total comment
            // count is above 3.
            ArrayList<Comment> commentList = trend.getExtObjMap().getNewestComments();
            lineComments.setVisibility(View.GONE);
            llComments.setVisibility(View.GONE);
            tvCommentMore.setVisibility(View.GONE);
            if (commentList != null) {
                llComments.removeAllViews();
                llComments.setVisibility(View.VISIBLE);
                lineComments.setVisibility(View.VISIBLE);
                for (Comment item : commentList) {
                    if (item != null && item.getUserVO() != null) {
                        TextView tv = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.item_trend_followed_comment, llComments, false);
                        tv.setText(Html.fromHtml(String.format(COMMENT_INFO, item.getUserVO().getNickname(), item.getContent())));
                        llComments.addView(tv);
                    }
                }
                llComments.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TrendInfoActivity.showTrendInfoActivity(getActivity(), trend.getId());
                        MobclickAgent.onEvent(getActivity(), AnalysisConstant.EVENT_FOCUS_DETAIL);
                    }
                });
                if (trend.getExtObjMap().getTrendStat().getCommentCount() > 3) {
                    tvCommentMore.setVisibility(View.VISIBLE);
                    tvCommentMore.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            TrendInfoActivity.showTrendInfoActivity(getActivity(), trend.getId());
                            MobclickAgent.onEvent(getActivity(), AnalysisConstant.EVENT_FOCUS_DETAIL);
                        }
                    });
                }
            }

            // All three tag views are cleared first so a recycled row does not keep earlier tags.
            // Each tag fills the view at its own index. A tag linked to an activity opens the
            // topic page, otherwise the tag result page. Whenever the list is non-null, even if
            // empty, the description block and tag row are shown. The title-to-tag margin is shown
            // only when there is description text.
            ArrayList<Trend.ExtObjMap.Tag> tagList = trend.getExtObjMap().getTagList();
            // clear
            for (TextView item : tagViewList) {
                item.setVisibility(View.GONE);
                item.setText("");
            }
            tagListLayout.setVisibility(View.GONE);
            if (tagList != null) {
                int tagSize = tagList.size();
                if (tagSize > 0 && tagSize <= 4) {
                    for (int i = 0; i < tagSize; i++) {
                        final Trend.ExtObjMap.Tag tag = tagList.get(i);
                        TextView tagView = tagViewList.get(i);
                        tagView.setText(tag.getTitle());
                        tagView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Trend.ExtObjMap.Activity activity = tag.getActivity();
                                if (activity != null) {
                                    TopicShowDetailActivity.showTopicShowDetailActivity(getActivity(), activity.getId());
                                } else {
                                    TagResultActivity.showTagResultActivity(getActivity(), 1, tag.getId(), tag.getTitle());
                                }
                            }
                        });
                        tagView.setVisibility(View.VISIBLE);
                    }
                }
                //有标签是需要显示描述标签布局，和镶嵌上margin，因为设置了显示隐藏，所以上面会先隐藏这个布局，所以这里当满足显示tag的情况就得设置显示
                desRootView.setVisibility(View.VISIBLE);
                tagListLayout.setVisibility(View.VISIBLE);
                //有标签存在，而且有描述内容时就显示描述内容和tag之间的间距margin，若是描述内容不存在，描述tag布局已经贴在title最上面为了不出现两段margin就得隐藏掉这个
                if (!StringUtil.isNullOrEmpty(trend.getWords()) && titleAndTagMargin != null) {
                    titleAndTagMargin.setVisibility(View.VISIBLE);
                }
            }

            // Tapping anywhere else on the row opens the post detail and logs the focus-detail
            // event.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // open content detail activity
                    TrendInfoActivity.showTrendInfoActivity(getActivity(), trend.getId());
                    MobclickAgent.onEvent(getActivity(), AnalysisConstant.EVENT_FOCUS_DETAIL);
                }
            });
        }

        /**
         * Marks the adapter's trend as unlocked and rebinds everything, so the pay bar disappears
         * and the unblurred content loads. For a video it finds the row's view, using the position
         * minus one when there is a header, and starts playback 300 ms later instead of at once.
         */
        private void unLockTrend(int position) {
            Trend trend = (Trend) mRecyclerView.getDataAdapter().getItem(position);
            trend.isSubscribed = true;
            mRecyclerView.getDataAdapter().notifyDataSetChanged();
            if ("2".equals(trend.getResourceType())) {
                int offset = mRecyclerView.getDataAdapter().hasHeader() ? 1 : 0;
                int visiblePosition = position - offset;
                View view = mRecyclerView.getLayoutManager().findViewByPosition(visiblePosition);
                if (view != null && view.getTag() != null && view.getTag() instanceof VideoFeedViewHolder) {
                    final VideoFeedViewHolder vh = (VideoFeedViewHolder) view.getTag();
                    view.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            vh.playVideo();
                        }
                    }, 300);
                }
            }
        }

        /**
         * Sends the unlock request. The pay dialog is dismissed whatever the outcome. On success
         * the row is unlocked through unLockTrend. Result code 880002 opens the recharge dialog,
         * and any other failure shows the server's message. A network error only shows a toast.
         */
        private void sendUnLockTrendRequest(final Trend trend, final int position) {
            ApiClientHelper.getApi(ApiSetting.payTrend(trend.getId())
                    , new TypeToken<Object>() {
                    }
                    , new Response.Listener<ApiResult<Object>>() {
                        @Override
                        public void onResponse(ApiResult<Object> result) {
                            if (mDialog != null && mDialog.isShowing())
                                mDialog.dismiss();

                            if (!result.success) {
                                if (result.getCode() == 880002) {//錢不夠!
                                    showInsufficientBalanceDialog();
                                } else
                                    ToastUtil.displayLongToastMsg(getActivity(), result.getMsg());
                            } else {
                                unLockTrend(position);
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {

                            ToastUtil.displayShortToastMsg(getContext(), com.sellevo.mocon.R.string.internet_error);
                        }
                    }
                    , UserTrendsFragment.this
            );
        }

        /**
         * Sets the like icon and count from the arguments and installs a click listener that
         * captures them. A tap re-runs this method with the opposite state and the count moved by
         * one, so the next tap sees the new state. It then flips the adapter's model the same way
         * and sends dislike if the captured state was liked, otherwise like. For example, liked
         * with 5 likes becomes unliked with 4 and sends a dislike request. The analytics event is
         * logged only when liking.
         */
        private void initLikeBtn(final String trendId, final boolean isLike, final int likeCount, final int position) {
            if (isLike) {
                likeView.setImageResource(R.drawable.ic_like_bottom_s);
            } else {
                likeView.setImageResource(R.drawable.ic_like_bottom_n);
            }
            if (likeCount > 0) {
                caseCountView.setText(String.valueOf(likeCount));
            } else {
                caseCountView.setText(R.string.like_desc);
            }
            caseView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HBLog.e("YX","点赞");
                    HBLog.e("YX","UserTrendsFragment trend getResourceType = " + mTrend.getResourceType());
                    HBLog.e("YX","currentPage = " + HuabanApplication.getInstance().getCurrentActivity().getClass());
                    if (isLike) {
                        initLikeBtn(trendId, false, likeCount - 1, position);
                    } else {
                        initLikeBtn(trendId, true, likeCount + 1, position);
                        HashMap<String, String> value = new HashMap<>();
                        value.put("currentPage", ""+HuabanApplication.getInstance().getCurrentActivity().getClass());
                        if(mTrend.getResourceType().equals("1")){
                            value.put("type", "图片");
                        }
                        if(mTrend.getResourceType().equals("3")){
                            value.put("type","直播");
                        }
                        if(mTrend.getResourceType().equals("2")) {
                            value.put("type", "视频");
                        }
                        MobclickAgent.onEvent(getActivity(), AnalysisConstant.EVENT_SHARE_AGREE);
                    }

                    // The adapter's model is changed as well, so a rebind of this row keeps the
                    // state just shown and does not go back to the old count.
                    int likesCount = ((Trend) mRecyclerView.getDataAdapter().getItem(position)).getExtObjMap().getTrendStat().getLikesCount();
                    if (((Trend) mRecyclerView.getDataAdapter().getItem(position)).isLike()) {
                        ((Trend) mRecyclerView.getDataAdapter().getItem(position)).setLike(false);
                        ((Trend) mRecyclerView.getDataAdapter().getItem(position)).getExtObjMap().getTrendStat().setLikesCount(likesCount - 1);
                    } else {
                        ((Trend) mRecyclerView.getDataAdapter().getItem(position)).setLike(true);
                        ((Trend) mRecyclerView.getDataAdapter().getItem(position)).getExtObjMap().getTrendStat().setLikesCount(likesCount + 1);
                    }
                    ApiClientHelper.getApi(isLike ? ApiSetting.dislikeTrend(trendId) : ApiSetting.likeTrend(trendId), new TypeToken<Object>() {
                    }, new Response.Listener<ApiResult<Object>>() {
                        @Override
                        public void onResponse(ApiResult<Object> result) {
                            if (!result.success) {
                                // interface response error
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            ToastUtil.displayShortToastMsg(getContext(), TIPS_NETWORK);
                        }
                    }, UserTrendsFragment.this);
                }
            });
        }
    }

    /**
     * Row for picture posts and the base for the video and live rows. The one-argument constructor
     * makes the cover area a square. The two-argument one builds a grid of picture cells for the
     * multi-image types.
     */
    class ImageFeedViewHolder extends FeedViewHolder {
        /**
         * Sizes the cover area as a square two picture cells wide, using three cells per screen
         * width. For example, on a 1080px screen where dip2px returns 72 for 24dp and 12 for 4dp,
         * a cell is (1080-72-24)/3 = 328 and the square side is 328*2+12 = 668. The 12dp side
         * margins match the 24dp taken off when sizing the cells.
         */
        public ImageFeedViewHolder(View itemView) {
            super(itemView);
            int screenWidth = DisplayUtil.getScreenWidth(itemView.getContext());//获取屏幕宽度
            int verticalBetweenWidth = DisplayUtil.dip2px(itemView.getContext(), 4);//图片直接的竖向间距
            int imageViewWidth = (screenWidth - DisplayUtil.dip2px(itemView.getContext(), 24) - verticalBetweenWidth * 2) / 3;//计算图片大小
            int layoutWidthOrHeight = imageViewWidth * 2 + verticalBetweenWidth;//根布局发回大小
            LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) contentLayout.getLayoutParams();
            linearLayoutParams.width = layoutWidthOrHeight;//根布局宽度
            linearLayoutParams.height = layoutWidthOrHeight;//根布局高度
            int contentLayoutMargin = DisplayUtil.dip2px(itemView.getContext(), 12);//顶部到coverIv的margin,其实指的是距离屏幕边缘的距离
            linearLayoutParams.setMargins(contentLayoutMargin, 0, contentLayoutMargin, 0);
        }

        /**
         * Inflates the grid layout for the type (one row for 100, two for 102 and 103, three for
         * 104). Every cell is made a square of the computed width and gets the shared click
         * listener. The cover area height is rows times cell size plus the gaps. For example, two
         * rows of 328px cells with a 12px gap give 668. Type 102 also sets the width to height
         * plus one gap. The grid is added at index 0, below the cover area's other children.
         */
        public ImageFeedViewHolder(View itemView, int viewType) {
            super(itemView);
            listener = new MultiplePictureOnClickListener();
            int screenWidth = DisplayUtil.getScreenWidth(itemView.getContext());//获取屏幕宽度
            int verticalBetweenWidth = DisplayUtil.dip2px(itemView.getContext(), 4);//图片直接的竖向间距
            int imageViewWidth = (screenWidth - DisplayUtil.dip2px(itemView.getContext(), 24) - verticalBetweenWidth * 2) / 3;//计算图片大小
            int rowCount = 1;
            int viewLayout = 0;
            switch (viewType) {
                case 100://一行
                    viewLayout = com.sellevo.mocon.R.layout.view_trend_image_one_row;
                    rowCount = 1;
                    break;
                case 102://二行 四张
                case 103://二行 五到六张
                    viewLayout = com.sellevo.mocon.R.layout.view_trend_image_two_row;
                    rowCount = 2;
                    break;
                case 104://三行
                    viewLayout = com.sellevo.mocon.R.layout.view_trend_image_three_row;
                    rowCount = 3;
                    break;
            }
            int coverIvTotalHeight = imageViewWidth * rowCount + (rowCount - 1) * verticalBetweenWidth;
            photoMainView = (RelativeLayout) LayoutInflater.from(getContext()).inflate(viewLayout, null);
            int childCount = photoMainView.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View viewChild = photoMainView.getChildAt(i);
                ViewGroup.LayoutParams layoutParams = viewChild.getLayoutParams();
                layoutParams.width = imageViewWidth;
                layoutParams.height = imageViewWidth;
                viewChild.setOnClickListener(listener);
            }
            LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) contentLayout.getLayoutParams();
            linearLayoutParams.height = coverIvTotalHeight;
            int contentLayoutMargin = DisplayUtil.dip2px(itemView.getContext(), 12);//顶部到coverIv的margin
            linearLayoutParams.setMargins(contentLayoutMargin, 0, contentLayoutMargin, 0);
            if (viewType == 102) {
                linearLayoutParams.width = coverIvTotalHeight + verticalBetweenWidth;
            }
            ((RelativeLayout) contentLayout).addView(photoMainView, 0, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        }

        /**
         * Set only by the grid constructor. It opens the picture browser at the index stored on
         * the tapped cell.
         */
        private MultiplePictureOnClickListener listener;

        /**
         * With exactly one image, the cover opens that picture full-screen, but only for unlocked
         * posts and only with a network connection. Otherwise an unlocked post hides the cover so
         * the grid shows, and a locked post's cover opens the detail page. Grid cells are then
         * filled in order, and each loaded cell stores its image index in the image_tag.
         */
        @Override
        public void bindData(final Trend trend, int position) {
            super.bindData(trend, position);
            if (trend.hasOnlyOneImage()) {
                coverIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (trend.isSubscribed) {
                            if (!NetState.getInstance().isNetWorkConnected()) {
                                ToastUtil.displayShortToastMsg(getActivity(), R.string.no_wan_line);
                            } else {
                                PhotoUtils.browse(getActivity(), trend.getCoverImg());
                                // Umeng 查看 单张 图片
                                MobclickAgent.onEvent(getActivity(), AnalysisConstant.EVENT_FOCUS_PHOTO);
                            }
                        }
                    }
                });
            } else {
                if (trend.isSubscribed) {
                    coverIv.setVisibility(View.GONE);
                } else {
                    coverIv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            TrendInfoActivity.showTrendInfoActivity(getActivity(), trend.getId());
                            MobclickAgent.onEvent(getActivity(), AnalysisConstant.EVENT_FOCUS_DETAIL);
                        }
                    });
                }
                ArrayList<Trend.ImageItem> imageList = trend.getImageArrayList();
                int listSize = imageList.size();
                if (photoMainView != null) {
                    int childCount = photoMainView.getChildCount();
                    // i walks the grid cells and j walks the images. With exactly 4 images the
                    // cell at index 2 is skipped, so the images go to cells 0, 1, 3 and 4. Unused
                    // cells are hidden and their tag cleared, so a tap on them does nothing.
                    for (int i = 0, j = 0; i < childCount; i++) {
                        ImageView viewChild = (ImageView) photoMainView.getChildAt(i);
                        ViewGroup.LayoutParams layoutParams = viewChild.getLayoutParams();
                        if (j < listSize) {
                            if (listSize == 4 && i == 2) {
                                if (viewChild.getVisibility() != View.GONE) {
                                    viewChild.setVisibility(View.GONE);
                                    viewChild.setTag(R.id.image_tag, null);
                                }
                                continue;
                            }
                            if (viewChild.getVisibility() != View.VISIBLE) {
                                viewChild.setVisibility(View.VISIBLE);
                            }
                            DrawableRequestBuilder<String> builder = Glide.with(getContext())
                                    .load(UserProfile.getImageUrlBySize(imageList.get(j).url, layoutParams.width))
                                    .placeholder(R.drawable.blank)
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .centerCrop();
                            // The Glide size is fixed only when the cell has a non-zero size. A
                            // zero size is left for Glide to measure.
                            if (layoutParams.width != 0 && layoutParams.height != 0) {
                                builder.override(layoutParams.width, layoutParams.height);
                            }
                            builder.into(viewChild);
                            viewChild.setTag(R.id.image_tag, j++);
                        } else {
                            if (viewChild.getVisibility() != View.GONE) {
                                viewChild.setVisibility(View.GONE);
                                viewChild.setTag(R.id.image_tag, null);
                            }
                        }
                    }
                }
            }
        }

        /**
         * Reads the image index stored on the tapped cell, collects the URLs of all the post's
         * images, and opens the browser at that index. Hidden cells have a null tag and are
         * ignored.
         */
        class MultiplePictureOnClickListener implements View.OnClickListener {
            @Override
            public void onClick(View view) {
                if (view.getTag(R.id.image_tag) != null) {
                    Trend trend = (Trend) mRecyclerView.getDataAdapter().getData().get(getAdapterPosition());
                    ArrayList<Trend.ImageItem> imageList = trend.getImageArrayList();
                    int index = Integer.parseInt(view.getTag(R.id.image_tag).toString());
                    ArrayList<String> urlList = new ArrayList<>();
                    for (Trend.ImageItem item : imageList) {
                        urlList.add(item.url);
                    }
                    PhotoUtils.browse(getActivity(), urlList, index);
                }
            }
        }
    }

    /**
     * Video row built on the square single-cover layout. The player is inflated from a ViewStub
     * only when playback first starts. position and trend are stored at bind time for the
     * callbacks. The fragment-wide playingVideoHoder and mBAutoPlaying track which holder is
     * playing.
     */
    class VideoFeedViewHolder extends ImageFeedViewHolder {
        public VideoFeedViewHolder(View itemView) {
            super(itemView);
            playBtn.setVisibility(View.VISIBLE);
            playBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playVideo();
                }
            });
            trendTypeIcon = (ImageView) getView(R.id.trend_type_tag);
            trendTypeIcon.setVisibility(View.VISIBLE);
            trendTypeIcon.setImageResource(R.drawable.ic_tag_video);
            videoOverlapViewHolder = new VideoOverlapViewHolder(itemView, getActivity());
        }

        /**
         * Initialized when the superclass constructor returns and before this constructor's body,
         * so the play button is ready when the body first uses it.
         */
        ImageView playBtn = (ImageView) getView(R.id.playBtn);
        View v;
        ImageView trendTypeIcon;
        boolean isStarted;
        int position;
        Trend trend;
        ExoVideoView videoPlayer;

        /**
         * A ViewStub can be inflated only once, so the null check on videoPlayer keeps this to the
         * first call. It reads trend for the preview image, so bindData must have run first.
         */
        private void initVideoPlayer() {
            if (videoPlayer == null) {
                v = ((ViewStub) itemView.findViewById(R.id.videoStub)).inflate();
                videoPlayer = (ExoVideoView) v.findViewById(R.id.videoPlayer);
                videoPlayer.initPlayer(getActivity(), false,null);
                Glide.with(getContext().getApplicationContext())
                        .load(trend.getCoverImg())
                        .placeholder(R.drawable.blank)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .centerCrop()
                        .into(videoPlayer.previewIv);
            }
        }


        /**
         * Pauses the player and the comment overlay but keeps the player, so resumeVideo can
         * continue it.
         */
        private void pauseVideo() {
            MobclickAgent.onEvent(getActivity(), AnalysisConstant.EVENT_FOCUS_VIDEO);
            videoOverlapViewHolder.stopCommentPlay();
            if (videoPlayer != null) {
                videoPlayer.onPause();
            }
            isStarted = false;
        }

        /**
         * Resumes only while mBAutoPlaying is set. After stopVideo or onDestroy have cleared it, a
         * resume does nothing.
         */
        private void resumeVideo() {
            if (mBAutoPlaying) {
                videoOverlapViewHolder.startCommentPlay();
                if (videoPlayer != null) {
                    videoPlayer.onResume();
                }
                isStarted = true;
            }
        }

        /**
         * Shows the cover and play button again, clears the fragment-wide autoplay flag, and
         * destroys the player. The videoPlayer reference is kept, so initVideoPlayer will not
         * inflate again and bindData re-initializes the existing player.
         */
        private void stopVideo() {
            coverIv.setVisibility(View.VISIBLE);
            playBtn.setVisibility(View.VISIBLE);
            mBAutoPlaying = false;
            videoOverlapViewHolder.stopCommentPlay();
            if (videoPlayer != null) {
                videoPlayer.onDestroy();
            }
            isStarted = false;
            itemView.invalidate();
            HBLog.d("YXX", "stopVideo");
        }

        /**
         * Stops any other playing holder first, so at most one video plays. Locked posts and no
         * network end here, with a toast for the network case. A post not yet finished, with no
         * replay overlay showing, becomes the tracked holder, sets up the player and plays the
         * content URL. The callbacks keep the cover, comment overlay and isStarted in step. A
         * finished post shows the replay overlay instead.
         */
        private void playVideo() {
            playBtn.setVisibility(View.GONE);
            MobclickAgent.onEvent(getActivity(), AnalysisConstant.EVENT_FOCUS_VIDEO);
            if (playingVideoHoder != null && playingVideoHoder != this) {
                playingVideoHoder.stopVideo();
                playingVideoHoder = null;
            }
            if (trend != null && !trend.isSubscribed) {
                return;
            }
            if (!isMobileConnected(getActivity())) {
                ToastUtil.showMessage(getActivity(), TIPS_NETWORK);
                return;
            }
            if (trend != null && !trend.isPlayFinished && !videoOverlapViewHolder.isReplayViewShowing()) {
                isStarted = true;
                videoOverlapViewHolder.closeReplayLayout();
                playingVideoHoder = this;
                final String videoPath = trend.getTrendContent().url;
                initVideoPlayer();
                if (videoPlayer != null) {
                    ReportVideoWatch.report(trend.getId(), trend.getGmtCreate());
                    mBAutoPlaying = true;
                    videoPlayer.play(videoPath);
                    videoPlayer.setVideoActionCallback(new ExoVideoView.VideoActionCallback() {
                        @Override
                        public void onPlay() {
                            videoOverlapViewHolder.startCommentPlay();
                            isStarted = true;
                            coverIv.setVisibility(View.GONE);
                            Log.e("TAG", "onPlay");
                        }

                        @Override
                        public void onStop() {
                            videoOverlapViewHolder.stopCommentPlay();
                            isStarted = false;
                        }

                        @Override
                        public void onEnd() {
                            coverIv.setVisibility(View.VISIBLE);
                            videoOverlapViewHolder.stopCommentPlay();
                            videoOverlapViewHolder.showReplay(position);
                            isStarted = false;
                        }
                    });
                }
            } else if (trend != null && trend.isPlayFinished && !videoOverlapViewHolder.isReplayViewShowing()) {
                videoOverlapViewHolder.showReplay(position);
            }
        }

        VideoOverlapViewHolder videoOverlapViewHolder;

        /**
         * Re-initializes a player left over from an earlier bind and loads this post's preview. It
         * then stores position and trend, which initVideoPlayer and the callbacks need. On Wi-Fi,
         * with the content visible and inside the playback band, it autoplays if
         * LoginManager.isWifi() allows. The cover's click listener set by the superclass is
         * removed. The holder is stored as the item view's tag for the scroll listener to find.
         */
        @Override
        public void bindData(Trend trend, int position) {
            super.bindData(trend, position);
            trend.enableComments = false;//关闭评论!
            if (videoPlayer != null) {
                videoPlayer.initPlayer(getActivity(), false,null);
                Glide.with(getContext().getApplicationContext())
                        .load(trend.getCoverImg())
                        .placeholder(R.drawable.blank)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .centerCrop()
                        .into(videoPlayer.previewIv);
                videoPlayer.previewIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        playVideo();
                    }
                });
            }

            this.position = position;
            this.trend = trend;
            if (isWifi && isViewVisible(contentLayout, mRecyclerView)) {
                if (viewCanbePlay(contentLayout)) {
                    if (LoginManager.isWifi())
                        playVideo();
                }

            }
            coverIv.setOnClickListener(null);
            videoOverlapViewHolder.setOnVideoListener(new VideoOverlapViewHolder.OnVideoListener() {
                @Override
                public void replayVideo(int position) {
                    if (isMobileConnected(getActivity())) {
                        playVideo();
                    } else {
                        ToastUtil.showMessage(getActivity(), TIPS_NETWORK);
                    }
                }

                @Override
                public boolean shouldPlayComments(View itemView) {
                    return isViewVisible(itemView, mRecyclerView);
                }
            });
            this.position = position;
            videoOverlapViewHolder.bind(trend, position);
            this.trend = trend;
            itemView.setTag(this);
            if (trend.isPlayFinished && videoPlayer != null) {
                videoPlayer.mPlayImg.setVisibility(View.GONE);
            }
        }

    }

    /**
     * True from the moment playVideo starts the player until stopVideo or onDestroy clears it.
     * resumeVideo checks it before resuming.
     */
    private boolean mBAutoPlaying = false;

    /**
     * The single video holder that is playing or last played, if any. Scrolling, recycling and the
     * lifecycle methods stop, pause or resume it.
     */
    VideoFeedViewHolder playingVideoHoder;


    /**
     * Row for a live stream in progress. It replaces the cover with the live cover, and tapping it
     * joins the stream when there is a network connection.
     */
    class LivingFeedViewHolder extends ImageFeedViewHolder {
        ImageView trendTypeIcon;
        ImageView typeLiveBtn;

        public LivingFeedViewHolder(final View itemView) {
            super(itemView);
            trendTypeIcon = (ImageView) getView(R.id.trend_type_tag);
            trendTypeIcon.setVisibility(View.VISIBLE);
            trendTypeIcon.setImageResource(com.sellevo.mocon.R.drawable.ic_tag_live_ongoing);
        }

        @Override
        public void bindData(final Trend trend, int position) {
            super.bindData(trend, position);
            if (trend != null && trend.getExtObjMap() != null && trend.getExtObjMap().getLive() != null) {
                Glide.with(getContext().getApplicationContext())
                        .load(trend.getExtObjMap().getLive().getCoverImg())
                        .placeholder(R.drawable.blank)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .centerCrop()
                        .into(coverIv);

                final Trend.ExtObjMap.Live live = trend.getExtObjMap().getLive();
                coverIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!NetState.getInstance().isNetWorkConnected()) {
                            ToastUtil.displayShortToastMsg(getActivity(), R.string.no_wan_line);
                        } else {
                            MobclickAgent.onEvent(getActivity(), AnalysisConstant.EVENT_FOCUS_LIVE);
                            if (live != null)
                                LiveJoinedActivity.join(getActivity(), trend);

                        }
                    }
                });
            }
        }
    }

    /**
     * Row for an ended live stream. When the stream's save status equals TREND_IS_AVAILABLE,
     * tapping the cover opens the replay. Otherwise it joins through LiveJoinedActivity.
     */
    class LivedFeedViewHolder extends ImageFeedViewHolder {
        ImageView trendTypeIcon;
        ImageView typeLiveBtn;

        public LivedFeedViewHolder(final View itemView) {
            super(itemView);
            trendTypeIcon = (ImageView) getView(R.id.trend_type_tag);
            trendTypeIcon.setVisibility(View.VISIBLE);
            trendTypeIcon.setImageResource(com.sellevo.mocon.R.drawable.ic_tag_outdate);
        }

        @Override
        public void bindData(final Trend trend, int position) {
            super.bindData(trend, position);
            if (trend != null && trend.getExtObjMap() != null && trend.getExtObjMap().getLive() != null) {
                Glide.with(getContext().getApplicationContext())
                        .load(trend.getExtObjMap().getLive().getCoverImg())
                        .placeholder(R.drawable.blank)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .centerCrop()
                        .into(coverIv);

                coverIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!NetState.getInstance().isNetWorkConnected()) {
                            ToastUtil.displayShortToastMsg(getActivity(), R.string.no_wan_line);
                        } else {
                            Trend.ExtObjMap.Live live = trend.getExtObjMap().getLive();
                            MobclickAgent.onEvent(getActivity(), AnalysisConstant.EVENT_FOCUS_REPLAY);
                            if (live.getSaveStatus() == HomeLiveShowItem.TREND_IS_AVAILABLE) {
                                LiveReplayActivity.watch(getActivity(), trend);
                            } else {
                                LiveJoinedActivity.join(getActivity(), trend);
                            }
                        }
                    }
                });
            }
        }
    }
    /**
     * Running income state shared by all rows. It is reset whenever a gift is sent for a different
     * trend than the last one.
     */
    private String mLastTrendId = null;
    private int mRealTrendIncome;
    /**
     * Keeps the income at 100 times its displayed value and adds the gift amount in those same
     * units. The total is rebuilt from the trend's income when it is zero or the trend changed.
     * Integer division truncates the result. For example, income "5" and a gift of 30 give 500+30
     * = 530, shown as "5". A second gift of 80 on the same trend gives 610, shown as "6".
     */
    private String caculateTrendIncome(Trend trend, int userIncom) {
        if (StringUtil.isNullOrEmpty(mLastTrendId)) {
            mLastTrendId = trend.getId();
        }
        int originalIncome = StringUtil.isNullOrEmpty(trend.getIncome()) ? 0 : Integer.parseInt(trend.getIncome());
        if(mRealTrendIncome == 0 || !mLastTrendId.equals(trend.getId())) {
            mRealTrendIncome = originalIncome * 100;
            mLastTrendId = trend.getId();
        }
        mRealTrendIncome += userIncom;
        return String.valueOf(mRealTrendIncome / 100);
    }



}
