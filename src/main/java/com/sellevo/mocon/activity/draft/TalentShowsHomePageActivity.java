/*
 * Shows the home page of one talent event (天团): a banner carousel, a header with sign-up, rules,
 * schedule and styles, and a vertical list whose rows are horizontal strips of trend cards, one
 * per ranked style plus a final new-recommend strip. onCreate takes either a talent id or a full
 * Talent from the intent, and fetches the Talent if only the id came. initView then builds the
 * banner and, once the style ranks arrive, the list and its header holders. All inner holders read
 * the shared talent and rankMap fields, so those must be set before any holder's init runs. A
 * local broadcast carrying a changed Talent replaces the field and redraws only the join state;
 * onDestroy unregisters it and stops the banner timer.
 */
package com.sellevo.mocon.activity.draft;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.common.base.Joiner;
import com.google.gson.reflect.TypeToken;
import com.sellevo.mocon.R;
import com.sellevo.mocon.core.activity.BaseActivity;
import com.sellevo.mocon.core.live.LiveJoinedActivity;
import com.sellevo.mocon.activity.LiveReplayActivity;
import com.sellevo.mocon.activity.TagResultActivity;
import com.sellevo.mocon.activity.TopicShowDetailActivity;
import com.sellevo.mocon.activity.TrendInfoActivity;
import com.sellevo.mocon.activity.UserHomePageActivity;
import com.sellevo.mocon.activity.WebViewActivity;
import com.sellevo.mocon.model.BannerConfig;
import com.sellevo.mocon.core.model.ShareObj;
import com.sellevo.mocon.core.model.StreamModel;
import com.sellevo.mocon.model.Talent;
import com.sellevo.mocon.model.TalentUser;
import com.sellevo.mocon.core.model.Trend;
import com.sellevo.mocon.core.model.UserProfile;
import com.sellevo.mocon.core.network.ApiClientHelper;
import com.sellevo.mocon.core.network.ApiResult;
import com.sellevo.mocon.core.network.ApiSetting;
import com.sellevo.mocon.core.ui.ShareLayout;
import com.sellevo.mocon.core.utils.DisplayUtil;
import com.sellevo.mocon.core.utils.ServerTimeUtil;
import com.sellevo.mocon.core.utils.SocialUtils;
import com.sellevo.mocon.core.utils.StringUtil;
import com.sellevo.mocon.core.utils.ToastUtil;
import com.sellevo.mocon.core.view.recyclerView.BaseRvAdapter;
import com.sellevo.mocon.core.view.recyclerView.PagingRecyclerView;
import com.umeng.analytics.MobclickAgent;
import com.will.network.images.round.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 天团首页
 */
public class TalentShowsHomePageActivity extends BaseActivity {
    /**
     * Id from the launch intent; it is only used to fetch the Talent when no Talent object was
     * passed in.
     */
    private String talentId;
    /**
     * The event read by every holder. It is set from the intent, from the detail request, or
     * replaced by the change broadcast. Holders dereference it without null checks, so they are
     * built only after it is non-null.
     */
    private Talent talent;

    /**
     * Ranks keyed by their rankValue, holding only ranks with a non-empty extObj; it is looked up
     * by style id when the list is built, so a style with no entry is left out of the list. It
     * stays null when the talent has no styles, and that path never reads it.
     */
    private Map<String, Talent.Rank> rankMap;
    /**
     * Rank response from the style rank request, kept as received.
     */
    private ArrayList<Talent.Rank> rankList;
    /**
     * Latest signed-up users from the sign-up request; only as many as there are avatar views are
     * drawn.
     */
    private ArrayList<TalentUser> newTalentList;

    /**
     * Created once rankMap is ready, or at once when there are no styles; its header view is the
     * parent in which the sign-up, rule and style holders look up their views.
     */
    private ListGroupViewHolder listGroupViewHolder;
    private BannerViewHolder bannerViewHolder;
    private StylesViewHolder stylesViewHolder;
    private SignUpViewHolder signUpViewHolder;
    private RuleViewHolder ruleViewHolder;

