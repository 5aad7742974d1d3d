/*
 * Shows the popularity ranking for one show as a paged list, with rows of avatar, nickname,
 * popularity and follow or share buttons. PagingRecyclerView drives the paging through this
 * activity: it calls fetchData, and the activity answers with dataFetchDone or dataFetchFail, then
 * builds and fills rows in createItemViewHolder and bindData. A row at position 0 that carries a
 * firstUserType is a pinned entry. bindData records it in mHasFirst, and fetchData then subtracts
 * it from later page offsets. Follow and unfollow requests change the bound UserProfile in place
 * and redraw the row's buttons only while the holder still shows that user.
 */
package com.sellevo.mocon.activity.shows;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.reflect.TypeToken;
import com.sellevo.mocon.R;
import com.sellevo.mocon.activity.UserHomePageActivity;
import com.sellevo.mocon.core.activity.BaseActivity;
import com.sellevo.mocon.core.login.LoginManager;
import com.sellevo.mocon.core.model.ShareObj;
import com.sellevo.mocon.core.model.TalentRank;
import com.sellevo.mocon.core.model.UserProfile;
import com.sellevo.mocon.core.network.ApiClientHelper;
import com.sellevo.mocon.core.network.ApiResult;
import com.sellevo.mocon.core.network.ApiSetting;
import com.sellevo.mocon.core.ui.DialogLayout;
import com.sellevo.mocon.core.ui.ShareLayout;
import com.sellevo.mocon.core.utils.DisplayUtil;
import com.sellevo.mocon.core.utils.SocialUtils;
import com.sellevo.mocon.core.utils.StringUtil;
import com.sellevo.mocon.core.utils.ToastUtil;
import com.sellevo.mocon.core.view.DividerListItemDecoration;
import com.sellevo.mocon.core.view.recyclerView.BaseRvAdapter;
import com.sellevo.mocon.core.view.recyclerView.PagingRecyclerView;
import com.umeng.analytics.MobclickAgent;
import com.will.network.images.round.CircleImageView;

import java.util.ArrayList;

/**
 * 明星人气列表
 */

public class ShowsRankActivity extends BaseActivity implements PagingRecyclerView.DataFetchStatusListener {

    /**
     * Filled by ButterKnife.bind in onCreate, so it is null before that call. It is also the
     * parent used to inflate rows.
     */
    @Bind(R.id.rv_content)
    protected PagingRecyclerView mRecyclerView; // 列表控件

    /**
     * The same decoration object is passed to addEmptyView and removeEmptyView together with the
     * list.
     */
    private DividerListItemDecoration mDivider; // 分隔线

    /**
     * Read from the "showsId" extra and sent unchanged with every talentRank page request.
     */
    private String mShowsId;    // 节目id

    /**
     * Read from the "styleId" extra; it is an empty string when the activity was started through
     * the two-argument launch.
     */
    private String mStyleId;    // 样式id

    private int mBgWhite; // 白色背景

    private DialogLayout mDialog;

    /**
     * Set to true in bindData when position 0 is a pinned entry and read by fetchData. Nothing in
     * this class sets it back to false.
     */
    private boolean mHasFirst = false;  // 是否有打榜数据

    private int DP10;   // 10dp

    /**
     * Background of the pinned first row; every other row gets mBgWhite from
     * TalentPopularViewHolder.init.
     */
    private int mBgFirst;   // 第一条的背景色

    /**
     * Launches with an empty style id, which the talentRank request receives as is.
     */
    public static void launch(Activity activity, String showsId) {
        launch(activity, showsId, "");
    }

