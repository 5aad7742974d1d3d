/*
 * Shows one of three pageable lists of user profiles, chosen by the "type" extra: users followed
 * (TYPE_CASE), fans (TYPE_FANS) or search results (TYPE_SEARCH). The PagingRecyclerView calls back
 * into fetchData for each page and into createItemViewHolder and bindData for each row; every
 * fetch reports back through dataFetchDone or dataFetchFail. Each row shows one follow or unfollow
 * button. A click on it sends a request, and the single mIsReq flag allows only one such request
 * at a time across the whole list. A local broadcast receiver swaps in updated profiles for
 * matching rows, and it is registered in onCreate and unregistered in onDestroy.
 */
package com.sellevo.mocon.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.reflect.TypeToken;
import com.sellevo.mocon.R;
import com.sellevo.mocon.core.activity.BaseActivity;
import com.sellevo.mocon.core.login.LoginManager;
import com.sellevo.mocon.core.model.UserProfile;
import com.sellevo.mocon.core.network.ApiClientHelper;
import com.sellevo.mocon.core.network.ApiResult;
import com.sellevo.mocon.core.network.ApiSetting;
import com.sellevo.mocon.core.utils.StringUtil;
import com.sellevo.mocon.core.utils.ToastUtil;
import com.sellevo.mocon.core.view.DividerListItemDecoration;
import com.sellevo.mocon.core.view.NameAndLevelLayout;
import com.sellevo.mocon.core.view.recyclerView.BaseRvAdapter;
import com.sellevo.mocon.core.view.recyclerView.PagingRecyclerView;
import com.sellevo.mocon.model.SearchPerson;
import com.umeng.analytics.MobclickAgent;
import com.will.network.images.round.CircleImageView;

import java.util.ArrayList;

/**
 * 粉丝列表界面
 */

public class FansListActivity extends BaseActivity implements PagingRecyclerView.DataFetchStatusListener {
    /**
     * Values for the "type" intent extra. They pick the title, the empty-list text, the request in
     * fetchData and the row layout in bindData.
     */
    public static final int TYPE_CASE = 1;
    public static final int TYPE_FANS = 2;
    public static final int TYPE_SEARCH = 3;

    private PagingRecyclerView mRecyclerView;
    /**
     * Read once in onCreate. If the extra is missing it is 0, which matches none of the constants,
     * so the title and mEmptyStringId stay unset and fetchData sends no request.
     */
    private int type;
    /**
     * Null means the lists belong to the signed-in user; otherwise the fans or follow lists of
     * this user id are loaded. Only used when type is not TYPE_SEARCH.
     */
    private String userId;
    /**
     * Query text passed to the search request. Only used when type is TYPE_SEARCH.
     */
    private String searchWord;
    /* 用于根据不同情况设置空数据显示文字（type有三种类型，三种默认显示都不同）*/
    private int mEmptyStringId;
    /** 是否有关注/取消关注请求正在进行 */
    private boolean mIsReq;
    /** 用于延时重置请求状态 */
    private Handler mHandler = new Handler();
    /** 广播：用于更新state等(全局统一修改) */
    private LocalBroadcastManager lbm;
    /**
     * Created in onCreate and unregistered in onDestroy with the same instance, so this field must
     * keep that instance.
     */
    private BroadcastReceiver broadcastReceiver;

