/*
 * Lists a talent's latest trends in a two-column staggered grid, fetched page by page for the id
 * passed in the "talentId" extra. The static launcher sets that extra, onCreate reads it, and
 * initView builds the grid and works out the column width. The list then calls fetchData to
 * request pages and passes results to dataFetchDone or dataFetchFail. createItemViewHolder sizes
 * each cell to the column width. bindData fills in the avatar, nickname, popularity, caption and
 * cover, and sets the cover's height. mScreenWidth and mStaggerItemWidth are shared between setup
 * and binding.
 */
package com.sellevo.mocon.activity.draft;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.reflect.TypeToken;
import com.sellevo.mocon.R;
import com.sellevo.mocon.core.activity.BaseActivity;
import com.sellevo.mocon.activity.TrendInfoActivity;
import com.sellevo.mocon.core.model.Trend;
import com.sellevo.mocon.core.model.UserProfile;
import com.sellevo.mocon.core.network.ApiClientHelper;
import com.sellevo.mocon.core.network.ApiResult;
import com.sellevo.mocon.core.network.ApiSetting;
import com.sellevo.mocon.core.utils.DisplayUtil;
import com.sellevo.mocon.core.utils.StringUtil;
import com.sellevo.mocon.core.utils.ToastUtil;
import com.sellevo.mocon.core.view.ExtensionGridItemDecoration;
import com.sellevo.mocon.core.view.recyclerView.BaseRvAdapter;
import com.sellevo.mocon.core.view.recyclerView.ExStaggeredGridLayoutManager;
import com.sellevo.mocon.core.view.recyclerView.HFRecyclerViewAdapter;
import com.sellevo.mocon.core.view.recyclerView.HeaderSpanSizeLookup;
import com.sellevo.mocon.core.view.recyclerView.PagingRecyclerView;
import com.umeng.analytics.MobclickAgent;
import com.will.network.images.round.CircleImageView;

import java.util.ArrayList;

public class NewTalentRecommendActivity extends BaseActivity implements PagingRecyclerView.SampleActionListener {
    // 最新
    private PagingRecyclerView recyclerView;
    private HFRecyclerViewAdapter hfRecyclerViewAdapter;

    /**
     * Zero means the screen width has not been read yet; every method that needs it reads it on
     * first use.
     */
    private int mScreenWidth = 0;
    private int mStaggerItemWidth = 0;

