/*
 * Shows a talent's home page: a collapsing banner, a header stack of sections, and a two-column
 * staggered grid of popular works that pages in from the server. onCreate binds views, sets up the
 * title bar and grid, reads the id and calls loadShows. loadShows fetches the talent unless a
 * broadcast already supplied one, fills the header, and requests either the style list or the
 * activity list depending on the talent's relation-style status. Each request callback sets its
 * flag and calls showInfo, which appends the list sections and starts the paged grid only once
 * both flags are set. A local broadcast marks the page stale, and onRestart then reloads it.
 */
package com.sellevo.mocon.activity.shows;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.sellevo.mocon.R;
import com.sellevo.mocon.activity.shows.viewholder.BannerViewHolder;
import com.sellevo.mocon.activity.shows.viewholder.JoinViewHolder;
import com.sellevo.mocon.activity.shows.viewholder.PlanViewHolder;
import com.sellevo.mocon.activity.shows.viewholder.RankViewHolder;
import com.sellevo.mocon.activity.shows.viewholder.StyleListViewHolder;
import com.sellevo.mocon.activity.shows.viewholder.StylesViewHolder;
import com.sellevo.mocon.activity.shows.viewholder.TrendViewHolder;
import com.sellevo.mocon.core.activity.BaseActivity;
import com.sellevo.mocon.core.model.ShareObj;
import com.sellevo.mocon.core.network.ApiClientHelper;
import com.sellevo.mocon.core.network.ApiResult;
import com.sellevo.mocon.core.network.ApiSetting;
import com.sellevo.mocon.core.ui.ShareLayout;
import com.sellevo.mocon.core.utils.DisplayUtil;
import com.sellevo.mocon.core.utils.HBLog;
import com.sellevo.mocon.core.utils.SocialUtils;
import com.sellevo.mocon.core.utils.ToastUtil;
import com.sellevo.mocon.core.view.ExtensionGridItemDecoration;
import com.sellevo.mocon.core.view.recyclerView.BaseRvAdapter;
import com.sellevo.mocon.core.view.recyclerView.PagingRecyclerView;
import com.sellevo.mocon.model.Talent;
import com.sellevo.mocon.model.TalentActivities;
import com.sellevo.mocon.model.TalentStyleList;
import com.sellevo.mocon.model.TalentTrend;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 主播主页
 */
public class ShowsHomeActivity extends BaseActivity implements AppBarLayout.OnOffsetChangedListener, PagingRecyclerView.ViewHoderStatusListener {
    public static final String KEY_SHOWS = "shows";
    public static final String KEY_STYLE = "style";
    public static final String KEY_STYLE_ID = "styleId";
    public static final String KEY_SHOWS_ID = "showsId";
    public static final String KEY_TIPS = "tips";
    public static final String KEY_NEED_REFRESH = "needRefresh";//是否需要刷新

    private static final int TYPE_JOIN = 11;//参与的微剧
    private static final int TYPE_PLAN = 12;//订阅的微剧
    private static final int TYPE_STYLE = 13;//风格
    private static final int TYPE_STYLE_LIST = 14;//风格列表

    @Bind(R.id.appBarLayout)
    protected AppBarLayout mAppBarLayout;
    @Bind(R.id.rv_content)
    protected PagingRecyclerView mRecyclerView;
    @Bind(R.id.rl_banner)
    protected View mRlBanner;
    @Bind(R.id.title_bar_bg_layout)
    protected ViewGroup mTitleBarBg;

    private LinearLayout mHeader;
    private BannerViewHolder mBannerViewHolder;
    private Talent mTalent;//主播信息
    private ArrayList<TalentStyleList> mStyleList;//风格列表
    private ArrayList<TalentActivities> mActivitiesList;//热度排行列表
    private String mTalentId;//主播ID
    private boolean mHasTalent;//主播信息是否获取完成
    private boolean mHasStyle;//风格列表是否获取完成
    private boolean mHasActivities;//热度排行列表是否获取完成
    private int mStaggerItemWidth = 0;//下方瀑布流的每个item的宽度
    private boolean mShowTitle;//是否显示标题
    private int mColorWhite;//白色的int值
    private boolean mNeedRefresh;//是否需要刷新