    /**
     * Kept so onDestroy can unregister the receiver; both stay null when the intent is null, which
     * is why onDestroy checks them.
     */
    private LocalBroadcastManager lbm;
    private BroadcastReceiver broadcastReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any holder runs findViewById on it.
        setContentView(R.layout.activity_talent_shows_home_page);
        transparentBg();
        //修改状态栏颜色为全透明
        if (Build.VERSION.SDK_INT >= 21) {
            setStatusBarTintResource(Color.TRANSPARENT);
        } else { //老版本修改为原来的半透明
            setStatusBarTintResource(R.drawable.statusbar_bg);
        }
        // The share button does nothing until talent is loaded. The share id is the talent id
        // parsed as an int, sent with share style 4 and the talent's name and share description.
        titlebar.setActionBtn(R.drawable.titlebar_sharebtn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (talent != null) {
                    ShareLayout.show(TalentShowsHomePageActivity.this, new ShareLayout.ShareCallBack() {
                        @Override
                        public void share(int type) {
                            ShareObj shareObj = new ShareObj();
                            shareObj.setShareStyle(4);
                            shareObj.setShareId(Integer.parseInt(talent.getId()));
                            shareObj.setShareTitle(talent.getName());
                            shareObj.setShareDesc(talent.getShareDesc());
                            SocialUtils.share(TalentShowsHomePageActivity.this, type, shareObj);
                        }
                    });
                }
            }
        });

        // On API 21+ finishAfterTransition lets a shared-element return transition run; older
        // versions just finish.
        titlebar.setClickBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT >= 21) {
                    finishAfterTransition();
                } else {
                    finish();
                }
            }
        });

        // The intent may carry a talentId, a serialized Talent, or both; each launcher below sets
        // only one of them.
        Intent intent = getIntent();
        if (intent != null) {
            talentId = intent.getStringExtra("talentId"); //天团Id
            talent = (Talent) intent.getSerializableExtra("talent");

            lbm = LocalBroadcastManager.getInstance(this);
            // Registered here and unregistered in onDestroy; it is never registered when the
            // intent is null.
            broadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Only a broadcast with a Talent extra changes state. The new talent replaces
                    // the field every holder reads, but only the join area is redrawn, since
                    // initBt rereads talent. The null check covers a broadcast that arrives before
                    // the list has been built.
                    Talent talentCache = (Talent) intent.getSerializableExtra("talent");
                    if (talentCache != null) {
                        talent = talentCache;
                        if (signUpViewHolder != null) {
                            signUpViewHolder.initBt();
                        }
                    }
                }
            };
            // Listens for the talent-change action on the in-process LocalBroadcastManager.
            lbm.registerReceiver(broadcastReceiver, new IntentFilter("com.sellevo.mocon.model.talent.broadcast.change"));
            initTalent();
        }
    }

    /**
     * Launches with only the id, so the page fetches the talent detail before drawing anything.
     */
    public static void showTalentShowsHomePageActivity(Activity activity, String talentId) {
        Intent intent = new Intent(activity, TalentShowsHomePageActivity.class);
        intent.putExtra("talentId", talentId);
        activity.startActivity(intent);
    }

    /**
     * Launches with a full Talent, passed as a Serializable extra, so the page skips the detail
     * fetch.
     */
    public static void showTalentShowsHomePageActivity(Activity activity, Talent talent) {
        Intent intent = new Intent(activity, TalentShowsHomePageActivity.class);
        intent.putExtra("talent", talent);
        activity.startActivity(intent);
    }

    /**
     * Ensures talent is set before initView runs. With no Talent extra it requests the detail by
     * talentId; with a Talent extra initView runs synchronously.
     */
    private void initTalent() {
        if (talent == null) {
            String url = ApiSetting.talentDetail(talentId);
            ApiClientHelper.getApi(url, new TypeToken<Talent>() {
            }, new Response.Listener<ApiResult<Talent>>() {
                @Override
                public void onResponse(ApiResult<Talent> result) {
                    if (!result.success) {
                        ToastUtil.displayLongToastMsg(TalentShowsHomePageActivity.this, result.getMsg());
                    } else {
                        // initView runs only on a successful response with a non-null result; a
                        // null result leaves the page empty with no toast.
                        talent = result.getResult();

                        if (talent != null) {
                            initView();
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    ToastUtil.displayShortToastMsg(TalentShowsHomePageActivity.this, "网络不给力");
                }
            }, this);
        } else {
            initView();
        }
    }

    /**
     * Builds the banner at once, then the list group and header holders. When the talent has
     * styles the list waits for the rank request, because fetchData and bindData read rankMap.
     * Without styles they are built at once and rankMap is never read.
     */
    private void initView() {
        bannerViewHolder = new BannerViewHolder().init();

        if (talent.getStyles() != null && talent.getStyles().size() > 0) {
            ArrayList<Talent.Style> styleList = talent.getStyles();
            int size = styleList.size();
            // Collects the style ids in the talent's order; for example styles with ids 3, 7 and 9
            // give "3,7,9" for a single rank request covering them all.
            ArrayList<String> styleIdList = new ArrayList<String>();
            for (int i = 0; i < size; i++) {
                styleIdList.add(styleList.get(i).getId());
            }

            String url = ApiSetting.stylerank(Joiner.on(",").join(styleIdList), 0, 10, 1, 1);
            ApiClientHelper.getApi(url, new TypeToken<ArrayList<Talent.Rank>>() {
            }, new Response.Listener<ApiResult<ArrayList<Talent.Rank>>>() {
                @Override
                public void onResponse(ApiResult<ArrayList<Talent.Rank>> result) {
                    if (!result.success) {
                        ToastUtil.displayLongToastMsg(TalentShowsHomePageActivity.this, result.getMsg());
                    } else {
                        rankList = result.getResult();
                        // A fresh map is built on every successful response, so ranks from an
                        // earlier response are not kept.
                        rankMap = new HashMap<>();

                        if (rankList != null) {
                            for (Talent.Rank rank : rankList) {
                                // Ranks with no trends are skipped, which also drops their style
                                // from the list, because fetchData keeps only styles found in
                                // rankMap.
                                if (rank != null && rank.getExtObj() != null && rank.getExtObj().size() > 0) {
                                    rankMap.put(rank.getRankValue(), rank);
                                }
                            }
                            // Order matters: ListGroupViewHolder.init inflates headerView, and the
                            // three holders after it look up their views inside it. If rankList is
                            // null none of them is built and the page shows only the banner.
                            listGroupViewHolder = new ListGroupViewHolder().init();
                            signUpViewHolder = new SignUpViewHolder(listGroupViewHolder.headerView).init();
                            ruleViewHolder = new RuleViewHolder(listGroupViewHolder.headerView).init();
                            stylesViewHolder = new StylesViewHolder(listGroupViewHolder.headerView).init();
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    ToastUtil.displayShortToastMsg(TalentShowsHomePageActivity.this, "网络不给力");
                }
            }, this);
        } else {
            // Same construction as the success path above, without waiting for ranks.
            listGroupViewHolder = new ListGroupViewHolder().init();
            signUpViewHolder = new SignUpViewHolder(listGroupViewHolder.headerView).init();
            ruleViewHolder = new RuleViewHolder(listGroupViewHolder.headerView).init();
            stylesViewHolder = new StylesViewHolder(listGroupViewHolder.headerView).init();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng page tracking uses the class simple name; onPageStart here is paired with
        // onPageEnd in onPause.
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
        // Hands this activity to ApiClientHelper.dequeue; it is the object most requests in this
        // class pass as their last argument.
        ApiClientHelper.dequeue(this);
        if (lbm != null && broadcastReceiver != null) {
            lbm.unregisterReceiver(broadcastReceiver);
        }
        // The banner timer reposts itself every five seconds, so its pending callback is removed
        // here to keep it from running on the destroyed activity.
        if (bannerViewHolder != null && bannerViewHolder.handler != null && bannerViewHolder.runnable != null) {
            bannerViewHolder.handler.removeCallbacks(bannerViewHolder.runnable);
        }
    }

    /**
     * Runs the auto-advancing banner ViewPager and its row of indicator dots. init must run after
     * talent is set. handler and runnable are created at the end of init, and onDestroy checks
     * them before use.
     */
    class BannerViewHolder {
        /**
         * Delay in milliseconds between automatic page changes; used for the first post and every
         * repost.
         */
        long expires = 5000;

        ViewPager viewPager;
        LinearLayout progressLayout;
        Handler handler;
        Runnable runnable;

        /**
         * One dot per banner page, without the spacer views, so index i is the dot for page i.
         */
        ArrayList<View> spotList;
        ArrayList<ImageView> imageViewList;

        /**
         * Looks up the pager and the dot container in the activity layout, so it must be created
         * after setContentView.
         */
        public BannerViewHolder() {
            viewPager = (ViewPager) findViewById(R.id.banner_view_pager);
            progressLayout = (LinearLayout) findViewById(R.id.banner_progress);
        }

        public BannerViewHolder init() {
            // A missing banner list is treated as empty, giving zero pages and zero dots.
            final ArrayList<BannerConfig> banners = talent.getBanners() == null ? new ArrayList<BannerConfig>() : talent.getBanners();
            initProgressSpotList(banners.size());
            imageViewList = new ArrayList<>();
            for (final BannerConfig bannerConfig : banners) {
                ImageView imageView = new ImageView(TalentShowsHomePageActivity.this);
                // Loads through the application context and crops to the full-size page, with a
                // blank placeholder until the image arrives.
                Glide.with(TalentShowsHomePageActivity.this.getApplicationContext()).load(bannerConfig.getImgUrl()).asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.blank).centerCrop().into(imageView);
                imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // serviceType picks the target: 0 web link, 1 user home, 2 live room, 3
                        // topic show, 4 tag result with fixed type 2, and 5 trend detail. Any
                        // other value makes the banner tap do nothing.
                        switch (bannerConfig.getServiceType()) {
                            case 0:
                                WebViewActivity.showWebView(TalentShowsHomePageActivity.this, bannerConfig.getLinkUrl(), bannerConfig.getName());
                                break;
                            case 1:
                                UserHomePageActivity.showUserHomePageActivity(TalentShowsHomePageActivity.this, bannerConfig.getServiceId());
                                break;
                            case 2: //直播
                                // The live room is fetched on each tap to read its current status.
                                // Status 2 joins the running stream, status 3 opens the replay,
                                // and any other status does nothing.
                                String url = ApiSetting.getLiveRoom(bannerConfig.getServiceId());
                                ApiClientHelper.getApi(url, new TypeToken<StreamModel>() {
                                }, new Response.Listener<ApiResult<StreamModel>>() {
                                    @Override
                                    public void onResponse(ApiResult<StreamModel> result) {
                                        if (result.success) {
                                            StreamModel model = result.getResult();
                                            if (model != null) {
                                                if (model.status == 2) { //直播中
                                                    LiveJoinedActivity.join(TalentShowsHomePageActivity.this, model.streamJson, String.valueOf(model.trendId), model.streamId, String.valueOf(model.id), model.chatRoomId, model.userId, model.coverImg, String.valueOf(model.gmtCreate));
                                                }
                                                if (model.status == 3) { //观看回放
                                                    LiveReplayActivity.watch(TalentShowsHomePageActivity.this, String.valueOf(model.trendId), model.streamId, String.valueOf(model.id), model.chatRoomId, model.userId, model.coverImg, model.vodJson, String.valueOf(model.gmtCreate));
                                                }
                                            }
                                        } else {
                                            ToastUtil.displayShortToastMsg(TalentShowsHomePageActivity.this, result.getMsg());
                                        }
                                    }
                                }, new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError volleyError) {
                                        ToastUtil.displayLongToastMsg(TalentShowsHomePageActivity.this, R.string.no_wan_line);
                                    }
                                }, TalentShowsHomePageActivity.this);
                                break;
                            case 3:
                                TopicShowDetailActivity.showTopicShowDetailActivity(TalentShowsHomePageActivity.this, bannerConfig.getServiceId());
                                break;
                            case 4:
                                TagResultActivity.showTagResultActivity(TalentShowsHomePageActivity.this, 2, bannerConfig.getServiceId(), bannerConfig.getName());
                                break;
                            case 5:
                                TrendInfoActivity.showTrendInfoActivity(TalentShowsHomePageActivity.this, bannerConfig.getServiceId());
                                break;
                        }
                    }
                });
                // The list index equals the adapter position, so page i shows banner i.
                imageViewList.add(imageView);
            }

            // The pages are the prebuilt image views themselves, used as their own keys, which is
            // why isViewFromObject compares by identity.
            viewPager.setAdapter(new PagerAdapter() {
                @Override
                public int getCount() {
                    return imageViewList.size();
                }

                @Override
                public boolean isViewFromObject(View view, Object object) {
                    return view == object;
                }

                // Left empty, so pages stay attached to the pager after scrolling off;
                // instantiateItem handles that by detaching first.
                @Override
                public void destroyItem(ViewGroup container, int position, Object object) {

                }

                @Override
                public Object instantiateItem(ViewGroup container, int position) {
                    ImageView imageView = imageViewList.get(position);

                    // A view can have only one parent and addView throws if it already has one, so
                    // a page still attached from an earlier call is removed before it is added
                    // again.
                    final ViewParent vp = imageView.getParent();
                    if (vp != null) {
                        final ViewGroup parent = (ViewGroup) vp;
                        parent.removeView(imageView);
                    }

                    container.addView(imageView);
                    return imageView;
                }
            });

            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Keeps the dot row in step with both swipes and automatic advances.
                    selectSpot(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    // When the user starts dragging, the pending advance is removed; once the
                    // pager is idle again a fresh five-second countdown starts. handler is
                    // assigned later in init, and these states arrive only after init returns.
                    switch (state) {
                        case ViewPager.SCROLL_STATE_IDLE:
                            // 自动循环 发送消息驱动looping
                            handler.postDelayed(runnable, expires);
                            break;
                        case ViewPager.SCROLL_STATE_DRAGGING:
                            // 停止自动循环
                            handler.removeCallbacks(runnable);
                            break;
                        case ViewPager.SCROLL_STATE_SETTLING:
                            break;
                    }
                }
            });

            // Advances one page and wraps: with 3 banners, index 0 goes to 1, 1 goes to 2, and 2
            // goes back to 0. It removes its own pending post first so only one advance is queued
            // at a time, then reposts itself.
            runnable = new Runnable() {
                @Override
                public void run() {
                    handler.removeCallbacks(this);
                    int index = viewPager.getCurrentItem();
                    if (index == imageViewList.size() - 1) {
                        viewPager.setCurrentItem(0);
                    } else {
                        viewPager.setCurrentItem(++index);
                    }

                    handler.postDelayed(this, expires);
                }
            };

            // The Handler is bound to the thread running init, so every advance runs on that
            // thread.
            handler = new Handler();
            handler.postDelayed(runnable, expires);

            return this;
        }

        /**
         * Adds len dots of 20 by 20 pixels to progressLayout, with a 15 pixel spacer between
         * neighbours; for len 3 that is dot, spacer, dot, spacer, dot. The first dot starts
         * selected to match page 0. The layout is not cleared first, so a second call appends more
         * dots.
         */
        public void initProgressSpotList(int len) {
            spotList = new ArrayList<View>();

            // One LayoutParams object is shared by all dots, since they all have the same size.
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(20, 20);

            for (int i = 0; i < len; i++) {
                View spotView = new View(TalentShowsHomePageActivity.this);
                spotView.setLayoutParams(layoutParams);
                spotView.setBackgroundResource(R.drawable.banner_indicater_dot_normal);
                progressLayout.addView(spotView);

                if (i < len - 1) {
                    View space = new View(TalentShowsHomePageActivity.this);
                    space.setLayoutParams(new ViewGroup.LayoutParams(15, 0));
                    progressLayout.addView(space);
                }

                if (i == 0) {
                    spotView.setBackgroundResource(R.drawable.banner_indicater_dot_select);
                }

                spotList.add(spotView);
            }
        }

        /**
         * Resets every dot to normal, then highlights the one at index, which must be a valid page
         * index.
         */
        public void selectSpot(int index) {
            for (View view : spotList) {
                view.setBackgroundResource(R.drawable.banner_indicater_dot_normal);
            }

            spotList.get(index).setBackgroundResource(R.drawable.banner_indicater_dot_select);
        }
    }

    /**
     * Owns the main paging list and the collapsing app bar. Each row is one style strip, followed
     * by a final synthetic new-recommend row; a row's kind is decided by comparing its position
     * with the last index of styleList.
     */
    class ListGroupViewHolder implements PagingRecyclerView.ViewHoderStatusListener, AppBarLayout.OnOffsetChangedListener {
        PagingRecyclerView rv;
        ArrayList<Talent.Style> styleList;
        /**
         * Inflated in init and set as the list header; the sign-up, rule and style holders are
         * built from it.
         */
        View headerView;
        private AppBarLayout mAppBarLayout;
        private TextView mToolBarTitle;
        private ViewGroup mTitleBarBg;

        /**
         * Registers the app bar offset listener at construction, so the title fades with scrolling
         * even before the list is filled.
         */
        public ListGroupViewHolder() {
            rv = (PagingRecyclerView) findViewById(R.id.rv_content);
            mAppBarLayout = (AppBarLayout) findViewById(R.id.appBarLayout);
            mAppBarLayout.addOnOffsetChangedListener(this);
            mToolBarTitle = (TextView) findViewById(R.id.toolbar_title);
            mTitleBarBg = (ViewGroup) findViewById(R.id.title_bar_bg_layout);
        }

        public ListGroupViewHolder init() {
            rv.init(this);
            // Inflated with rv as parent so it gets fitting layout params, but not attached; the
            // adapter places it as the header.
            headerView = LayoutInflater.from(rv.getContext()).inflate(R.layout.activity_talent_shows_home_page_header, rv, false);
            rv.getDataAdapter().setHeaderView(headerView);
            mToolBarTitle.setText(talent.getName());
            return this;
        }

        /**
         * Ignores start and pageSize and delivers the whole list in one page. For example, styles
         * A, B and C where only A and C have ranks give [A, C, 新人推荐], so the last index is 2.
         */
        @Override
        public void fetchData(int start, int pageSize) {
            styleList = new ArrayList<>();
            // Placeholder style with only a name. It has no rankMap entry, which is why bindData
            // never looks it up.
            Talent.Style style = new Talent.Style();

            if (talent.getStyles() != null && talent.getStyles().size() > 0) {
                for (Talent.Style s : talent.getStyles()) {
                    if (rankMap.get(s.getId()) != null) {
                        styleList.add(s);
                    }
                }
            }
            style.setName("新人推荐");
            styleList.add(style);

            rv.dataFetchDone(styleList);
        }

        /**
         * viewType equals the position (see getDataItemType), so only the last position gets the
         * new-recommend layout. Each position has its own type, so a row view is never rebound to
         * a row of the other kind.
         */
        @Override
        public BaseRvAdapter.SampleViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            ListViewHolder holder = null;
            if (viewType == styleList.size() - 1) {
                ListLayout listLayout = new ListLayout(parent.getContext(), ListLayout.TYPE_NEW_RECOMMEND);
                holder = new ListViewHolder(listLayout);
            } else {
                ListLayout listLayout = new ListLayout(parent.getContext());
                holder = new ListViewHolder(listLayout);
            }

            return holder;
        }

        @Override
        public void bindData(BaseRvAdapter.SampleViewHolder viewHolder, final int position, Object item) {
            ListViewHolder holder = (ListViewHolder) viewHolder;
            final Talent.Style style = (Talent.Style) item;

            // Row height depends on the row kind: 240 dp for a style strip, 180 dp for the
            // new-recommend strip, converted with dip2px.
            ViewGroup.LayoutParams layoutParams = holder.layout.prv.getLayoutParams();
            if (position != styleList.size() - 1) {
                layoutParams.height = DisplayUtil.dip2px(getApplicationContext(), ListLayout.DEFAULT_HEIGHT);
                holder.layout.prv.setLayoutParams(layoutParams);

                // Style rows are filled directly from the rank trends already fetched; the inner
                // list makes no request for them. The lookup is non-null because fetchData kept
                // only styles present in rankMap.
                ArrayList<Trend> trendList = rankMap.get(style.getId()).getExtObj();
                holder.layout.prv.dataFetchDone(trendList, trendList.size());
            } else {
                layoutParams.height = DisplayUtil.dip2px(getApplicationContext(), ListLayout.NEW_RECOMMEND_HEIGHT);
                holder.layout.prv.setLayoutParams(layoutParams);
            }

            holder.nameView.setText(style.getName());
            // The row's button opens the new-talent recommend page for the last row and the
            // style's topic page for the others.
            holder.btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (position == styleList.size() - 1) {
                        NewTalentRecommendActivity.showNewTalentRecommendActivity(TalentShowsHomePageActivity.this, talent.getId());
                    } else {
                        TalentShowsTopicActivity.showTalentShowsTopicActivity(TalentShowsHomePageActivity.this, style);
                    }
                }
            });
        }

        @Override
        public void viewRecycled(BaseRvAdapter.SampleViewHolder holder) {

        }

        /**
         * Fades in the toolbar title as the app bar collapses. The offset is 0 when expanded and
         * reaches minus the total scroll range when collapsed; a 300 px range with offset -150
         * gives alpha 0.5. Only at exactly 1, fully collapsed, does the title bar get its opaque
         * background and, on API 21+, the tinted status bar; any other value restores
         * transparency.
         */
        @Override
        public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

            int maxScroll = appBarLayout.getTotalScrollRange();

            float percent = (float) Math.abs(verticalOffset) / (float) maxScroll;

            mToolBarTitle.setAlpha(percent);
            if (percent == 1f) {
                if (Build.VERSION.SDK_INT >= 21) {
                    setStatusBarTintResource(R.drawable.statusbar_bg);
                }
                mTitleBarBg.setBackgroundResource(R.drawable.ic_home_tab_bg);
            } else {
                mTitleBarBg.setBackgroundResource(R.color.colorTransparent);
                if (Build.VERSION.SDK_INT >= 21) {
                    setStatusBarTintResource(Color.TRANSPARENT);
                }
            }
        }

        /**
         * Gives every position a distinct view type, so createItemViewHolder can tell the last row
         * apart by type alone.
         */
        @Override
        public int getDataItemType(int position) {
            return position;
        }

        /**
         * Row holder whose itemView is the ListLayout itself, so layout reaches its inner list.
         */
        class ListViewHolder extends BaseRvAdapter.SampleViewHolder {
            ListLayout layout;
            TextView nameView;
            LinearLayout btn;

            public ListViewHolder(View itemView) {
                super(itemView);
                layout = (ListLayout) itemView;
                nameView = (TextView) getView(R.id.talent_shows_list_group_name);
                btn = (LinearLayout) getView(R.id.talent_shows_list_group_bt);
            }
        }

        /**
         * One horizontal strip of trend cards. Type 0 is a style strip filled from outside by
         * bindData; TYPE_NEW_RECOMMEND fetches its own cards. The heights are in dp and are
         * converted before use.
         */
        class ListLayout extends LinearLayout implements PagingRecyclerView.SampleActionListener {
            private int type = 0;
            public static final int TYPE_NEW_RECOMMEND = 1;
            public static final int DEFAULT_HEIGHT = 240;
            public static final int NEW_RECOMMEND_HEIGHT = 180;

            PagingRecyclerView prv;
            private Context mContext;

            /**
             * Card widths in pixels: width1 for style cards, width2 for new-recommend cards.
             */
            int width1;
            int width2;

            public ListLayout(Context context) {
                super(context);
                mContext = context;
                inflate(mContext, R.layout.item_talent_shows_home_page_list_group, this);

                initView();
            }

            /**
             * Same as the one-argument constructor, but sets type before initView so the strip
             * behaves as the given kind from the start.
             */
            public ListLayout(Context context, int type) {
                super(context);
                mContext = context;
                this.type = type;
                inflate(mContext, R.layout.item_talent_shows_home_page_list_group, this);

                initView();
            }

            private void initView() {
                prv = (PagingRecyclerView) findViewById(R.id.prv_content);
                // The inner list is initialised with this layout as its listener, then switched to
                // a horizontal layout manager.
                prv.init(this);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
                linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                prv.setLayoutManager(linearLayoutManager);

                // The usable width is the screen minus 12 dp. Style cards take two fifths of it
                // and new-recommend cards a third, and the division runs before the multiply. At
                // 1080 px and density 3: (1080 - 36) / 5 * 2 = 208 * 2 = 416, and 1044 / 3 = 348.
                width1 = (getResources().getDisplayMetrics().widthPixels - DisplayUtil.dip2px(TalentShowsHomePageActivity.this, 12)) / 5 * 2;
                width2 = (getResources().getDisplayMetrics().widthPixels - DisplayUtil.dip2px(TalentShowsHomePageActivity.this, 12)) / 3;
            }

            /**
             * Only the new-recommend strip requests data, always the first 3 latest trends of this
             * talent whatever start and pageSize are; style strips do nothing here.
             */
            @Override
            public void fetchData(int start, int pageSize) {
                switch (type) {
                    case TYPE_NEW_RECOMMEND:
                        String url = ApiSetting.talentLatest(talent.getId(), 0, 3);
                        ApiClientHelper.getApi(url, new TypeToken<ArrayList<Trend>>() {
                        }, new Response.Listener<ApiResult<ArrayList<Trend>>>() {
                            @Override
                            public void onResponse(ApiResult<ArrayList<Trend>> result) {
                                if (!result.success) {
                                    prv.dataFetchFail(result.getMsg());
                                    ToastUtil.displayLongToastMsg(TalentShowsHomePageActivity.this, result.getMsg());
                                } else {
                                    // A null result is passed on to the list as null.
                                    prv.dataFetchDone(result.getResult() instanceof ArrayList ? result.getResult() : null);
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError volleyError) {
                                ToastUtil.displayShortToastMsg(TalentShowsHomePageActivity.this, "网络不给力");
                                prv.dataFetchFail("网络不给力");
                            }
                        }, this);
                        break;
                    default:
                        break;
                }
            }

            /**
             * All cards share one layout; bindData decides which of its parts are visible.
             */
            @Override
            public BaseRvAdapter.SampleViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
                View view = getLayoutInflater().inflate(R.layout.item_talent_shows_home_page_list, parent, false);
                return new ItemViewHolder(view);
            }

            /**
             * Holders are reused, so init first hides every optional section, and then the branch
             * for this strip's type shows the sections it needs.
             */
            @Override
            public void bindData(BaseRvAdapter.SampleViewHolder viewHolder, int position, Object item) {
                ItemViewHolder holder = (ItemViewHolder) viewHolder;
                holder.init();

                final Trend trend = (Trend) item;

                Glide.with(getApplicationContext())
                        .load(trend.getCoverImg())
                        .asBitmap()
                        .placeholder(R.drawable.blank)//占位符，即通知缺省页
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .centerCrop()
                        .into(holder.imageView);

                // Both card kinds read the trend's user from extObjMap without a null check, so
                // each trend must carry one.
                UserProfile user = trend.getExtObjMap().getUser();
                LinearLayout.LayoutParams layoutParams = null;

                switch (type) {
                    case TYPE_NEW_RECOMMEND:
                        layoutParams = new LayoutParams(width2, DisplayUtil.dip2px(getApplicationContext(), ListLayout.NEW_RECOMMEND_HEIGHT));
                        holder.title2View.setText(user.nickname);
                        // A trend without a talent rank shows 人气 0.
                        if (trend.getExtObjMap().getTalentRank() != null) {
                            holder.count2View.setText(String.format("人气 %d", trend.getExtObjMap().getTalentRank().getPopularity()));
                        } else {
                            holder.count2View.setText("人气 0");
                        }
                        holder.footer2Layout.setVisibility(VISIBLE);
                        break;

                    default:
                        // Style cards show the author header with avatar and VIP mark, the text
                        // footer and the like-count panel.
                        layoutParams = new LayoutParams(width1, DisplayUtil.dip2px(getApplicationContext(), ListLayout.DEFAULT_HEIGHT));

                        holder.headImgView.setIsShowVip(user.vSign);
                        Glide.with(getApplicationContext())
                                .load(user.getAvatarBySize120())
                                .asBitmap()
                                .placeholder(R.drawable.default_head_60x60)//占位符，即通知缺省页
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .centerCrop()
                                .animate(R.anim.fade_in_image)
                                .into(holder.headImgView);

                        holder.nameView.setText(user.nickname);
                        if (trend.getExtObjMap().getTalentRank() != null) {
                            holder.count1View.setText(String.format("人气 %d", trend.getExtObjMap().getTalentRank().getPopularity()));
                        }
                        // Falls back to the user's personal intro when the trend has no words.
                        holder.title3View.setText(StringUtil.isNullOrEmpty(trend.getWords()) ? trend.getExtObjMap().getUser().personintro : trend.getWords());
                        holder.countView.setText(String.valueOf(trend.getExtObjMap().getTrendStat().getLikesCount()));

                        holder.headerLayout.setVisibility(VISIBLE);
                        holder.footer3Layout.setVisibility(VISIBLE);
                        holder.countPanelLayout.setVisibility(VISIBLE);
                        break;
                }

                holder.view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TrendInfoActivity.showTrendInfoActivity(TalentShowsHomePageActivity.this, trend.getId());
                    }
                });

                // Every card after the first gets a 6 dp left margin, so cards are spaced without
                // a leading gap.
                if (position > 0) {
                    layoutParams.setMargins(DisplayUtil.dip2px(holder.view.getContext(), 6), 0, 0, 0);
                }
                holder.view.setLayoutParams(layoutParams);
            }

            class ItemViewHolder extends BaseRvAdapter.SampleViewHolder {
                View view;
                LinearLayout headerLayout;
                CircleImageView headImgView;
                TextView nameView;
                TextView count1View;

                ImageView imageView;

                LinearLayout countPanelLayout;
                TextView countView;

                LinearLayout footer1Layout;

                LinearLayout footer2Layout;
                TextView title1View;
                TextView title2View;
                TextView count2View;

                LinearLayout footer3Layout;
                TextView title3View;

                public ItemViewHolder(View itemView) {
                    super(itemView);
                    view = itemView;
                    headerLayout = (LinearLayout) getView(R.id.item_talent_shows_list_header);
                    headImgView = (CircleImageView) getView(R.id.item_talent_shows_list_head);
                    nameView = (TextView) getView(R.id.item_talent_shows_list_name);
                    count1View = (TextView) getView(R.id.item_talent_shows_list_count1);

                    imageView = (ImageView) getView(R.id.item_talent_shows_list_image);

                    countPanelLayout = (LinearLayout) getView(R.id.item_talent_shows_list_count_panel);
                    countView = (TextView) getView(R.id.item_talent_shows_list_count);

                    footer1Layout = (LinearLayout) getView(R.id.item_talent_shows_list_footer1);

                    footer2Layout = (LinearLayout) getView(R.id.item_talent_shows_list_footer2);
                    title1View = (TextView) getView(R.id.item_talent_shows_list_title1);
                    title2View = (TextView) getView(R.id.item_talent_shows_list_title2);
                    count2View = (TextView) getView(R.id.item_talent_shows_list_count2);

                    footer3Layout = (LinearLayout) getView(R.id.item_talent_shows_list_footer3);
                    title3View = (TextView) getView(R.id.item_talent_shows_list_title3);
                }

                /**
                 * Hides every optional section; bindData then shows the ones its strip type needs.
                 */
                public void init() {
                    headerLayout.setVisibility(GONE);
                    countPanelLayout.setVisibility(GONE);

                    footer1Layout.setVisibility(GONE);
                    footer2Layout.setVisibility(GONE);
                    footer3Layout.setVisibility(GONE);
                }
            }
        }
    }

    /**
     * Fills the header's style strip with one tile per style; tapping a tile opens that style's
     * topic page.
     */
    class StylesViewHolder {
        View view;
        LinearLayout layout;

        View parentView;

        public StylesViewHolder(View v) {
            parentView = v;
            view = parentView.findViewById(R.id.talent_shows_home_page_style);
            layout = (LinearLayout) parentView.findViewById(R.id.talent_shows_style_list);
        }

        public StylesViewHolder init() {
            // Four tiles fit across the screen less two small gaps; for example 1080 px with a 24
            // px gap gives (1080 - 48) / 4 = 258 px per tile.
            int width = (getResources().getDisplayMetrics().widthPixels - (getResources().getDimensionPixelSize(R.dimen.default_gap_small) * 2)) / 4;

            if (talent.getStyles() != null && talent.getStyles().size() > 0) {
                for (final Talent.Style style : talent.getStyles()) {
                    View styleView = LayoutInflater.from(TalentShowsHomePageActivity.this).inflate(R.layout.item_talent_shows_style, layout, false);
                    Glide.with(getApplicationContext())
                            .load(style.getCoverImg())
                            .asBitmap()
                            .placeholder(R.drawable.blank)//占位符，即通知缺省页
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .centerCrop()
                            .into(((ImageView) styleView.findViewById(R.id.talent_shows_style_image)));
                    ((TextView) styleView.findViewById(R.id.talent_shows_style_name)).setText(style.getName());

                    styleView.setLayoutParams(new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
                    styleView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            TalentShowsTopicActivity.showTalentShowsTopicActivity(TalentShowsHomePageActivity.this, style);
                        }
                    });
                    layout.addView(styleView);
                }

                // The section is shown only when there are styles; otherwise the tile container is
                // hidden.
                view.setVisibility(View.VISIBLE);
            } else {
                layout.setVisibility(View.GONE);
            }

            return this;
        }
    }

    /**
     * Fills the header's rule area: the talent name, a button that opens talent.getLink in a web
     * view, and the schedule of plans.
     */
    class RuleViewHolder {
        View view;
        LinearLayout ruleLayout;
        TextView nameView;
        LinearLayout layout;

        View parentView;

        public RuleViewHolder(View v) {
            parentView = v;
            view = parentView.findViewById(R.id.talent_shows_home_page_rule);
            ruleLayout = (LinearLayout) parentView.findViewById(R.id.talent_shows_home_page_rule_bt);
            nameView = (TextView) parentView.findViewById(R.id.talent_shows_home_page_name);
            layout = (LinearLayout) parentView.findViewById(R.id.talent_shows_home_page_rule_list);
        }

        public RuleViewHolder init() {
            nameView.setText(talent.getName());
            ruleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WebViewActivity.showWebView(TalentShowsHomePageActivity.this, talent.getLink(), talent.getName());
                }
            });

            // Plans are laid out left to right with an arrow between neighbours: n plans add n
            // items and n - 1 arrows, each arrow with 10 dp of margin on both sides.
            if (talent.getPlans() != null && talent.getPlans().size() > 0) {
                for (int i = 0; i < talent.getPlans().size(); i++) {
                    Talent.Plan plan = talent.getPlans().get(i);
                    View sitemView = LayoutInflater.from(TalentShowsHomePageActivity.this).inflate(R.layout.activity_draft_header_schedule_item, layout, false);
                    ((TextView) sitemView.findViewById(R.id.draft_header_schedule_item_time)).setText(plan.getStartStop());
                    ((TextView) sitemView.findViewById(R.id.draft_header_schedule_item_text)).setText(plan.getName());
                    layout.addView(sitemView);

                    if (i < talent.getPlans().size() - 1) {
                        ImageView arrowIv = new ImageView(TalentShowsHomePageActivity.this);
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        layoutParams.setMargins(DisplayUtil.dip2px(TalentShowsHomePageActivity.this, 10), 0, DisplayUtil.dip2px(TalentShowsHomePageActivity.this, 10), 0);
                        arrowIv.setLayoutParams(layoutParams);
                        arrowIv.setImageResource(R.drawable.icon_tiantuan_arrow);
                        layout.addView(arrowIv);
                    }
                }

                view.setVisibility(View.VISIBLE);
            } else {
                layout.setVisibility(View.GONE);
            }

            return this;
        }
    }

    /**
     * Header section with the player count, up to three recent sign-up avatars and the user's join
     * state.
     */
    class SignUpViewHolder {
        View view;
        TextView countView;

        Button joinBtn;
        TextView joinStateView;

        CircleImageView headView1;
        CircleImageView headView2;
        CircleImageView headView3;

        ImageView spotView;

        /**
         * The three avatar views in display order; its size caps how many sign-ups are drawn.
         */
        ArrayList<CircleImageView> headViewList;

        View parentView;

        public SignUpViewHolder(View v) {
            parentView = v;
            view = parentView.findViewById(R.id.talent_shows_home_page_signup);
            countView = (TextView) parentView.findViewById(R.id.talent_shows_home_page_count);

            joinBtn = (Button) parentView.findViewById(R.id.talent_shows_home_page_join_bt);
            joinStateView = (TextView) parentView.findViewById(R.id.talent_shows_home_page_join_state);

            headView1 = (CircleImageView) parentView.findViewById(R.id.talent_shows_home_page_head1);
            headView2 = (CircleImageView) parentView.findViewById(R.id.talent_shows_home_page_head2);
            headView3 = (CircleImageView) parentView.findViewById(R.id.talent_shows_home_page_head3);
            spotView = (ImageView) parentView.findViewById(R.id.talent_shows_home_page_head_spot);

            headViewList = new ArrayList<>();
            headViewList.add(headView1);
            headViewList.add(headView2);
            headViewList.add(headView3);
        }

        /**
         * Sets the player count at once, then requests the latest sign-ups; initBt draws the join
         * state without waiting for that request.
         */
        public SignUpViewHolder init() {
            countView.setText(String.valueOf(talent.getPlayerCount()));

            String url = ApiSetting.lastsignedup(talent.getId(), null, 0, 10);
            ApiClientHelper.getApi(url, new TypeToken<ArrayList<TalentUser>>() {
            }, new Response.Listener<ApiResult<ArrayList<TalentUser>>>() {
                @Override
                public void onResponse(ApiResult<ArrayList<TalentUser>> result) {
                    if (!result.success) {
                        ToastUtil.displayLongToastMsg(TalentShowsHomePageActivity.this, result.getMsg());
                    } else {
                        newTalentList = result.getResult();
                        if (newTalentList != null && newTalentList.size() > 0) {
                            // Draws min(3, users) avatars: 2 users fill heads 1 and 2, while 5
                            // users fill all three.
                            int size = headViewList.size() > newTalentList.size() ? newTalentList.size() : headViewList.size();
                            for (int i = 0; i < size; i++) {
                                TalentUser user = newTalentList.get(i);
                                CircleImageView imageView = headViewList.get(i);
                                // An empty avatar URL leaves Glide showing the default head
                                // placeholder.
                                String url = "";
                                if (!StringUtil.isNullOrEmpty(user.getAvatarBySize120())) {
                                    url = user.getAvatarBySize120();
                                }
                                imageView.setIsShowVip(user.vSign);
                                Glide.with(getApplicationContext())
                                        .load(url)
                                        .asBitmap()
                                        .placeholder(R.drawable.default_head_60x60)//占位符，即通知缺省页
                                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                                        .centerCrop()
                                        .animate(R.anim.fade_in_image)
                                        .into(imageView);
                                imageView.setVisibility(View.VISIBLE);
                            }

                            // The spot and the tap-through to the new-talent list are enabled only
                            // when there is at least one sign-up; the section itself is shown on
                            // any successful response.
                            spotView.setVisibility(View.VISIBLE);
                            view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    NewTalentRecommendActivity.showNewTalentRecommendActivity(TalentShowsHomePageActivity.this, talent.getId());
                                }
                            });
                        }

                        view.setVisibility(View.VISIBLE);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    ToastUtil.displayShortToastMsg(TalentShowsHomePageActivity.this, "网络不给力");
                }
            }, this);

            initBt();

            return this;
        }

        /**
         * Recomputes the join control from talent against the server clock. Both controls are
         * hidden first so that a rerun from the change broadcast starts clean, and nothing shows
         * until the time sync succeeds.
         */
        public void initBt() {
            joinBtn.setVisibility(View.GONE);
            joinStateView.setVisibility(View.GONE);

            ServerTimeUtil.sync(new ServerTimeUtil.ServerTimeSuccess() {
                @Override
                public void success(long time) {
                    // Joining is over when joinEndTime or endTime, parsed as a long, is at or
                    // before the server time, or when state is 2. The times are compared directly
                    // with the synced time, so they must use the same unit.
                    if ((!StringUtil.isNullOrEmpty(talent.getJoinEndTime()) && Long.parseLong(talent.getJoinEndTime()) <= time)
                            || (!StringUtil.isNullOrEmpty(talent.getEndTime()) && Long.parseLong(talent.getEndTime()) <= time)
                            || talent.getState() == 2) {
                        joinStateView.setText(R.string.talent_join_end);
                        joinStateView.setVisibility(View.VISIBLE);
                    } else if (talent.getUserApproveStatus() == null) {
                        // No approval status means the user has not applied, so the join button is
                        // shown and opens the join page for this talent.
                        joinBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                TalentShowsJoinActivity.showTalentShowsJoinActivity(TalentShowsHomePageActivity.this, talent.getId());
                            }
                        });
                        joinBtn.setVisibility(View.VISIBLE);
                    } else {
                        // Status 0, 1 and 2 set the checking, success and fail text and color; any
                        // other value leaves whatever text the view already had.
                        switch (talent.getUserApproveStatus()) {
                            case 0:
                                joinStateView.setTextColor(getResources().getColor(R.color.talent_shows_type_checking));
                                joinStateView.setText(R.string.talent_join_checking);
                                break;
                            case 1:
                                joinStateView.setTextColor(getResources().getColor(R.color.talent_shows_type_success));
                                joinStateView.setText(R.string.talent_join_success);
                                break;
                            case 2:
                                joinStateView.setTextColor(getResources().getColor(R.color.talent_shows_type_fail));
                                joinStateView.setText(R.string.talent_join_fail);
                                break;
                        }

                        if (!StringUtil.isNullOrEmpty(talent.getJoinEndTime()) && Long.parseLong(talent.getJoinEndTime()) <= time) {
                            joinStateView.setText(R.string.talent_join_end);
                        }
                        joinStateView.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }
}