    /**
     * Stays null if the intent lacks the extra, and is passed as is to the latest-trends request.
     */
    private String talentId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_talent_recommend);
        setTitle(R.string.showsRecommendTitle);

        Intent intent = getIntent();
        // Without an intent, initView is skipped, so the list is never set up.
        if (null != intent) {
            talentId = intent.getStringExtra("talentId");
            initView();
        }
    }

    private void initView() {
        recyclerView = (PagingRecyclerView) findViewById(R.id.rv_content);
        recyclerView.init(this);
        ExStaggeredGridLayoutManager mLayoutManager = new ExStaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        ExtensionGridItemDecoration mRecycleItemDivider = new ExtensionGridItemDecoration(this, 0, false);
        // The adapter is taken from the list after init, so the span lookup is built on the
        // adapter the list actually shows, using the span count of 2.
        hfRecyclerViewAdapter = recyclerView.getDataAdapter();
        mLayoutManager.setSpanSizeLookup(new HeaderSpanSizeLookup(hfRecyclerViewAdapter, mLayoutManager.getSpanCount()));
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.addItemDecoration(mRecycleItemDivider);

        if (mScreenWidth == 0) {
            mScreenWidth = DisplayUtil.getScreenWidth(this);
        }
        // Two columns share the screen minus a small gap. For example, with a 1080 px screen and
        // dip2px(this, 2) returning 6, each column is (1080 - 6) / 2 = 537 px wide, using integer
        // division.
        mStaggerItemWidth = ((mScreenWidth - DisplayUtil.dip2px(this, 2)) / 2);
    }

    public static void showNewTalentRecommendActivity(Activity act, String talentId) {
        Intent intent = new Intent(act, NewTalentRecommendActivity.class);
        intent.putExtra("talentId", talentId);
        act.startActivity(intent);
    }

    @Override
    public void fetchData(int page, int pageSize) {
        // The TypeToken tells the parser to build an ArrayList of Trend. The final argument passes
        // this activity, which is the same object onDestroy hands to ApiClientHelper.dequeue.
        ApiClientHelper.getApi(ApiSetting.talentLatest(talentId, page, pageSize), new TypeToken<ArrayList<Trend>>() {
        }, new Response.Listener<ApiResult<ArrayList<Trend>>>() {

            @Override
            public void onResponse(ApiResult<ArrayList<Trend>> result) {
                // When the server reports failure, the list is marked failed with the server's
                // message, and the same text is shown as a long toast.
                if (!result.success) {
                    recyclerView.dataFetchFail(result.getMsg());
                    ToastUtil.displayLongToastMsg(NewTalentRecommendActivity.this, result.getMsg());
                } else {
                    // A result that is null or not an ArrayList fails the instanceof check and is
                    // passed on as null.
                    recyclerView.dataFetchDone(result.getResult() instanceof ArrayList ? (ArrayList<Trend>) (result
                            .getResult()) : null);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A transport error uses a fixed message for both the short toast and the list's
                // failure state.
                ToastUtil.displayShortToastMsg(NewTalentRecommendActivity.this, "网络不给力");
                recyclerView.dataFetchFail("网络不给力");
            }
        }, this);
    }

    @Override
    public BaseRvAdapter.SampleViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent gives the view layout params to edit. The width is
        // mStaggerItemWidth, which initView has already set by the time the list creates holders.
        View view = getLayoutInflater().inflate(R.layout.item_talent, parent, false);
        ViewGroup.LayoutParams mLayoutParams = view.getLayoutParams();
        mLayoutParams.width = mStaggerItemWidth;
        view.setLayoutParams(mLayoutParams);

        return new TalentViewHolder(view);
    }

    @Override
    public void bindData(BaseRvAdapter.SampleViewHolder _holder, int position, Object item) {
        // Both casts assume every holder came from createItemViewHolder and every item in the list
        // is a Trend.
        TalentViewHolder holder = (TalentViewHolder) _holder;
        final Trend trend = (Trend) item;

        UserProfile user = trend.getExtObjMap().getUser();
        holder.headImgView.setIsShowVip(user.vSign);
        Glide.with(getApplicationContext()).load(user.getAvatarBySize120()).asBitmap()
                .placeholder(R.drawable.default_head_60x60).diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop().animate(R.anim.fade_in_image).into(holder.headImgView);

        holder.nicknameView.setText(user.getNickname());
        // A missing talent rank shows a popularity of 0 instead of reading from the null rank.
        if (null != trend.getExtObjMap().getTalentRank()) {
            holder.count1View.setText(String.format("人气 %d", trend.getExtObjMap().getTalentRank().getPopularity()));
        } else {
            holder.count1View.setText("人气 0");
        }

        // Visibility is set in both branches because holders are recycled; without resetting it to
        // VISIBLE, a title hidden for one item would stay hidden for the next.
        if (StringUtil.isNullOrEmpty(trend.getWords())) {
            holder.titleView.setVisibility(View.GONE);
        } else {
            holder.titleView.setVisibility(View.VISIBLE);
            holder.titleView.setText(trend.getWords());
        }
        Glide.with(getApplicationContext()).load(trend.getCoverImg()).placeholder(R.drawable.blank)
                .diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().crossFade().into(holder.imageView);


        //图秀默认要调整布局高度
        if (trend.getCoverImgHeight() > 0) {
            // A known cover height is clamped to fixed bounds. An unknown or non-positive height
            // gets a cell as tall as a column is wide.
            adjustViewHeight(holder.imageView, trend.getCoverImgHeight());
        } else {
            adjustDefaultViewHeight(holder.imageView);
        }
        holder.count2View.setText(String.valueOf(0));
        // The trend is declared final so the click handler can capture it and open
        // TrendInfoActivity with that trend's id.
        holder.view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                TrendInfoActivity.showTrendInfoActivity(NewTalentRecommendActivity.this, trend.getId());
            }
        });
    }

    /**
     * Keeps the cover height within a minimum and maximum, then fills the cell's width. If dip2px
     * returns 358 and 520 for the bounds, a height of 300 becomes 358, 400 stays 400 and 900
     * becomes 520. The raw height is compared against the bound values as returned.
     */
    protected void adjustViewHeight(View view, int defaultHeight) {
        ViewGroup.LayoutParams mLayoutParams = view.getLayoutParams();
        if (mScreenWidth == 0) {
            mScreenWidth = DisplayUtil.getScreenWidth(this);
        }
        mLayoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        int minHeight = DisplayUtil.dip2px(this, 179.0F);
        int maxHeight = DisplayUtil.dip2px(this, 260.0F);
        defaultHeight = (defaultHeight < minHeight) ? minHeight : ((defaultHeight > maxHeight) ? maxHeight : defaultHeight);
        mLayoutParams.height = defaultHeight;
        view.setLayoutParams(mLayoutParams);
    }

    /**
     * Sets the image height equal to the column width, so a cover of unknown size shows as a
     * square the width of one column.
     */
    protected void adjustDefaultViewHeight(View view) {
        ViewGroup.LayoutParams mLayoutParams = view.getLayoutParams();
        if (mScreenWidth == 0) {
            mScreenWidth = DisplayUtil.getScreenWidth(this);
        }
        mLayoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        mLayoutParams.height = mStaggerItemWidth;
        view.setLayoutParams(mLayoutParams);
    }

    /**
     * The views are looked up in field initializers, which run after super(itemView), so every
     * holder resolves its children once when it is created.
     */
    class TalentViewHolder extends BaseRvAdapter.SampleViewHolder {
        LinearLayout view = (LinearLayout) getView(R.id.item_talent);
        CircleImageView headImgView = (CircleImageView) getView(R.id.item_talent_head);
        TextView nicknameView = (TextView) getView(R.id.item_talent_nickname);
        TextView count1View = (TextView) getView(R.id.item_talent_count1);
        ImageView imageView = (ImageView) getView(R.id.item_talent_image);
        TextView count2View = (TextView) getView(R.id.item_talent_count2);
        TextView titleView = (TextView) getView(R.id.item_talent_title);


        public TalentViewHolder(View itemView) {
            super(itemView);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This releases whatever ApiClientHelper holds for this activity, the same object passed
        // to getApi in fetchData.
        ApiClientHelper.dequeue(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page start and end use the same simple class name, so each resume and pause pair reports
        // one page.
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
    }
}