    private BroadcastReceiver mReceiver;
    private LocalBroadcastManager mLbm;

    /**
     * An id containing an underscore goes to ShowsStyleActivity with its first two parts, so
     * "12_34" passes "12" and "34". A plain id such as "12" opens this page. Null or empty ids are
     * logged and ignored.
     */
    public static void launch(Activity activity, String showsId) {
        if (TextUtils.isEmpty(showsId)) {
            HBLog.e("ShowsHomeActivity", "launch, showsId is null !!!");
            return;
        }
        String[] ids = showsId.split("_");
        if (ids.length >= 2) {
            ShowsStyleActivity.launch(activity, ids[0], ids[1]);
        } else {
            Intent intent = new Intent(activity, ShowsHomeActivity.class);
            // The extra name equals KEY_SHOWS_ID, which initData reads back.
            intent.putExtra("showsId", showsId);
            activity.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shows_home);
        ButterKnife.bind(this);
        transparentBg();
        // initView must run before initData, because loadShows reaches showHeader, which uses the
        // banner holder and the recycler adapter set up there.
        initView();
        initData();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        //如果需要刷新，刷新所有内容
        if (mNeedRefresh) {
            mNeedRefresh = false;
            mHasTalent = false;
            this.mHasStyle = false;
            mHasActivities = false;
            loadShows();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page timing goes to Umeng analytics under the simple class name. onPause ends the same
        // page, so the two calls stay paired.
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
        // dequeue receives the same activity object that every getApi call here passes as its last
        // argument.
        ApiClientHelper.dequeue(this);
        if (mBannerViewHolder != null) {
            mBannerViewHolder.clean();
        }
        // mReceiver and mLbm are set together in initData, so a non-null receiver means the
        // manager exists. With a null intent, neither is set.
        if (mReceiver != null) {
            mLbm.unregisterReceiver(mReceiver);
        }
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // The fraction collapsed picks the title bar style. For a 300-pixel scroll range, an
        // offset of -300 gives 300/300 = 1.0, the fully collapsed dark-icon case. An offset of
        // -150 gives 0.5 and keeps the white icons.
        int maxScroll = appBarLayout.getTotalScrollRange();
        if ((float) Math.abs(verticalOffset) / (float) maxScroll >= 1.0f) {//完全折叠，使用深色图标
            // mShowTitle limits setTitle to the moment the state flips: collapsing resets the
            // title only while the flag is true and then clears it, while expanding does so only
            // while it is false and then sets it. The icons are reset on every callback.
            if (mTalent != null && mShowTitle) {
                mShowTitle = false;
                titlebar.setTitle(mTalent.getName(), getResources().getColor(R.color.colorBoldBlack));
            }
            titlebar.setLeftImage(R.drawable.ic_back_normal);
            titlebar.setRightImage(R.drawable.titlebar_sharebtn);
        } else {//未完全折叠，使用白色图标
            titlebar.setLeftImage(R.drawable.ic_back_white);
            titlebar.setRightImage(R.drawable.titlebar_sharebtn_white);
            if (mTalent != null && !mShowTitle) {
                mShowTitle = true;
                titlebar.setTitle(mTalent.getName(), mColorWhite);
            }
        }
    }

    /**
     * 初始化视图
     */
    private void initView() {
        mAppBarLayout.addOnOffsetChangedListener(this);
        // The share button does nothing until the talent has loaded.
        titlebar.setActionBtn(R.drawable.titlebar_sharebtn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mTalent != null) {
                    ShareLayout.show(ShowsHomeActivity.this, new ShareLayout.ShareCallBack() {
                        @Override
                        public void share(int type) {
                            ShareObj shareObj = new ShareObj();
                            shareObj.setShareStyle(4);
                            // The talent id must be a decimal integer string, since
                            // Integer.parseInt throws NumberFormatException otherwise.
                            shareObj.setShareId(Integer.parseInt(mTalent.getId()));
                            shareObj.setShareTitle(mTalent.getName());
                            shareObj.setShareDesc(mTalent.getShareDesc());
                            SocialUtils.share(ShowsHomeActivity.this, type, shareObj);
                        }
                    });
                }
            }
        });

        mBannerViewHolder = new BannerViewHolder(this, mRlBanner);
        // The two columns here must match the 2 given to the item decoration and the halving of
        // screen width below.
        StaggeredGridLayoutManager layoutMgr = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        ExtensionGridItemDecoration divider = new ExtensionGridItemDecoration(this, 2, false);
        mRecyclerView.setLayoutManager(layoutMgr);
        mRecyclerView.addItemDecoration(divider);
        // Each column gets half the screen width after a 2dp gap. For example, on a 1080-pixel
        // screen where 2dp comes to 6 pixels, each item is (1080 - 6) / 2 = 537 pixels wide.
        mStaggerItemWidth = (DisplayUtil.getScreenWidth(this) - DisplayUtil.dip2px(this, 2.0f)) / 2;
        mColorWhite = getResources().getColor(R.color.white);
    }

    /**
     * 读取主播ID，注册主播信息变化广播并加载数据
     */
    private void initData() {
        Intent intent = getIntent();
        // With no intent, no receiver is registered and nothing is loaded.
        if (intent == null) {
        } else {
            mTalentId = intent.getStringExtra(KEY_SHOWS_ID);
            mLbm = LocalBroadcastManager.getInstance(this);
            mReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // A talent in the broadcast replaces mTalent at once, so the next reload skips
                    // the network fetch. Either that talent or the needRefresh extra only marks
                    // the page stale, and the reload waits for onRestart.
                    Talent talentCache = (Talent) intent.getSerializableExtra(KEY_SHOWS);
                    boolean needRefresh = intent.getBooleanExtra(KEY_NEED_REFRESH, false);
                    Log.e("TAG", "~~~~recevice~~~~~"+needRefresh);
                    if (needRefresh) {//需要刷新页面
                        mNeedRefresh = true;
                    }
                    if (talentCache != null) {//发生了变化，主动刷新内容
                        mTalent = talentCache;
                        mNeedRefresh = true;
                    }
                }
            };
            // Only broadcasts with this action reach the receiver, and it stays registered until
            // onDestroy.
            mLbm.registerReceiver(mReceiver, new IntentFilter("com.sellevo.mocon.model.talent.broadcast.change"));
            loadShows();
        }
    }

    /**
     * 加载主播信息
     */
    private void loadShows() {
        // The loading indicator shown here is closed by showInfo or by the failure paths below.
        showLoading();
        if (mTalent == null) {//从服务器拉取主播信息
            ApiClientHelper.getApi(ApiSetting.talentDetail(mTalentId), new TypeToken<Talent>() {
            }, new Response.Listener<ApiResult<Talent>>() {
                @Override
                public void onResponse(ApiResult<Talent> result) {
                    // On a failed result or a network error the chain stops: no flag is set and
                    // loadOthers is not called, so the header and lists stay as they were.
                    if (!result.success) {
                        dismissLoading();
                        ToastUtil.displayLongToastMsg(ShowsHomeActivity.this, result.getMsg());
                    } else {
                        mTalent = result.getResult();
                        mHasTalent = true;
                        showHeader();
                        loadOthers();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    dismissLoading();
                    ToastUtil.displayShortToastMsg(ShowsHomeActivity.this, "网络不给力");
                }
            }, this);
        } else {//已有主播信息（由广播传入）
            mHasTalent = true;
            showHeader();
            loadOthers();
        }
    }

    /**
     * 加载其他内容
     */
    private void loadOthers() {
        if (mTalent != null) {
            // Only one of the two lists is requested. The other list's flag is set to true up
            // front, so showInfo's check, which needs both flags, passes as soon as the single
            // request returns.
            if (mTalent.getIsRelationStyleStatus() == 1) {//显示在演风格
                mHasActivities = true;
                loadShowsStyle();
            } else {//显示热度排行
                mHasStyle = true;
                loadShowsActivities();
            }
        }
    }

    /**
     * 加载主播活动列表
     */
    private void loadShowsActivities() {
        ApiClientHelper.getApi(ApiSetting.talentActivities(mTalentId, null), new TypeToken<ArrayList<TalentActivities>>() {
        }, new Response.Listener<ApiResult<ArrayList<TalentActivities>>>() {
            @Override
            public void onResponse(ApiResult<ArrayList<TalentActivities>> result) {
                // The flag is set and showInfo runs whether the request succeeds or fails. On
                // failure, mActivitiesList keeps its earlier value, which is null on the first
                // load.
                if (result.success) {
                    mActivitiesList = result.getResult();
                }
                mHasActivities = true;
                showInfo();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                mHasActivities = true;
                showInfo();
            }
        }, this);
    }

    /**
     * 加载风格列表
     */
    private void loadShowsStyle() {
        ApiClientHelper.getApi(ApiSetting.talentStyleTop10(mTalentId), new TypeToken<ArrayList<TalentStyleList>>() {
        }, new Response.Listener<ApiResult<ArrayList<TalentStyleList>>>() {
            @Override
            public void onResponse(ApiResult<ArrayList<TalentStyleList>> result) {
                // As with activities, a failure leaves mStyleList unchanged but still marks the
                // style step finished.
                if (result.success) {
                    mStyleList = result.getResult();
                }
                mHasStyle = true;
                showInfo();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                mHasStyle = true;
                showInfo();
            }
        }, this);
    }

    /**
     * 填充头部内容
     */
    private void showHeader() {
        // showHeader can run again on a refresh. The header is inflated and attached to the
        // adapter only once; later calls empty it and rebuild the sections from the current
        // talent.
        if (mHasTalent && mTalent != null) {//主播信息获取成功
            mBannerViewHolder.init(mTalent.getBanners());
            if (this.mHeader == null) {
                mHeader = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_shows_header_common, mRecyclerView, false);
                mRecyclerView.getDataAdapter().setHeaderView(mHeader);
            } else {
                mHeader.removeAllViews();
            }
            // The join and plan sections always come first, then either the styles or the rank
            // section, chosen by the same status test as loadOthers.
            JoinViewHolder joinHolder = JoinViewHolder.newInstance(this, this.mHeader);
            mHeader.addView(joinHolder.itemView);
            joinHolder.init(mTalent);
            PlanViewHolder planHolder = PlanViewHolder.newInstance(this, this.mHeader);
            mHeader.addView(planHolder.itemView);
            planHolder.init(mTalent);
            if (mTalent.getIsRelationStyleStatus() == 1) {//显示在演风格
                StylesViewHolder stylesHolder = StylesViewHolder.newInstance(this, this.mHeader);
                mHeader.addView(stylesHolder.itemView);
                stylesHolder.init(mTalent);
            } else {//显示热度排行
                RankViewHolder rankHolder = RankViewHolder.newInstance(this, this.mHeader);
                mHeader.addView(rankHolder.itemView);
                rankHolder.init(mTalent);
            }
        }
    }

    private void showInfo() {
        // dismissLoading runs on every call, even when the check below still stops the rest.
        dismissLoading();
        // Nothing is appended until both list steps are finished and showHeader has created the
        // header. The list sections then go below the sections showHeader built.
        if (mHasStyle && mHasActivities && this.mTalent != null && this.mHeader != null) {//风格列表和热度排行均已加载完成
            dismissLoading();
            //风格列表
            if (mStyleList != null && !mStyleList.isEmpty()) {//风格列表不为空，显示列表
                for (TalentStyleList ts : mStyleList) {
                    // Entries with null or empty top-10 popularity data are skipped, so a list
                    // where every entry is empty adds no section. Type 10 is passed for these
                    // sections.
                    if (ts != null && ts.getPopularityRankTop10() != null && !ts.getPopularityRankTop10().isEmpty()) {
                        StyleListViewHolder slholder = StyleListViewHolder.newInstance(this, mHeader);
                        mHeader.addView(slholder.itemView);
                        slholder.setType(10);
                        slholder.init(ts);
                    }
                }
            }
            //热度榜
            if (mActivitiesList != null && !mActivitiesList.isEmpty()) {//热度排行不为空，显示列表
                for (TalentActivities ta : mActivitiesList) {
                    // The same rule applies to activities: only entries with a non-empty
                    // top10LikesTrends get a section, created with type 13.
                    if (ta != null && ta.top10LikesTrends != null && !ta.top10LikesTrends.isEmpty()) {
                        StyleListViewHolder slholder = StyleListViewHolder.newInstance(this, this.mHeader);
                        mHeader.addView(slholder.itemView);
                        slholder.setType(13);
                        slholder.init(ta, mTalent.getId(), null);
                    }
                }
            }
            // Both branches end with mRecyclerView.init(this), which hands this activity to the
            // grid as its listener. Only the non-style branch first appends a titled section with
            // type 12.
            if (mTalent.getIsRelationStyleStatus() == 1) {//显示在演风格
                //瀑布流不加载数据，只显示头部
                mRecyclerView.init(this);
            } else {//显示热度排行
                //瀑布流顶部显示人气作品标题
                TalentStyleList style = new TalentStyleList();
                style.setName("人气作品");
                style.setTalentId(mTalent.getId());
                StyleListViewHolder styleListHolder = StyleListViewHolder.newInstance(this, mHeader);
                mHeader.addView(styleListHolder.itemView);
                styleListHolder.setType(12);
                styleListHolder.init(style);
                mRecyclerView.init(this);
            }

        }


    }

    @Override
    public void viewRecycled(BaseRvAdapter.SampleViewHolder viewHolder) {
    }

    @Override
    public int getDataItemType(int position) {
        // Every grid position reports type 0, so createItemViewHolder only ever sees one view
        // type.
        return 0;
    }

    @Override
    public void fetchData(int start, int pageSize) {
        // For status 1, the grid is told the fetch is done with no data and its footer is removed,
        // so only the header shows.
        if (mTalent.getIsRelationStyleStatus() == 1) {//显示在演风格，热度排行不请求数据
            mRecyclerView.dataFetchDone(null);
            mRecyclerView.getDataAdapter().removeFooter();
        } else {//请求热度排行
            // start and pageSize come from the paging list and are passed directly into the
            // popularity request.
            ApiClientHelper.getApi(ApiSetting.talentPopularity(mTalentId, null, start, pageSize), new TypeToken<ArrayList<TalentTrend>>() {
            }, new Response.Listener<ApiResult<ArrayList<TalentTrend>>>() {
                @Override
                public void onResponse(ApiResult<ArrayList<TalentTrend>> result) {
                    if (!result.success) {
                        mRecyclerView.dataFetchFail(result.getMsg());
                        ToastUtil.displayLongToastMsg(ShowsHomeActivity.this, result.getMsg());
                    } else {
                        // A result that is not an ArrayList, including null, is reported as null.
                        mRecyclerView.dataFetchDone(result.getResult() instanceof ArrayList ? ((ArrayList) result.getResult()) : null);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // Both failure paths report through dataFetchFail and also show a toast.
                    ToastUtil.displayShortToastMsg(ShowsHomeActivity.this, "网络不给力");
                    mRecyclerView.dataFetchFail("网络不给力");
                }
            }, this);
        }
    }

    @Override
    public BaseRvAdapter.SampleViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Every item is a trend holder sized to mStaggerItemWidth from initView, so both columns
        // share one width.
        TrendViewHolder holder = TrendViewHolder.newInstance(ShowsHomeActivity.this, parent);
        holder.setWidth(mStaggerItemWidth);
        return holder;
    }

    @Override
    public void bindData(BaseRvAdapter.SampleViewHolder holder, int position, Object item) {
        // Holders or items of any other type are left unbound.
        if (holder instanceof TrendViewHolder && item instanceof TalentTrend) {
            ((TrendViewHolder) holder).setData((TalentTrend) item);
        }
    }
}
