/*
 * Builds the discovery tab: one inflated view holding a banner slideshow, a search box, a
 * two-column hot topic grid, three top-three rank strips and a three-column "everybody likes" GIF
 * grid. Each section has a temp cache key. A non-empty cached list is rendered when its callback
 * arrives, and the API request then renders a non-empty result and writes it back under the same
 * key. The handlers clear their containers or set fresh adapters, so a second render replaces the
 * first rather than adding to it. loadData starts every request, and onDestroyView dequeues all
 * requests tagged with this fragment.
 */
package com.sellevo.mocon.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.reflect.TypeToken;
import com.sellevo.mocon.R;
import com.sellevo.mocon.activity.MostPopularFlowerActivity;
import com.sellevo.mocon.activity.NearByActivity;
import com.sellevo.mocon.activity.PopularityActivity;
import com.sellevo.mocon.activity.SameCityRankActivity;
import com.sellevo.mocon.activity.SearchPageActivity;
import com.sellevo.mocon.activity.TalentStarListActivity;
import com.sellevo.mocon.activity.shows.ShowsListActivity;
import com.sellevo.mocon.adapter.GifDataAdapter;
import com.sellevo.mocon.adapter.HotTopicAdapter;
import com.sellevo.mocon.core.common.AnalysisConstant;
import com.sellevo.mocon.core.model.OperateTag;
import com.sellevo.mocon.core.model.Trend;
import com.sellevo.mocon.core.model.UserProfile;
import com.sellevo.mocon.core.network.ApiClientHelper;
import com.sellevo.mocon.core.network.ApiResult;
import com.sellevo.mocon.core.network.ApiSetting;
import com.sellevo.mocon.core.utils.HBLog;
import com.sellevo.mocon.core.utils.ToastUtil;
import com.sellevo.mocon.database.cache.model.Cache;
import com.sellevo.mocon.model.BannerConfig;
import com.sellevo.mocon.model.GifItem;
import com.sellevo.mocon.model.RankBoard;
import com.sellevo.mocon.model.TalentStar;
import com.sellevo.mocon.model.TopicLabel;
import com.sellevo.mocon.view.SlideShowView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

/**
 * 发现
 */
