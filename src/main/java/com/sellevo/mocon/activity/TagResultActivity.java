/*
 * Shows a two-column staggered grid of trends for one tag, where the tag is either a talent tag or
 * an operator tag, and opens a trend, its author or a live room on tap. The launcher puts the tag
 * type, id and name in the intent, and onCreate reads them back. fetchData picks the endpoint by
 * type and hands each page, or a failure message, to the paging list. bindData fills each recycled
 * cell. Its covers are sized from the column width computed in initView and clamped by the two
 * height helpers.
 */
package com.sellevo.mocon.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.StaggeredGridLayoutManager;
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
import com.sellevo.mocon.core.live.LiveJoinedActivity;
import com.sellevo.mocon.core.model.OccupationItem;
import com.sellevo.mocon.core.model.Trend;
import com.sellevo.mocon.core.model.UserProfile;
import com.sellevo.mocon.core.network.ApiClientHelper;
import com.sellevo.mocon.core.network.ApiResult;
import com.sellevo.mocon.core.network.ApiSetting;
import com.sellevo.mocon.core.utils.DisplayUtil;
import com.sellevo.mocon.core.utils.StringUtil;
import com.sellevo.mocon.core.utils.ToastUtil;
import com.sellevo.mocon.core.view.ExtensionGridItemDecoration;
import com.sellevo.mocon.core.view.OccupationAndNameLayout;
import com.sellevo.mocon.core.view.recyclerView.BaseRvAdapter;
import com.sellevo.mocon.core.view.recyclerView.ExStaggeredGridLayoutManager;
import com.sellevo.mocon.core.view.recyclerView.HFRecyclerViewAdapter;
import com.sellevo.mocon.core.view.recyclerView.HeaderSpanSizeLookup;
import com.sellevo.mocon.core.view.recyclerView.PagingRecyclerView;
import com.umeng.analytics.MobclickAgent;
import com.will.network.images.round.CircleImageView;

import java.util.ArrayList;

/**
 * 达人标签搜索结果页 和 运营标签搜索结果页
 */
public class TagResultActivity extends BaseActivity implements PagingRecyclerView.SampleActionListener {

    /**
     * Only TYPE_USER_TAG is tested in fetchData. Any other value, including TYPE_OPERATOR_TAG and
     * the default 0 when the extra is missing, uses the operator-tag endpoint.
     */
    public static final int TYPE_USER_TAG = 1;
    public static final int TYPE_OPERATOR_TAG = 2;
    // 标签种类
    private int type;
    // 标签id
    private String tagId;