    public static void launch(Activity activity, String showsId, String styleId) {
        Intent intent = new Intent(activity, ShowsRankActivity.class);
        intent.putExtra("showsId", showsId);
        intent.putExtra("styleId", styleId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are bound before initView, because initView uses mRecyclerView. When there is no
        // intent, the list is never initialised and both ids stay null.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shows_rank);
        ButterKnife.bind(this);
        setTitle(R.string.showsRankTitle);
        mDialog = new DialogLayout(this);
        Intent intent = getIntent();
        if (intent != null) {
            mShowsId = intent.getStringExtra("showsId");
            mStyleId = intent.getStringExtra("styleId");
            initView();
        }
        DP10 = DisplayUtil.dip2px(getApplicationContext(), 10f);
        // Both colours are resolved here once and reused for every row bind instead of being
        // looked up per row.
        mBgWhite = getResources().getColor(R.color.white);
        mBgFirst = getResources().getColor(R.color.colorBottomBarbg);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics page tracking is keyed by the simple class name; onPause ends the same key, so
        // the two calls stay paired.
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Every request in this class passes this activity as its last argument, and the same
        // object is handed to dequeue when the activity is destroyed.
        ApiClientHelper.dequeue(this);
    }

    /**
     * 初始化页面
     */
    private void initView() {
        // Draws a 1-pixel-style grey line between rows. It is kept in a field because the
        // empty-view helpers need it too.
        mDivider = new DividerListItemDecoration(this, 1, 1, R.color.colorLineGrey);    // 分隔线
        mRecyclerView.addItemDecoration(mDivider); // 设置分隔线
        // Registers this activity as the list's data and view-holder source, so later paging calls
        // come back to fetchData, createItemViewHolder and bindData.
        mRecyclerView.init(this);
    }

    @Override
    public void allDataFetchDoneStart() {
        // Shows the "nobody has joined yet" hint when the paging view reports that every page has
        // been fetched.
        addEmptyView("还没有人参加哦", mRecyclerView, mDivider);
    }

    @Override
    public void allDataFetchStart() {

    }

    @Override
    public void allDataFetchDoneEnd() {

    }

    @Override
    public void fetchData(int start, int pageSize) {
        // The pinned entry takes a list slot but is not part of the server's paging. Once it
        // exists, later offsets are reduced by one. For example, with 20 rows shown including the
        // pinned one, start 20 becomes request offset 19. A start of 0 is never shifted.
        int newStart = start;
        // 第一条打榜数据不计入分页偏移
        if (newStart > 0 && mHasFirst) {
            newStart --;
        }
        ApiClientHelper.getApi(ApiSetting.talentRank(mShowsId, mStyleId, newStart, pageSize),
                new TypeToken<ArrayList<TalentRank>>(){},
                new Response.Listener<ApiResult<ArrayList<TalentRank>>>() {
                    @Override
                    public void onResponse(ApiResult<ArrayList<TalentRank>> result) {
                        // On a server-side failure, the paging view gets the server message and
                        // the empty hint is shown.
                        if (!result.success) {
                            mRecyclerView.dataFetchFail(result.getMsg());
                            addEmptyView("还没有人参加哦", mRecyclerView, mDivider);
                        } else {
                            ArrayList<TalentRank> rankList = result.getResult();
                            // Only a non-empty page removes the empty hint and is appended.
                            if (rankList != null && rankList.size() > 0) {
                                removeEmptyView(mRecyclerView, mDivider);
                                mRecyclerView.dataFetchDone(rankList);
                            } else {
                                // A null or empty result is still reported as a completed fetch
                                // with an empty list, so the paging view gets an answer for every
                                // request.
                                mRecyclerView.dataFetchDone(new ArrayList<TalentRank>());
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Network errors use a fixed "network is poor" message and also show the
                        // empty hint.
                        mRecyclerView.dataFetchFail("网络不给力");
                        addEmptyView("还没有人参加哦", mRecyclerView, mDivider);
                    }
                }, this);
    }

    @Override
    public BaseRvAdapter.SampleViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the RecyclerView gives the row RecyclerView.LayoutParams, which init
        // and the pinned-row margin code cast to. attachToRoot is false because the RecyclerView
        // adds rows itself.
        View itemView = LayoutInflater.from(this).inflate(R.layout.item_shows_rank, mRecyclerView, false);
        return new TalentPopularViewHolder(itemView);
    }

    @Override
    public void bindData(BaseRvAdapter.SampleViewHolder viewHolder, int position, Object item) {
        final TalentPopularViewHolder holder = (TalentPopularViewHolder) viewHolder;
        // Rows are recycled, and each branch below only turns on what it needs. init therefore
        // first restores the white background, zero margin, hidden buttons and a null boundUser.
        holder.init();
        TalentRank rank = (TalentRank) item;
        // A null rank or a rank without a user leaves the row in the reset state, with boundUser
        // null.
        if (rank != null) {
            final UserProfile user = rank.getUser();
            // Recorded before any async work so that follow callbacks can check whether this
            // holder still shows the same user.
            holder.boundUser = user;
            if (user != null) {
                int rankInex = rank.getRank();   // 排名
                // Ranks 1 to 3 get 30sp text in their own colour and a crown image. Any other
                // rank, including 0 or a negative value, gets 20sp grey text and no crown.
                if (rankInex == 1) {
                    holder.indexView.setTextSize(30f);
                    holder.indexView.setTextColor(getResources().getColor(R.color.color_one));
                    holder.headCrown.setImageResource(R.drawable.first_hat);
                    holder.headCrown.setVisibility(View.VISIBLE);
                } else if (rankInex == 2) {
                    holder.indexView.setTextSize(30f);
                    holder.indexView.setTextColor(getResources().getColor(R.color.color_two));
                    holder.headCrown.setImageResource(R.drawable.sec_hat);
                    holder.headCrown.setVisibility(View.VISIBLE);
                } else if (rankInex == 3) {
                    holder.indexView.setTextSize(30f);
                    holder.indexView.setTextColor(getResources().getColor(R.color.color_three));
                    holder.headCrown.setImageResource(R.drawable.third_hat);
                    holder.headCrown.setVisibility(View.VISIBLE);
                } else {
                    holder.indexView.setTextSize(20f);
                    holder.indexView.setTextColor(getResources().getColor(R.color.colorTextGrey));
                    holder.headCrown.setVisibility(View.GONE);
                }
                holder.indexView.setText(String.valueOf(rankInex)); // 设置排名
                holder.headImgView.setIsShowVip(user.vSign);    // 设置认证
                // The avatar is loaded as a bitmap with a default-head placeholder, fully
                // disk-cached, center-cropped and faded in.
                Glide.with(getApplicationContext()).load(user.getAvatarBySize120())
                        .asBitmap().placeholder(R.drawable.default_head_60x60).diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().animate(R.anim.fade_in_image).into(holder.headImgView);   // 设置头像
                holder.nicknameView.setText(StringUtil.getLimitLenthString(user.getNickname(), 4));  // 设置昵称
                // The popularity value is formatted by StringUtil.formatRankValue after the "人气 "
                // prefix.
                holder.countView.setText("人气 " + StringUtil.formatRankValue(rank.getPopularity())); // 设置人气值
                holder.titleView.setText(user.personintro); // 设置用户介绍
                // Tapping anywhere on the row opens the user's home page, but only when the user
                // has a non-empty id.
                holder.setOnItemClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!TextUtils.isEmpty(user.id)) {
                            UserHomePageActivity.showUserHomePageActivity(ShowsRankActivity.this, user.id);
                        }
                    }
                });
                // A pinned entry is recognised only at position 0 with a non-empty firstUserType.
                // It takes priority over the self and follow branches, so a pinned row never shows
                // follow buttons.
                if (position == 0 && !TextUtils.isEmpty(rank.getFirstUserType())) { // 有打榜数据，第一条为打榜信息
                    mHasFirst = true;
                    holder.itemView.setBackgroundColor(mBgFirst);   // 第一条设置背景色
                    RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
                    // Adds an 8dp gap below the pinned row. init sets the margin back to zero when
                    // the holder is reused for another position.
                    lp.setMargins(0, 0, 0, DisplayUtil.dip2px(getApplicationContext(), 8f));  // 设置item底部间隔
                    holder.itemView.setLayoutParams(lp);
                    if ("1".equals(rank.getFirstUserType())) {  // 类型1：显示分享按钮
                        holder.shareBt.setOnClickListener(new View.OnClickListener() {  // 分享
                            @Override
                            public void onClick(View view) {
                                shareUser(user);
                            }
                        });
                        holder.shareBt.setVisibility(View.VISIBLE);
                    } else if ("2".equals(rank.getFirstUserType())) { // 类型2：显示打榜说明按钮
                        holder.homeBt.setOnClickListener(new View.OnClickListener() {   // 打榜说明
                            @Override
                            public void onClick(View view) {
                                // The dialog has only an OK button, and the OK callback closes it.
                                // It is set up again on each tap.
                                mDialog.show();
                                mDialog.setTitle("为TA打榜");
                                mDialog.setText("为TA的参赛作品点赞、打赏，即可增加人气");
                                mDialog.showText();
                                mDialog.hideCancelButton();
                                mDialog.setOKText("朕知道了");
                                mDialog.setViewHolderOkCallBack(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        mDialog.close();
                                    }
                                });
                            }
                        });
                        holder.homeBt.setVisibility(View.VISIBLE);
                    }
                } else if (user.isSelfObj()) {  // 自己的item
                    holder.shareBt.setOnClickListener(new View.OnClickListener() {  // 分享
                        @Override
                        public void onClick(View view) {
                            shareUser(user);
                        }
                    });
                    holder.shareBt.setVisibility(View.VISIBLE); // 显示分享
                } else {
                    holder.addBt.setOnClickListener(new View.OnClickListener() {    // 加关注
                        @Override
                        public void onClick(View view) {
                            // Follows the user. On success the cached relationship becomes 2,
                            // which setRelationshipBtn shows as the unfollow button.
                            ApiClientHelper.getApi(ApiSetting.followUser(user.id),
                                    new TypeToken<Integer>(){},
                                    new Response.Listener<ApiResult<Integer>>() {
                                        @Override
                                        public void onResponse(ApiResult<Integer> result) {
                                            if (!result.success) {
                                                ToastUtil.displayLongToastMsg(ShowsRankActivity.this, result.getMsg());
                                            } else {
                                                user.relationship = 2;
                                                // The holder may have been recycled to another user
                                                // while the request was in flight, so the buttons
                                                // are redrawn only if it still shows this user. The
                                                // user object itself is updated either way.
                                                if (holder.boundUser == user) {
                                                    setRelationshipBtn(2, holder);
                                                }
                                                // The signed-in profile is refreshed after each
                                                // successful follow or unfollow.
                                                LoginManager.refreshUserProfile(ShowsRankActivity.this);
                                            }
                                        }
                                    }, new Response.ErrorListener() {
                                        @Override
                                        public void onErrorResponse(VolleyError volleyError) {
                                            ToastUtil.displayShortToastMsg(ShowsRankActivity.this, "网络不给力");
                                        }
                                    }, ShowsRankActivity.this);
                        }
                    });
                    holder.delBt.setOnClickListener(new View.OnClickListener() {    // 取消关注
                        @Override
                        public void onClick(View view) {
                            ApiClientHelper.getApi(ApiSetting.unFollowUser(user.id),
                                    new TypeToken<Integer>(){},
                                    new Response.Listener<ApiResult<Integer>>() {
                                        @Override
                                        public void onResponse(ApiResult<Integer> result) {
                                            if (!result.success) {
                                                ToastUtil.displayLongToastMsg(ShowsRankActivity.this, result.getMsg());
                                            } else {
                                                // Unfollow success stores relationship 4, which
                                                // setRelationshipBtn shows as the add button.
                                                user.relationship = 4;
                                                if (holder.boundUser == user) {
                                                    setRelationshipBtn(4, holder);
                                                }
                                                LoginManager.refreshUserProfile(ShowsRankActivity.this);
                                            }
                                        }
                                    }, new Response.ErrorListener() {
                                        @Override
                                        public void onErrorResponse(VolleyError volleyError) {
                                            ToastUtil.displayShortToastMsg(ShowsRankActivity.this, "网络不给力");
                                        }
                                    }, ShowsRankActivity.this);
                        }
                    });
                    // Chooses the initial button from the server's relationship value. Values
                    // outside 1 to 4 leave both buttons hidden.
                    setRelationshipBtn(user.relationship, holder);  // 设置关注按钮
                }
            }
        }
    }

    /**
     * 分享用户
     * @param user 用户对象
     */
    private void shareUser(final UserProfile user) {
        // Sharing needs a user; a null user opens no share panel.
        if (user != null) {
            ShareLayout.show(this, new ShareLayout.ShareCallBack() {
                @Override
                public void share(int type) {
                    ShareObj shareObj = new ShareObj();
                    shareObj.setShareStyle(0);
                    // The share id is parsed from user.id, so the id must be a decimal integer
                    // string for the share to proceed.
                    shareObj.setShareId(Integer.parseInt(user.id));
                    shareObj.setShareTitle(user.getNickname());
                    shareObj.setShareDesc(user.personintro);
                    // type is the share target the user picked in ShareLayout, passed on
                    // unchanged.
                    SocialUtils.share(ShowsRankActivity.this, Integer.valueOf(type), shareObj);
                }
            });
        }
    }

    // 1、2 显示取消关注按钮，3、4 显示加关注按钮
    private void setRelationshipBtn(int relationship, TalentPopularViewHolder holder) {
        // Both buttons are hidden first, so exactly one is visible for values 1 to 4 and none for
        // any other value.
        if (holder != null) {
            holder.addBt.setVisibility(View.GONE);
            holder.delBt.setVisibility(View.GONE);
            switch (relationship) {
                case 1:
                    holder.delBt.setImageResource(R.drawable.fans_flowd);
                    holder.delBt.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    holder.delBt.setImageResource(R.drawable.fans_flowd);
                    holder.delBt.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    holder.addBt.setImageResource(R.drawable.fans_add);
                    holder.addBt.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    holder.addBt.setImageResource(R.drawable.fans_add);
                    holder.addBt.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Row holder for one ranking entry. It is an inner class, so init can read the activity's
     * mBgWhite.
     */
    class TalentPopularViewHolder extends BaseRvAdapter.SampleViewHolder {
        @Bind(R.id.item_talent_popular_list_index)
        TextView indexView; // 排名位置

        @Bind(R.id.item_talent_popular_list_head)
        CircleImageView headImgView; // 头像

        @Bind(R.id.item_talent_popular_list_nickname)
        TextView nicknameView;  // 昵称

        @Bind(R.id.item_talent_popular_list_count)
        TextView countView; // 人气

        @Bind(R.id.item_talent_popular_list_title)
        TextView titleView; // 简介

        @Bind(R.id.btn_talent_popular_add)
        ImageView addBt; // 加关注

        @Bind(R.id.btn_talent_popular_del)
        ImageView delBt; // 取消关注

        @Bind(R.id.btn_talent_popular_homebt)
        Button homeBt;  // 打榜说明

        @Bind(R.id.btn_talent_popular_share)
        Button shareBt;     // 分享

        @Bind(R.id.iv_crown)
        ImageView headCrown;    // 前三名的皇冠

        /**
         * Compared by reference in follow callbacks. init sets it to null and bindData sets it on
         * each bind.
         */
        UserProfile boundUser;  // 当前绑定的用户

        public TalentPopularViewHolder(View itemView) {
            super(itemView);
            // Binds the views before they are hidden below. All four action buttons start hidden,
            // and bindData shows at most the ones a row needs.
            ButterKnife.bind(this, itemView);
            addBt.setVisibility(View.GONE);
            delBt.setVisibility(View.GONE);
            homeBt.setVisibility(View.GONE);
            shareBt.setVisibility(View.GONE);
        }

        /**
         * Must run at the start of each bind. The cast requires the row to have been inflated
         * against the RecyclerView.
         */
        public void init() {
            boundUser = null;
            itemView.setBackgroundColor(mBgWhite);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, 0);
            itemView.setLayoutParams(layoutParams);
            addBt.setVisibility(View.GONE);
            delBt.setVisibility(View.GONE);
            homeBt.setVisibility(View.GONE);
            shareBt.setVisibility(View.GONE);
        }

        /**
         * The listener covers the whole row, and each bind replaces the previous one.
         */
        public void setOnItemClickListener(View.OnClickListener onClickListener) {
            itemView.setOnClickListener(onClickListener);
        }
    }
}