public class DiscoveryContentFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * View ids that initClick wires to this fragment's onClick. Each id must exist in
     * fragment_discovery, or findViewById returns null and the setOnClickListener call throws.
     */
    private final Integer[] onClickIds = {R.id.tv_near_by, R.id.layout_zrdb, R.id.layout_rqph, R.id.ll_talent_star, R.id.et_search_input, R.id.tv_hot_talent,
        R.id.tv_city_rank};
    //最热话题
    private List<TopicLabel> topicLabels;
    private HotTopicAdapter hotTopicAdapter;
    private GridView gridView;

    private View rootView;
    private SlideShowView slideShowView;

    private LinearLayout poplinearLayout;

    private LinearLayout hotlinearLayout;

    private LinearLayout talentStarLayout;

    /**
     * Side length in pixels of each square rank tile: a third of the screen width minus 4,
     * matching the 4px right margin given to each tile. Example: 1080px wide gives 360 − 4 = 356.
     */
    private int itemHeight;
    private LinearLayout layoutgv;
    GridView gvLike;
    SwipeRefreshLayout mRefresh_root;
    GifDataAdapter gifadapter;
    /**
     * Last successful network GIF list. It is not filled from the cache path.
     */
    List<GifItem> giflist;
    TextView elsearch;

    public DiscoveryContentFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated, wired and loaded only once per fragment instance. Later
        // onCreateView calls return the same view without calling loadData again, so after view
        // recreation only pull-to-refresh reloads the data.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_discovery, container, false);
            initClick(rootView);
            ImageButton mBack_btn = (ImageButton) rootView.findViewById(R.id.backBtn);
            TextView mTv_title = (TextView) rootView.findViewById(R.id.titleTv);
            elsearch =(TextView) rootView.findViewById(R.id.et_search_input);
            elsearch.setOnClickListener(this);
            slideShowView = (SlideShowView) rootView.findViewById(R.id.slideshowView);
            if (mBack_btn != null) {
                mBack_btn.setVisibility(View.GONE);
            }
            if (mTv_title != null) {
                mTv_title.setText(R.string.dis_title);
            }
            poplinearLayout = (LinearLayout) rootView.findViewById(R.id.popuser_layout);
            hotlinearLayout = (LinearLayout) rootView.findViewById(R.id.hotuser_layout);
            talentStarLayout = (LinearLayout) rootView.findViewById(R.id.talent_star_top3);
            layoutgv = (LinearLayout) rootView.findViewById(R.id.layout_gv);

            // Screen width is read from the hosting activity's display, so getActivity() must be
            // non-null here.
            DisplayMetrics metrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int width = metrics.widthPixels;
            // Integer division, so any remainder pixels are dropped: 1081 / 3 = 360.
            int oneitem = width / 3;
            itemHeight = oneitem - 4;
            gridView = (GridView) rootView.findViewById(R.id.dis_gv);
            gvLike = (GridView) rootView.findViewById(R.id.gv_like);
            mRefresh_root = (SwipeRefreshLayout) rootView.findViewById(R.id.sr_fresh_layout);
            mRefresh_root.setOnRefreshListener(this);
            // The cached banner is requested before the network calls start, so the slideshow can
            // show stored slides while getBannerData is in flight.
            loadBannerLocally();
            loadData();
        }
        // A View can have only one parent. Detaching the kept rootView from its old container lets
        // it be attached again instead of throwing IllegalStateException.
        ViewGroup rootViewParent = (ViewGroup) rootView.getParent();
        if (rootViewParent != null) {
            rootViewParent.removeView(rootView);
        }
        return rootView;
    }

    /**
     * Runs on first creation and on every pull-to-refresh. The spinner is switched on here, but
     * only getBannerData's two callbacks switch it off, so it tracks the banner request alone.
     */
    private void loadData() {
        mRefresh_root.setRefreshing(true);
        getBannerData();
        LoadSearchWord();
        getTopicList();
        getPopUserList();
        getHotTrend();
        getTalentStar();
        getEverybodyLike();

    }

    //从接口获取热门标签，随机取一个作为搜索提示词
    private void LoadSearchWord() {
        // Requests hot tags with arguments 0 and 10 and shows one of the returned names, picked at
        // random, as the search hint.
        final String url = ApiSetting.getHotTags(0, 10);
        ApiClientHelper.getApi(url, new TypeToken<ArrayList<OperateTag>>() {
        }, new Response.Listener<ApiResult<ArrayList<OperateTag>>>() {
            @Override
            public void onResponse(ApiResult<ArrayList<OperateTag>> result) {
                // Stops if the fragment has lost its activity, since getResources below needs an
                // attached fragment.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                if (!result.success) {
                    ToastUtil.displayLongToastMsg(getActivity(), result.getMsg());
                } else {
                    ArrayList<OperateTag> tagList = result.getResult();
                    if (tagList != null && tagList.size() > 0) {
                        Random ra = new Random();
                        // nextInt(size) returns 0..size-1; for 10 tags, an index from 0 to 9. The
                        // size check above matters because nextInt(0) throws
                        // IllegalArgumentException.
                        int item = ra.nextInt(tagList.size());
                        if (elsearch != null) {
                            elsearch.setText(String.format(getResources().getString(R.string.user_search_txt), tagList.get(item).getName()));
                        }
                    }
                }
            }
        }, new Response.ErrorListener() {
            // Network errors are ignored here, so the hint keeps whatever text it had.
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        }, this);
    }

    private void getEverybodyLike() {
        // The raw ArrayList from the cache is assigned to List<GifItem> unchecked. Its elements
        // are used as GifItem with no parseObj step, unlike the rank lists.
        Cache.getTmpList("CACHE_DISCOVER_GIF_LIST", GifItem.class, new Cache.CacheCallback<ArrayList>() {

            @Override
            public void onCompleted(ArrayList obj) {
                List<GifItem> cacheList = obj;
                if (cacheList != null && cacheList.size() > 0) {
                    gifListHandle(cacheList);
                }
            }
        });
        String url = ApiSetting.getEverybodyLikes();
        ApiClientHelper.getApi(url, new TypeToken<List<GifItem>>() {
        }, new Response.Listener<ApiResult<List<GifItem>>>() {
            @Override
            public void onResponse(ApiResult<List<GifItem>> listApiResult) {
                if (listApiResult.success) {
                    giflist = listApiResult.getResult();
                    // An empty or null network result hides the grid and returns before
                    // Cache.setTmp, so the stored list is left as it was.
                    if (giflist == null || giflist.size() == 0) {
                        gvLike.setVisibility(View.GONE);
                        return;
                    }
                    Cache.setTmp("CACHE_DISCOVER_GIF_LIST", giflist);
                    gifListHandle(giflist);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On failure only a toast is shown; anything already rendered from the cache
                // stays.
                ToastUtil.displayLongToastMsg(getActivity(), R.string.no_wan_line);
            }
        }, this);

    }

    /**
     * Builds a new adapter for every call. It must be set on the grid before
     * setListViewHeightBasedOnChildren, which reads the adapter back from the view.
     */
    public void gifListHandle(List<GifItem> gifitems) {
        gifadapter = new GifDataAdapter(getActivity(), gifitems);
        gvLike.setAdapter(gifadapter);
        setListViewHeightBasedOnChildren(gvLike);
        gifadapter.notifyDataSetChanged();
    }

    /**
     * Sets the GridView's height to the summed height of its rows, so every row is laid out at
     * full size instead of the grid scrolling on its own. Each row is measured through its first
     * item only, assuming all items in a row share that height. Padding and vertical spacing are
     * not added.
     */
    public void setListViewHeightBasedOnChildren(GridView listView) {
        // 获取GridView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        // The column count is fixed at 3 here. The loop steps one row at a time: 7 items visit i =
        // 0, 3 and 6, summing three row heights.
        int col = 3;
        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i = i + col) {
            View listItem = listAdapter.getView(i, null, listView);
            // measure(0, 0) passes UNSPECIFIED for both dimensions, so each item reports its
            // natural size rather than a size constrained by the grid.
            listItem.measure(0, 0);  // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight();  // 累加每一行的高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight;
        listView.setLayoutParams(params);
    }


    private void getTopicList() {
        // Hot topics are requested with the string argument "1".
        final String url = ApiSetting.getHotTag("1");
        Cache.getTmpList("CACHE_DISCOVER_OPERATE_TAG", TopicLabel.class, new Cache.CacheCallback<ArrayList>() {

            @Override
            public void onCompleted(ArrayList obj) {
                List<TopicLabel> cacheList = obj;
                if (cacheList != null && cacheList.size() > 0) {
                    topicListHandle(cacheList);
                } else {
                    // When the cache is empty the section is hidden. A later non-empty network
                    // result shows it again, because topicListHandle sets it VISIBLE.
                    layoutgv.setVisibility(View.GONE);
                }
            }
        });
        ApiClientHelper.getApi(url, new TypeToken<List<TopicLabel>>() {
        }, new Response.Listener<ApiResult<List<TopicLabel>>>() {
            @Override
            public void onResponse(ApiResult<List<TopicLabel>> listApiResult) {
                if (listApiResult.success) {
                    topicLabels = listApiResult.getResult();
                    // An empty or null result hides the section and skips both caching and
                    // rendering.
                    if (topicLabels == null || topicLabels.size() == 0) {
                        layoutgv.setVisibility(View.GONE);
                        return;
                    }
                    // The list is cached before topicListHandle may append a padding item to the
                    // same list object.
                    Cache.setTmp("CACHE_DISCOVER_OPERATE_TAG", topicLabels);
                    topicListHandle(topicLabels);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastUtil.displayLongToastMsg(getActivity(), R.string.no_wan_line);
            }
        }, this);

    }

    private void topicListHandle(List<TopicLabel> topicLabels) {
        layoutgv.setVisibility(View.VISIBLE);
        // 奇数个时补一个空项，使两列网格填满
        if (topicLabels.size() % 2 == 1) {
            // Pads the caller's list in place, so the caller sees the extra entry too. For
            // example, 5 labels become 6 cells, filling three rows of two.
            topicLabels.add(new TopicLabel());
        }
        hotTopicAdapter = new HotTopicAdapter(getActivity(), topicLabels);
        gridView.setAdapter(hotTopicAdapter);
    }

    /**
     * Shows cached banners, if any, before the network reply. getContext() is checked because the
     * callback may run when the fragment is no longer attached.
     */
    private void loadBannerLocally() {
        Cache.getTmpList("CACHE_DISCOVER_BANNER", BannerConfig.class, new Cache.CacheCallback<ArrayList>() {

            @Override
            public void onCompleted(ArrayList obj) {
                if (obj != null && obj.size() > 0 && getContext() != null) {
                    slideShowView.setVisibility(View.VISIBLE);
                    slideShowView.initData(getContext(), obj);
                }
            }
        });
    }

    /**
     * Banner request with argument 1. Both the success and error callbacks end the refresh spinner
     * started in loadData.
     */
    private void getBannerData() {
        final String url = ApiSetting.getBannerConfig(1);
        ApiClientHelper.getApi(url, new TypeToken<ArrayList<BannerConfig>>() {
        }, new Response.Listener<ApiResult<ArrayList<BannerConfig>>>() {
            @Override
            public void onResponse(ApiResult<ArrayList<BannerConfig>> result) {
                mRefresh_root.setRefreshing(false);
                if (!result.success) {
                    ToastUtil.displayLongToastMsg(getActivity(), result.getMsg());
                } else {
                    // Logs the raw result at error level under the tag "yxq".
                    HBLog.e("yxq", "getBannerData获取的结果：" + String.valueOf(result.getResult()));
                    if (result.getResult() != null) {

                        // A non-empty result is cached and the slideshow is rebuilt.
                        // removeAllViews clears views left by an earlier initData call, such as
                        // the cached render. An empty list hides and clears the slideshow, and a
                        // null result leaves it untouched.
                        if (result.getResult().size() > 0) {
                            Cache.setTmp("CACHE_DISCOVER_BANNER", result.getResult());
                            slideShowView.setVisibility(View.VISIBLE);
                            slideShowView.removeAllViews();
                            slideShowView.initData(getContext(), result.getResult());
                        } else {
                            slideShowView.setVisibility(View.GONE);
                            slideShowView.removeAllViews();
                        }

                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                mRefresh_root.setRefreshing(false);
                ToastUtil.displayLongToastMsg(getActivity(), "网络不给力");
            }
        }, this);

    }

    /**
     * Builds one square tile per entry, numbered 1, 2, 3… in list order. Every tile opens the
     * most-popular screen. Each getExtObj() must already be a Trend, which is why the cache path
     * converts entries with parseObj first.
     */
    private void hotTrendHandle(List<RankBoard<Trend>> list) {
        hotlinearLayout.removeAllViews();
        HBLog.e("yxq", "最热点播：" + list.size());
        int i = 0;
        for (RankBoard<Trend> user : list) {
            HBLog.e("yxq", "最热点播ExtObj：" + String.valueOf(user.getExtObj()));
            // Inflating with a null parent drops the layout root's XML layout params, so width,
            // height and margin are set in code below.
            RelativeLayout hotuseritem = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.discovery_hotuser_item, null);
            // The constructor's 0 width is overwritten by itemHeight a few lines down.
            // MATCH_PARENT height is likewise replaced, so each tile ends up itemHeight ×
            // itemHeight with a 4px right margin.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
            ImageView imageView = (ImageView) hotuseritem.findViewById(R.id.iv_user_img);
            // Loading through the application context ties the Glide request to the app rather
            // than to this fragment's lifecycle. getContext() must still be non-null at this call.
            Glide.with(getContext().getApplicationContext()).load(user.getExtObj().getCoverImg()).placeholder(R.drawable.blank).diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().into(imageView);

            params.setMargins(0, 0, 4, 0);
            params.width = itemHeight;
            params.height = itemHeight;
            hotuseritem.setLayoutParams(params);
            TextView view = (TextView) hotuseritem.findViewById(R.id.dis_item_num);
            view.setText(String.valueOf(i + 1));

            hotuseritem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MostPopularFlowerActivity.showMostPopularFlowerActivity(getActivity());
                }
            });
            hotlinearLayout.addView(hotuseritem);
            i++;
        }
    }


    /**
     * The cache key is used exactly as spelled, and the network path writes under the same key.
     * Cached entries come back with a generic extObj, which parseObj converts to TalentStar before
     * rendering.
     */
    private void getTalentStar() {
        Cache.getTmpList("chche_discover_talent_star", RankBoard.class, new Cache.CacheCallback<ArrayList>() {
            @Override
            public void onCompleted(ArrayList obj) {
                ArrayList<RankBoard<TalentStar>> list = obj;
                if (list != null && list.size() > 0) {
                    for (RankBoard rankBoard : list) {
                        rankBoard.setExtObj(Cache.parseObj(TalentStar.class, rankBoard.getExtObj()));
                    }
                    talentStarListInit(list);
                }
            }
        });

        Map<String, Object> params = new HashMap<>();
        // POST body {rankType: 2, limit: 3, offset: 0} asks for the first three entries of that
        // ranking.
        params.put("rankType", 2);
        params.put("limit", 3);
        params.put("offset", 0);
        ApiClientHelper.postApi(ApiSetting.getMoconRankList(), new TypeToken<ArrayList<RankBoard<TalentStar>>>() {
        }, new JSONObject(params), new Response.Listener<ApiResult<ArrayList<RankBoard<TalentStar>>>>() {
            @Override
            public void onResponse(ApiResult<ArrayList<RankBoard<TalentStar>>> result) {
                if (result.success) {
                    ArrayList<RankBoard<TalentStar>> list = result.getResult();
                    if (list != null && list.size() > 0) {
                        // Renders before caching, and caches only a non-empty list. Errors are
                        // ignored, leaving any cached render in place.
                        talentStarListInit(list);
                        Cache.setTmp("chche_discover_talent_star", list);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        }, this);
    }

    /**
     * Avatars are loaded only when the entry carries a UserProfile. Otherwise the ImageView keeps
     * whatever the item layout defines. Every tile opens the talent star list through the base
     * class's startTargetActivity.
     */
    private void talentStarListInit(ArrayList<RankBoard<TalentStar>> list) {
        talentStarLayout.removeAllViews();
        int i = 0;
        for (RankBoard<TalentStar> user : list) {
            RelativeLayout starItem = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.discovery_hotuser_item, null);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
            ImageView imageView = (ImageView) starItem.findViewById(R.id.iv_user_img);
            UserProfile mProfile = user.getExtObj().getUserVO();
            String coverUrl;
            if (mProfile != null) {
                coverUrl = mProfile.avatar;
                Glide.with(getContext().getApplicationContext()).load(coverUrl).placeholder(R.drawable.avatar_default).diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().into(imageView);

            }
            params.setMargins(0, 0, 4, 0);
            params.width = itemHeight;
            params.height = itemHeight;
            starItem.setLayoutParams(params);
            TextView view = (TextView) starItem.findViewById(R.id.dis_item_num);
            view.setText(String.valueOf(i + 1));
            starItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startTargetActivity(TalentStarListActivity.class);
                }
            });
            talentStarLayout.addView(starItem);
            i++;
        }
    }

    /**
     * Trend ranking with arguments 0, 3, "month", "video" and "trend": the top three entries.
     */
    private void getHotTrend() {
        Cache.getTmpList("CACHE_DISCOVER_RANK_TREND", RankBoard.class, new Cache.CacheCallback<ArrayList>() {
            @Override
            public void onCompleted(ArrayList obj) {
                List<RankBoard<Trend>> cacheList = obj;
                if (cacheList != null && cacheList.size() > 0) {
                    for (RankBoard rankBoard : cacheList) {
                        rankBoard.setExtObj(Cache.parseObj(Trend.class, rankBoard.getExtObj()));
                    }
                    hotTrendHandle(cacheList);
                }
            }
        });

        final String url = ApiSetting.getrank(0, 3, "month", "video", "trend");
        ApiClientHelper.getApi(url, new TypeToken<List<RankBoard<Trend>>>() {
        }, new Response.Listener<ApiResult<List<RankBoard<Trend>>>>() {
            @Override
            public void onResponse(ApiResult<List<RankBoard<Trend>>> result) {
                // The success flag is not acted on; any non-null result is processed below.
                if (!result.success) {
                }
                if (result.getResult() != null) {
                    List<RankBoard<Trend>> userlist = result.getResult();
                    HBLog.e("yxq", "最热点播：" + result.getMsgJson());
                    if (userlist != null && result.getResult().size() > 0) {
                        hotTrendHandle(userlist);
                    }
                    // The cache is written even when the list is empty, replacing stored entries.
                    // A later cache read then renders nothing, because of the size check in the
                    // callback.
                    Cache.setTmp("CACHE_DISCOVER_RANK_TREND", userlist);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastUtil.displayLongToastMsg(getActivity(), "网络不给力");
            }
        }, this);
    }

    /**
     * Same tile layout as the other rank strips, using each UserProfile's avatar. Every tile opens
     * the popularity screen.
     */
    private void popUserListHandle(List<RankBoard<UserProfile>> list) {
        poplinearLayout.removeAllViews();
        int i = 0;
        for (RankBoard<UserProfile> user : list) {
            RelativeLayout hotuseritem = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.discovery_hotuser_item, null);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
            ImageView imageView = (ImageView) hotuseritem.findViewById(R.id.iv_user_img);
            Glide.with(getContext().getApplicationContext()).load(user.getExtObj().avatar).placeholder(R.drawable.avatar_default).diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().into(imageView);

            params.setMargins(0, 0, 4, 0);
            params.width = itemHeight;
            params.height = itemHeight;
            hotuseritem.setLayoutParams(params);
            TextView view = (TextView) hotuseritem.findViewById(R.id.dis_item_num);
            view.setText(String.valueOf(i + 1));

            hotuseritem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PopularityActivity.showPopularityActivity(getActivity());
                }
            });
            poplinearLayout.addView(hotuseritem);
            i++;
        }
    }

    //获取最受欢迎
    private void getPopUserList() {
        // Weekly ranking of users with arguments 0, 3, "week" and "all", read from cache first and
        // then from the network, exactly as getHotTrend does.
        Cache.getTmpList("CACHE_DISCOVER_RANK_USER", RankBoard.class, new Cache.CacheCallback<ArrayList>() {

            @Override
            public void onCompleted(ArrayList obj) {
                List<RankBoard<UserProfile>> cacheList = obj;
                if (cacheList != null && cacheList.size() > 0) {
                    for (RankBoard rankBoard : cacheList) {
                        rankBoard.setExtObj(Cache.parseObj(UserProfile.class, rankBoard.getExtObj()));
                    }
                    popUserListHandle(cacheList);
                }
            }
        });
        final String url = ApiSetting.getrank(0, 3, "week", "all", "user");
        ApiClientHelper.getApi(url, new TypeToken<List<RankBoard<UserProfile>>>() {
        }, new Response.Listener<ApiResult<List<RankBoard<UserProfile>>>>() {
            @Override
            public void onResponse(ApiResult<List<RankBoard<UserProfile>>> result) {
                if (!result.success) {
                }
                if (result.getResult() != null) {
                    List<RankBoard<UserProfile>> userlist = result.getResult();
                    HBLog.e("yxq", "最热点播内容获取：" + result.getMsgJson());
                    if (userlist != null && result.getResult().size() > 0) {
                        popUserListHandle(userlist);
                    }
                    // As with the trend list, an empty non-null result overwrites the cached
                    // entries.
                    Cache.setTmp("CACHE_DISCOVER_RANK_USER", userlist);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastUtil.displayLongToastMsg(getActivity(), "网络不给力");
            }
        }, this);
    }

    /**
     * Every listed id is routed to this fragment's onClick. Which screen opens is decided there,
     * by view id.
     */
    private void initClick(View view) {
        for (int i = 0, count = onClickIds.length; i < count; i++) {
            view.findViewById(onClickIds[i]).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Ids without a case here fall to default and do nothing, even when they were wired in
        // initClick.
        switch (v.getId()) {
            case R.id.et_search_input:
                Intent intentsearch = new Intent(getActivity(), SearchPageActivity.class);
                HBLog.e("yxq", "=====>" + elsearch.getText());
                // getText() returns a CharSequence, so the extra is stored as a CharSequence. It
                // holds the whole displayed hint, formatted from R.string.user_search_txt, not
                // just the random tag name.
                intentsearch.putExtra("keyword", elsearch.getText());
                startActivity(intentsearch);
                // overridePendingTransition takes effect when called right after startActivity,
                // giving the search page a fade in and out.
                getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                break;
            case R.id.tv_city_rank:
                startTargetActivity(SameCityRankActivity.class);
                break;
            case R.id.tv_near_by:
                // The analytics event is sent before navigating here, but after navigating in the
                // two rank cases below.
                MobclickAgent.onEvent(getActivity(), AnalysisConstant.EVENT_DISCOVERY_CLICK_NEARBY);
                NearByActivity.showNearByActivity(getActivity());
                break;
            case R.id.tv_hot_talent:
                ShowsListActivity.launch(getActivity());
                break;
            case R.id.layout_rqph:
                PopularityActivity.showPopularityActivity(getActivity());
                MobclickAgent.onEvent(getActivity(), AnalysisConstant.EVENT_DISCOVERY_CLICK_TREND_LIST);
                break;
            case R.id.layout_zrdb:
                MostPopularFlowerActivity.showMostPopularFlowerActivity(getActivity());
                MobclickAgent.onEvent(getActivity(), AnalysisConstant.EVENT_DISCOVERY_HOT_LIST);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels pending API requests tagged with this fragment, so their callbacks no longer
        // touch views after this point. The slideshow is also stopped, though rootView itself is
        // kept for reuse.
        ApiClientHelper.dequeue(this);
        if (slideShowView != null) {
            slideShowView.stopPlay();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts page timing under the class's simple name. onPause ends it under the same name,
        // so the two calls must stay paired.
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }

    @Override
    public void onRefresh() {
        loadData();
    }
}