    /**
     * Owns the paging and adapter state. This activity only supplies fetchData,
     * createItemViewHolder and bindData to it.
     */
    private PagingRecyclerView recyclerView;
    private HFRecyclerViewAdapter hfRecyclerViewAdapter;
    /**
     * Width of one grid column in pixels. It stays 0 until the end of initView and is then read by
     * createItemViewHolder and adjustDefaultViewHeight.
     */
    private int mStaggerItemWidth = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tag_result);
        // A missing "type" extra gives 0, which fetchData treats as an operator tag.
        type = getIntent().getIntExtra("type", 0);
        tagId = getIntent().getStringExtra("tagId");

        setTitle(getIntent().getStringExtra("tagName"));

        initView();
    }

    /**
     * The extra keys here must match the ones onCreate reads, or the page gets type 0, a null tag
     * id and a null title.
     */
    public static void showTagResultActivity(Activity activity, int type, String tagId, String tagName) {
        Intent intent = new Intent(activity, TagResultActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("tagId", tagId);
        intent.putExtra("tagName", tagName);
        activity.startActivity(intent);
    }

    private void initView() {
        recyclerView = (PagingRecyclerView) findViewById(R.id.rv_content);
        recyclerView.init(this);

        ExStaggeredGridLayoutManager mLayoutManager = new ExStaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        ExtensionGridItemDecoration mRecycleItemDivider = new ExtensionGridItemDecoration(this, 2, false);
        hfRecyclerViewAdapter = recyclerView.getDataAdapter();
        // The span lookup gets the header/footer adapter and the manager's span count of 2, so
        // each cell's span can be chosen against the adapter's layout.
        mLayoutManager.setSpanSizeLookup(new HeaderSpanSizeLookup(hfRecyclerViewAdapter, mLayoutManager.getSpanCount()));
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.addItemDecoration(mRecycleItemDivider);

        // Two columns share the screen width minus a 2dp gap. For example, if 2dp is 6px on a
        // 1080px screen, each column is (1080 - 6) / 2 = 537px.
        mStaggerItemWidth = (DisplayUtil.getScreenWidth(this) - DisplayUtil.dip2px(this, 2)) / 2;
    }

    @Override
    public void fetchData(int start, int pageSize) {
        // The result is parsed as a list of Trend. The activity is passed as the last argument,
        // and onDestroy passes the same object to ApiClientHelper.dequeue.
        ApiClientHelper.getApi(
                type == TYPE_USER_TAG ? ApiSetting.tagTrends(tagId, start, pageSize) : ApiSetting.operateTagTrends(tagId, start, pageSize), new TypeToken<ArrayList<Trend>>() {
                },
                new Response.Listener<ApiResult<ArrayList<Trend>>>() {
                    @Override
                    public void onResponse(ApiResult<ArrayList<Trend>> result) {
                        // On an unsuccessful result, the list gets the server message and the same
                        // message is shown as a long toast.
                        if (!result.success) {
                            recyclerView.dataFetchFail(result.getMsg());
                            ToastUtil.displayLongToastMsg(TagResultActivity.this, result.getMsg());
                        } else {
                            // Any result that is not an ArrayList, including null, is passed on as
                            // null.
                            recyclerView.dataFetchDone(result.getResult() instanceof ArrayList ? result.getResult() : null);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        ToastUtil.displayShortToastMsg(TagResultActivity.this, "网络不给力");
                        recyclerView.dataFetchFail("网络不给力");
                    }
                }, this);
    }

    @Override
    public BaseRvAdapter.SampleViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Each cell's width is forced to the computed column width so both staggered columns
        // match.
        View view = getLayoutInflater().inflate(R.layout.flower_grid_big_item, parent, false);
        ViewGroup.LayoutParams mLayoutParams = view.getLayoutParams();
        mLayoutParams.width = mStaggerItemWidth;
        view.setLayoutParams(mLayoutParams);
        return new TagResultViewHolder(view);
    }

    @Override
    public void bindData(BaseRvAdapter.SampleViewHolder _holder, int position, Object item) {
        final TagResultViewHolder holder = (TagResultViewHolder) _holder;
        final Trend trend = (Trend) item;
        final Trend.ExtObjMap mTrendObj = trend.getExtObjMap();
        final UserProfile mUserInfo = mTrendObj.getUser();
        // Loads use the application context, so Glide ties them to the application rather than to
        // this activity.
        Glide.with(getApplicationContext()).load(trend.getCoverUrlBySubscribeAndType()).placeholder(R.drawable.blank).diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop().animate(R.anim.fade_in_image).into(holder.imageView);
        holder.addressView.setText(trend.getCity());

        // Avatar, VIP mark and profile link are bound only when the trend carries a user.
        if (mUserInfo != null) {
            holder.headimgView.setIsShowVip(mUserInfo.vSign);
            Glide.with(getApplicationContext()).load(mUserInfo.avatar).asBitmap().placeholder(R.drawable.default_head_60x60).diskCacheStrategy(DiskCacheStrategy.ALL)
                    .centerCrop().animate(R.anim.fade_in_image).into(holder.headimgView);
            holder.headimgView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserHomePageActivity.showUserHomePageActivity(TagResultActivity.this, mUserInfo.id);
                }
            });
        }

        // Runs only when the inflated layout has the name/occupation view. It reads the user again
        // through the trend rather than through mUserInfo.
        if (holder.occupationLayout != null) {
            ArrayList<OccupationItem> list = trend.getExtObjMap().getUser().getOccupationList();
            holder.occupationLayout.setOccupation(list);
            holder.occupationLayout.setName(trend.getExtObjMap().getUser().getNickname());
        }

        if (StringUtil.isNullOrEmpty(trend.getWords())) {
            holder.titleView.setVisibility(View.GONE);
        } else {
            holder.titleView.setVisibility(View.VISIBLE);
            holder.titleView.setText(trend.getWords());
        }

        // A positive cover height is clamped into a fixed range. Zero or negative falls back to a
        // square cover.
        if (trend.getCoverImgHeight() > 0) {
            adjustViewHeight(holder.imageView, trend.getCoverImgHeight());
        } else {
            adjustDefaultViewHeight(holder.imageView);
        }
        // Hides the type badge before the resource-type branches below. Cells are reused, so
        // without this a video or live badge from an earlier trend would stay visible.
        holder.init();
        // This default click opens the trend. For a trend that is live, it is replaced further
        // down by a listener that joins the live room, so the order of these two assignments
        // matters.
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrendInfoActivity.showTrendInfoActivity(TagResultActivity.this, trend.getId());
            }
        });

        // 点赞数量
        if (holder.countView != null) {
            // The like icon and like count are set first. A type "3" trend overwrites both with
            // the viewer icon and the live hot index.
            Drawable drawableLike = getResources().getDrawable(R.drawable.ic_like_small);
            drawableLike.setBounds(0, 0, drawableLike.getMinimumWidth(), drawableLike.getMinimumHeight());
            holder.countView.setCompoundDrawables(drawableLike, null, null, null);
            holder.countView.setText(String.valueOf(trend.getExtObjMap().getTrendStat().getLikesCount()));
        }
        // Resource type strings: "1" gets no badge, "2" gets a video badge, and "3" gets viewer
        // count plus a live or replay badge. Any other value keeps the badge hidden by
        // holder.init().
        if ("1".equals(trend.getResourceType())) {
            // 图片不显示类型标识
        } else if ("2".equals(trend.getResourceType())) {
            // 视频上显示视频标识
            holder.typeView.setImageResource(R.drawable.ic_tag_video);
            holder.typeView.setVisibility(View.VISIBLE);
        } else if ("3".equals(trend.getResourceType())) {
            // 观看数量
            if (holder.countView != null) {
                Drawable drawableView = getResources().getDrawable(R.drawable.ic_viewer);
                drawableView.setBounds(0, 0, drawableView.getMinimumWidth(), drawableView.getMinimumHeight());
                holder.countView.setCompoundDrawables(drawableView, null, null, null);
                holder.countView.setText(String.valueOf(trend.getExtObjMap().getLive().getHotIndex()));
            }
            // A type "3" trend that is neither living nor lived keeps the hidden badge and the
            // default trend-detail click.
            if (trend.isLiving()) {
                // 正在直播上显示直播图片
                holder.typeView.setImageResource(R.drawable.ic_tag_live_ongoing);
                holder.typeView.setVisibility(View.VISIBLE);
                holder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 直播间
                        trend.getExtObjMap().getLive();
                        LiveJoinedActivity.join(TagResultActivity.this, trend);
                    }
                });
            } else if (trend.isLived()) {
                // 直播已结束上显示回看图片
                holder.typeView.setImageResource(R.drawable.ic_tag_outdate);
                holder.typeView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page is tracked under the class's simple name. The start here pairs with the end in
        // onPause.
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
    }

    /**
     * Looks up each cell's child views once. occupationLayout and countView may be null, and
     * bindData checks for that.
     */
    class TagResultViewHolder extends BaseRvAdapter.SampleViewHolder {

        ImageView imageView;
        ImageView typeView;
        TextView addressView;
        CircleImageView headimgView;
        OccupationAndNameLayout occupationLayout;
        TextView countView;
        TextView titleView;

        public TagResultViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) getView(R.id.iv_display);
            typeView = (ImageView) getView(R.id.iv_tag);
            addressView = (TextView) getView(R.id.tv_show_location);
            headimgView = (CircleImageView) getView(R.id.iv_user_img);
            occupationLayout = (OccupationAndNameLayout) findViewById(R.id.view_name_and_occupation);
            countView = (TextView) getView(R.id.tv_count);
            titleView = (TextView) getView(R.id.tv_live_show_title);
        }

        /**
         * Resets per-bind state. bindData calls it before choosing a badge.
         */
        public void init() {
            typeView.setVisibility(View.GONE);
        }
    }

    /**
     * Clamps a cover height in pixels to between 179dp and 260dp. For example, at 3px per dp the
     * bounds are 537 and 780, so 1200 becomes 780 and 300 becomes 537. Width always becomes
     * MATCH_PARENT.
     */
    protected void adjustViewHeight(View view, int height) {
        ViewGroup.LayoutParams mLayoutParams = view.getLayoutParams();
        mLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        int minHeight = DisplayUtil.dip2px(this, 179f);
        int maxHeight = DisplayUtil.dip2px(this, 260f);
        if (height < minHeight) {
            height = minHeight;
        } else if (height > maxHeight) {
            height = maxHeight;
        }
        mLayoutParams.height = height;
        view.setLayoutParams(mLayoutParams);
    }

    /**
     * Used when a trend has no positive cover height. The cover becomes a square as tall as the
     * column is wide.
     */
    protected void adjustDefaultViewHeight(View view) {
        ViewGroup.LayoutParams mLayoutParams = view.getLayoutParams();
        mLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;

        mLayoutParams.height = mStaggerItemWidth;
        view.setLayoutParams(mLayoutParams);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passes the same activity object that fetchData gave as the request's last argument.
        ApiClientHelper.dequeue(this);
    }
}