    private DividerListItemDecoration mDivider;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fans_list);
        // All three extras come from the static show* launchers at the bottom of this class. Each
        // launcher sets "type" and at most one of "userId" or "searchWord".
        type = getIntent().getIntExtra("type", 0);
        userId = getIntent().getStringExtra("userId");
        searchWord = getIntent().getStringExtra("searchWord");
        if (type == TYPE_CASE) {
            setTitle(R.string.follow_title);
            mEmptyStringId = R.string.no_list_care;
        } else if (type == TYPE_FANS) {
            setTitle(R.string.fansListActivityTitle);
            mEmptyStringId = R.string.no_list_fans;
        } else if (type == TYPE_SEARCH) {
            setTitle(R.string.fansListActivitySearchTitle);
            mEmptyStringId = R.string.no_list_common;
        }
        // The receiver is registered before initView creates mRecyclerView. Its onReceive reads
        // mRecyclerView, so it relies on no broadcast arriving before onCreate finishes.
        lbm = LocalBroadcastManager.getInstance(this);
        // Keeps rows in step with profile changes made elsewhere. For each listed user whose id
        // equals the broadcast profile's id, the row's data is replaced by that profile object and
        // the row is redrawn.
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Reads the "userProfile" extra of the broadcast; its id field is compared against
                // every row below.
                UserProfile userProfile = (UserProfile) intent.getSerializableExtra("userProfile");
                ArrayList<UserProfile> userList = (ArrayList<UserProfile>) (ArrayList) mRecyclerView.getDataAdapter().getData();
                int size = userList.size();
                for (int i = 0; i < size; i++) {
                    // The loop does not stop at the first match, so if the same id appears twice,
                    // every such row is replaced with the same object.
                    if (userProfile.id.equals(userList.get(i).id)) {
                        switch (type) {
                            case TYPE_FANS:
                                userProfile.relationship = 1; //relationship默认变为关注, 这里只能判断自己的添加关注操作。
                                break;
                            default:
                                break;
                        }
                        // The list entry is replaced before the notify call, so the redrawn row
                        // binds the new profile and its relationship drives which button
                        // initHolderBtn shows.
                        mRecyclerView.getDataAdapter().getData().set(i, userProfile);
                        mRecyclerView.getDataAdapter().notifyMyItemChanged(i);
                    }
                }
            }
        };
        // Only broadcasts with exactly this action string reach the receiver.
        lbm.registerReceiver(broadcastReceiver,
                new IntentFilter("com.sellevo.mocon.core.model.userProfile.broadcast.change"));
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending 3000 ms runnable that would reset mIsReq after the activity is gone.
        mHandler.removeCallbacksAndMessages(null);
        lbm.unregisterReceiver(broadcastReceiver);
        // Every getApi call in this class passes the activity as its last argument. This call
        // passes the same object, so the requests tied to this screen are handled together.
        ApiClientHelper.dequeue(this);
    }

    @Override
    public void fetchData(int start, int pageSize) {
        // Search uses its own response type, SearchPerson, whose getItems() holds the page. The
        // other types receive a bare ArrayList<UserProfile>.
        if (type == TYPE_SEARCH) {
            ApiClientHelper.getApi(ApiSetting.searchPerson(searchWord, start, pageSize), new TypeToken<SearchPerson>() {
                    }, new Response.Listener<ApiResult<SearchPerson>>() {
                        @Override
                        public void onResponse(ApiResult<SearchPerson> result) {
                            // A response with success false counts as a failed page: the server
                            // message goes to dataFetchFail, and the empty view shows the common
                            // text instead of the type-specific one.
                            if (!result.success) {
                                mRecyclerView.dataFetchFail(result.getMsg());
                                addEmptyView(R.string.no_list_common, mRecyclerView, null);
                            } else {
                                // Only a non-empty page clears the empty view. A null result or an
                                // empty item list is reported as dataFetchDone(null).
                                if (result.getResult() instanceof SearchPerson &&
                                        result.getResult() != null
                                        && !result.getResult().getItems().isEmpty()) {
                                    removeEmptyView(mRecyclerView, null);
                                    mRecyclerView.dataFetchDone(result.getResult().getItems());
                                } else {
                                    // A null page is passed on with no empty view added here. The
                                    // type-specific empty text is added only when the list reports
                                    // allDataFetchDoneStart.
                                    mRecyclerView.dataFetchDone(null);
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Transport errors follow the same path as success false, but with a
                            // fixed message instead of one from the server.
                            mRecyclerView.dataFetchFail("网络不给力");
                            addEmptyView(R.string.no_list_common, mRecyclerView, null);
                        }
                    }, this);
        } else {
            // Picks the request by type and userId. For example, type TYPE_FANS with no userId and
            // a page of start 0, size 20 gives ApiSetting.myFans(0, 20); the same call with a
            // userId gives fansList(userId, 0, 20).
            String url = null;
            if (type == TYPE_FANS) {
                if (userId == null) {
                    url = ApiSetting.myFans(start, pageSize);
                } else {
                    url = ApiSetting.fansList(userId, start, pageSize);
                }
            }else if (type == TYPE_CASE) {
                if (userId == null) {
                    url = ApiSetting.myFollow(start, pageSize);
                } else {
                    url = ApiSetting.followersList(userId, start, pageSize);
                }
            }
            // The url stays null when type is neither TYPE_FANS nor TYPE_CASE. In that case no
            // request is sent and no dataFetchDone or dataFetchFail call is made for the page.
            if (!StringUtil.isNullOrEmpty(url)) {
                ApiClientHelper.getApi(url, new TypeToken<ArrayList<UserProfile>>() {
                        }, new Response.Listener<ApiResult<ArrayList<UserProfile>>>() {
                            @Override
                            public void onResponse(ApiResult<ArrayList<UserProfile>> result) {
                                if (!result.success) {
                                    mRecyclerView.dataFetchFail(result.getMsg());
                                    addEmptyView(R.string.no_list_common, mRecyclerView, null);
                                } else {
                                    // An instanceof check is false for null, so a missing result
                                    // also ends in dataFetchDone(null).
                                    if (result.getResult() instanceof ArrayList &&
                                            !result.getResult().isEmpty()) {
                                        removeEmptyView(mRecyclerView, null);
                                        mRecyclerView.dataFetchDone(result.getResult());
                                    } else {
                                        mRecyclerView.dataFetchDone(null);
                                    }
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                mRecyclerView.dataFetchFail("网络不给力");
                                addEmptyView(R.string.no_list_common, mRecyclerView, null);
                            }
                        }, this);
            }
        }
    }

    @Override
    public BaseRvAdapter.SampleViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Inflates against mRecyclerView with attachToRoot false, so the item's layout params come
        // from the list and the list itself adds the view.
        View view = LayoutInflater.from(this).inflate(R.layout.item_fans_list, mRecyclerView, false);
        FansViewHolder holder = new FansViewHolder(view);
        return holder;
    }

    @Override
    public void bindData(BaseRvAdapter.SampleViewHolder _holder, int position, Object item) {
        final UserProfile user = (UserProfile)item;
        final FansViewHolder holder = (FansViewHolder)_holder;
        // Listeners are set again on every bind because holders are reused for other users. The
        // closure must capture this position's user, not an earlier one.
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserHomePageActivity.showUserHomePageActivity(FansListActivity.this, user.id);
            }
        });
        holder.headimgView.setIsShowVip(user.vSign);
        Glide.with(getApplicationContext())
                .load(user.getAvatarBySize120())
                .asBitmap()
                .placeholder(R.drawable.avatar_default)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .animate(R.anim.fade_in_image)
                .into(holder.headimgView);
        // The name is shortened by StringUtil.getLimitLenthString and then shown at size 14 in the
        // given color.
        holder.nameAndLevelLayout.setUserName(StringUtil.getLimitLenthString(user.getNickname()), 14, R.color.colorStaggerBottomBarbg);
        holder.nameAndLevelLayout.setUserLevel(user.grade);

        // Must run on every bind: it hides all three buttons first, so a reused holder does not
        // keep a button from its earlier user.
        initHolderBtn(holder, user);
        // Search rows show trend and fan counts in countLayout. List rows instead show the user's
        // latest trend text, or a fixed string when it is empty. Each branch sets the visibility
        // of both views, because the holder may come from either kind of row.
        if (type == TYPE_SEARCH) {
            holder.contentView.setVisibility(View.GONE);
            holder.countLayout.setVisibility(View.VISIBLE);
            holder. tv_trend_count.setText("动态:" + user.trendNum);
            holder.tv_fans_count.setText("粉丝:" + user.fansNum);
        } else {
            holder.contentView.setVisibility(View.VISIBLE);
            holder.countLayout.setVisibility(View.GONE);
            String content = user.latestTrendsMsg;
            if (TextUtils.isEmpty(user.latestTrendsMsg)) {
                content = getResources().getString(R.string.user_no_trend_des);
            }
            holder.contentView.setText(content);
        }
    }

    private void initHolderBtn(final FansViewHolder holder, final UserProfile user) {
        // All three buttons start hidden. The block at the end of this method then shows exactly
        // one: btn_del1 for a friend, otherwise btn_del2 if followed, otherwise btn_add.
        holder.btn_del1.setVisibility(View.GONE);
        holder.btn_del2.setVisibility(View.GONE);
        holder.btn_add.setVisibility(View.GONE);
        // btn_del1 and btn_del2 send the same unfollow request. They differ only in which
        // relationship state makes them visible.
        holder.btn_del1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mIsReq is shared by every row and every button. While one follow or unfollow
                // request is in progress, clicks on any row do nothing.
                if (!mIsReq) {
                    mIsReq = true;
                    ApiClientHelper.getApi(ApiSetting.unFollowUser(user.id),
                            new TypeToken<Integer>() {
                            }, new Response.Listener<ApiResult<Integer>>() {
                                @Override
                                public void onResponse(ApiResult<Integer> result) {
                                    if (!result.success) {
                                        ToastUtil.displayLongToastMsg(FansListActivity.this, result.getMsg());
                                        mIsReq = false;
                                    } else {
                                        // The server returns the new relationship as an Integer.
                                        // When it is present, it is stored on the row's user and
                                        // the buttons are rebuilt at once. When it is null, the
                                        // buttons stay as they were.
                                        if (result.getResult() != null) {
                                            user.relationship = result.getResult();
                                            initHolderBtn(holder, user);
                                        }
                                        // Reloads the signed-in user's profile after a
                                        // relationship changes.
                                        LoginManager.refreshUserProfile(FansListActivity.this);
                                        // After a success the lock is held 3000 ms more, so for
                                        // three seconds after a completed request new clicks still
                                        // do nothing. After a failure or error it is cleared at
                                        // once.
                                        mHandler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                mIsReq = false;
                                            }
                                        }, 3000);
                                    }
                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    ToastUtil.displayShortToastMsg(FansListActivity.this,
                                            "网络不给力");
                                    // Clearing the flag here lets the user retry as soon as the
                                    // error toast is shown.
                                    mIsReq = false;
                                }
                            }, FansListActivity.this);
                }
            }
        });
        holder.btn_del2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mIsReq) {
                    mIsReq = true;
                    ApiClientHelper.getApi(ApiSetting.unFollowUser(user.id),
                            new TypeToken<Integer>() {
                            }, new Response.Listener<ApiResult<Integer>>() {
                                @Override
                                public void onResponse(ApiResult<Integer> result) {
                                    if (!result.success) {
                                        ToastUtil.displayLongToastMsg(FansListActivity.this, result.getMsg());
                                        mIsReq = false;
                                    } else {
                                        if (result.getResult() != null) {
                                            user.relationship = result.getResult();
                                            initHolderBtn(holder, user);
                                        }
                                        LoginManager.refreshUserProfile(FansListActivity.this);
                                        mHandler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                mIsReq = false;
                                            }
                                        }, 3000);
                                    }
                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    ToastUtil.displayShortToastMsg(FansListActivity.this,
                                            "网络不给力");
                                    mIsReq = false;
                                }
                            }, FansListActivity.this);
                }
            }
        });
        // Same flow as the two unfollow buttons, but it calls ApiSetting.followUser. The
        // relationship the server returns decides which button replaces btn_add.
        holder.btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mIsReq) {
                    mIsReq = true;
                    ApiClientHelper.getApi(ApiSetting.followUser(user.id),
                            new TypeToken<Integer>() {}, new Response.Listener<ApiResult<Integer>>() {
                                @Override
                                public void onResponse(ApiResult<Integer> result) {
                                    if (!result.success) {
                                        ToastUtil.displayLongToastMsg(FansListActivity.this, result.getMsg());
                                        mIsReq = false;
                                    } else {
                                        if (result.getResult() != null) {
                                            user.relationship = result.getResult();
                                            initHolderBtn(holder, user);
                                        }
                                        LoginManager.refreshUserProfile(FansListActivity.this);
                                        mHandler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                mIsReq = false;
                                            }
                                        }, 3000);
                                    }
                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    ToastUtil.displayShortToastMsg(FansListActivity.this,
                                            "网络不给力");
                                    mIsReq = false;
                                }
                            }, FansListActivity.this);
                }
            }
        });

        // isFriend is checked before isFollowed, so a user for whom both are true gets btn_del1.
        if (user.isFriend()) {
            holder.btn_del1.setVisibility(View.VISIBLE);
        } else {
            if (user.isFollowed()) {
                holder.btn_del2.setVisibility(View.VISIBLE);
            } else {
                holder.btn_add.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Each field initializer runs after super(itemView) has returned, so every getView lookup
     * happens once per holder, when it is constructed.
     */
    class FansViewHolder extends BaseRvAdapter.SampleViewHolder {
        View view = getView(R.id.item_fans);
        CircleImageView headimgView = (CircleImageView)getView(R.id.fans_headimg);
        ImageView btn_add = (ImageView)getView(R.id.fans_btn_add);
        ImageView btn_del1 = (ImageView)getView(R.id.fans_btn_del1);
        ImageView btn_del2 = (ImageView)getView(R.id.fans_btn_del2);
        TextView tv_fans_count = (TextView)getView(R.id.fans_count);
        TextView tv_trend_count = (TextView)getView(R.id.trend_count);
        TextView contentView = (TextView)getView(R.id.fans_content);
        View countLayout = getView(R.id.count_layout);
        public NameAndLevelLayout nameAndLevelLayout = (NameAndLevelLayout) getView(R.id.name_and_level_root);

        public FansViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * 跳转函数
     * @param activity
     */
    public static void showFansListActivity(Activity activity, int type) {
        // Opens the list for the signed-in user: no userId extra is set, so fetchData uses myFans
        // or myFollow.
        Intent intent = new Intent(activity, FansListActivity.class);
        intent.putExtra("type", type);
        activity.startActivity(intent);
    }

    /**
     * 跳转函数
     * @param activity
     */
    public static void showFansListActivityWithUserId(Activity activity, int type, String userId) {
        // Opens the fans or follow list of another user. If userId is null here, the result is the
        // same as opening the list without one.
        Intent intent = new Intent(activity, FansListActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("userId", userId);
        activity.startActivity(intent);
    }

    /**
     * 跳转函数
     * @param activity
     */
    public static void showFansListActivity(Activity activity, int type, String word) {
        // Opens search results for word. It is meant for TYPE_SEARCH, because fetchData reads
        // searchWord only for that type.
        Intent intent = new Intent(activity, FansListActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("searchWord", word);
        activity.startActivity(intent);
    }

    @Override
    public void allDataFetchDoneStart() {
        // The empty view here uses mEmptyStringId, the type-specific text set in onCreate. Failure
        // paths in fetchData use R.string.no_list_common instead.
        addEmptyView(mEmptyStringId, mRecyclerView, null);
    }

    @Override
    public void allDataFetchStart() {

    }

    @Override
    public void allDataFetchDoneEnd() {

    }

    private void initView() {
        mRecyclerView = (PagingRecyclerView) findViewById(R.id.rv_content);
        // Passes this activity as the list's callback target. Page requests through fetchData and
        // row creation and binding through the two holder methods above all go through it.
        mRecyclerView.init(this);
    }

    //友盟统计
    @Override
    protected void onResume() {
        super.onResume();
        // Page-start and page-end analytics are paired by the class's simple name, in onResume and
        // onPause.
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Must use the same name as onResume so that start and end refer to the same page.
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
    }
}
