/*
 * Shows a paged ranking of talent users fetched by POST with a rank type of 2 and limit/offset
 * paging. Each row shows the place number, avatar, nickname, like count, newest-trend text and up
 * to three work covers. fetchData turns each response into a page for the list and adds or removes
 * an empty-state view to match. bindData styles the top three places differently and rebuilds the
 * cover row on every bind. The cover size comes from initCoverItem, which onCreate runs before the
 * list is initialised.
 */
package com.sellevo.mocon.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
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
import com.sellevo.mocon.core.model.UserProfile;
import com.sellevo.mocon.core.network.ApiClientHelper;
import com.sellevo.mocon.core.network.ApiResult;
import com.sellevo.mocon.core.network.ApiSetting;
import com.sellevo.mocon.core.utils.DisplayUtil;
import com.sellevo.mocon.core.utils.StringUtil;
import com.sellevo.mocon.core.view.recyclerView.BaseRvAdapter;
import com.sellevo.mocon.core.view.recyclerView.PagingRecyclerView;
import com.sellevo.mocon.model.RankBoard;
import com.sellevo.mocon.model.TalentStar;
import com.umeng.analytics.MobclickAgent;
import com.will.network.images.round.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 达人之星列表
 */
public class TalentStarListActivity extends BaseActivity implements PagingRecyclerView.DataFetchStatusListener {

    /**
     * Paging list that owns the adapter. This activity supplies fetching, holder creation, binding
     * and the fetch-status callbacks.
     */
    private PagingRecyclerView mlistUserView;

    // item间距
    private int trendItem_margin;
    // item宽度
    private int trendItem_width;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_talent_star);

        setTitle(R.string.talent_star);

        mlistUserView = (PagingRecyclerView) findViewById(R.id.rv_content);

        // Computes cover sizes before mlistUserView.init(this) so the fields bindData reads are
        // set before the list is initialised.
        initCoverItem();

        mlistUserView.init(this);
    }

    private void initCoverItem() {
        // Three covers fit the width minus 62dp of fixed spacing. For example, at 3px per dp on a
        // 1080px screen, (1080 - 186) / 3 = 298px per cover, with a 30px gap after each.
        trendItem_margin = DisplayUtil.dip2px(this, 10);
        int ScreenWidth = DisplayUtil.getScreenWidth(this);
        trendItem_width = (ScreenWidth - DisplayUtil.dip2px(this, 21 + 21 + 10 + 10)) / 3;
    }

    @Override
    public void fetchData(int start, int pageSize) {
        Map<String, Object> params = new HashMap<>();
        // The page request sends rankType 2, limit set to the page size and offset set to the
        // start index, as a JSON body.
        params.put("rankType", 2);
        params.put("limit", pageSize);
        params.put("offset", start);

        ApiClientHelper.postApi(ApiSetting.getMoconRankList(),
                new TypeToken<ArrayList<RankBoard<TalentStar>>>() {
                }, new JSONObject(params),
                new Response.Listener<ApiResult<ArrayList<RankBoard<TalentStar>>>>() {
                    @Override
                    public void onResponse(ApiResult<ArrayList<RankBoard<TalentStar>>> result) {
                        if (result.success) {
                            ArrayList<RankBoard<TalentStar>> list = result.getResult();
                            // A non-empty page removes the empty-state view. An empty page leaves
                            // it as it was.
                            if (list != null && list.size() > 0) {
                                removeEmptyView(mlistUserView, null);
                            }
                            // A null result list is replaced with an empty list, so the list never
                            // receives null from a successful response.
                            mlistUserView.dataFetchDone(list != null ? list : new ArrayList<RankBoard<TalentStar>>());
                        } else {
                            // A failed result and a network error both mark the fetch as failed
                            // and add the generic empty view. Only the message source differs: the
                            // server text here, and a string resource in onErrorResponse.
                            mlistUserView.dataFetchFail(result.getMsg());
                            addEmptyView(R.string.no_list_common, mlistUserView, null);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        addEmptyView(R.string.no_list_common, mlistUserView, null);
                        mlistUserView.dataFetchFail(R.string.internet_error);
                    }
                }, this);
    }

    @Override
    public BaseRvAdapter.SampleViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View mView = LayoutInflater.from(this).inflate(R.layout.talent_star_list_item, parent, false);
        ViewHolder mViewHolder = new ViewHolder(mView);
        return mViewHolder;
    }

    @Override
    public void bindData(BaseRvAdapter.SampleViewHolder _holder, int position, Object item) {
        ViewHolder holder = (ViewHolder) _holder;
        // Raw cast of the item. It binds only when the entry has an extObj and that has a user
        // profile.
        final RankBoard<TalentStar> rankBoardUser = (RankBoard) item;
        final TalentStar mStarItem = rankBoardUser.getExtObj();
        if (mStarItem != null) {
            // 读取点赞数
            final int rankValue = rankBoardUser.getRankValue();
            // 读取达人资料
            final UserProfile useritem = mStarItem.getUserVO();
            // 读取达人的作品集合（前3个）
            ArrayList<TalentStar.TalentWork> trendList = mStarItem.getTalentTrendVOList();
            // 填充页面
            if (useritem != null) {
                holder.tv_name.setText(useritem.getNickname());
                holder.tv_like_num.setText(String.valueOf(rankValue));
                holder.tv_new_trend.setText(useritem.newestTrendsMsg);
                holder.iv_header.setIsShowVip(useritem.vSign);
                // A null or empty avatar is loaded as an empty string rather than null. The
                // default-avatar placeholder is set on the request.
                String headUrl = "";
                if (!StringUtil.isNullOrEmpty(useritem.avatar)) {
                    headUrl = useritem.avatar;
                }
                Glide.with(this).load(headUrl).asBitmap().placeholder(R.drawable.avatar_default).diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop()
                        .animate(R.anim.fade_in_image).into(holder.iv_header);

                // Places 0 to 2 get a 30sp number in their own colour plus a crown image, and all
                // others get a 20sp grey number with no crown. Every branch sets size, colour and
                // crown visibility because rows are reused.
                if (position == 0) {
                    holder.tv_rank.setTextSize(30f);
                    holder.tv_rank.setTextColor(getResources().getColor(R.color.color_one));
                    holder.iv_crown.setImageResource(R.drawable.first_hat);
                    holder.iv_crown.setVisibility(View.VISIBLE);
                } else if (position == 1) {
                    holder.tv_rank.setTextSize(30f);
                    holder.tv_rank.setTextColor(getResources().getColor(R.color.color_two));
                    holder.iv_crown.setImageResource(R.drawable.sec_hat);
                    holder.iv_crown.setVisibility(View.VISIBLE);
                } else if (position == 2) {
                    holder.tv_rank.setTextSize(30f);
                    holder.tv_rank.setTextColor(getResources().getColor(R.color.color_three));
                    holder.iv_crown.setImageResource(R.drawable.third_hat);
                    holder.iv_crown.setVisibility(View.VISIBLE);
                } else {
                    holder.tv_rank.setTextSize(20f);
                    holder.tv_rank.setTextColor(getResources().getColor(R.color.colorTextGrey));
                    holder.iv_crown.setVisibility(View.GONE);
                }
                // Places are 1-based, so position 0 shows "1". The place comes from adapter
                // position, not from any field of the entry.
                holder.tv_rank.setText(String.valueOf(position + 1));

                holder.ll_user_info_root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UserHomePageActivity.showUserHomePageActivity(TalentStarListActivity.this, useritem.id);
                    }
                });

                // Clears covers added by an earlier bind of this reused row before adding new
                // ones.
                holder.ll_trend_cover_root.removeAllViews();
                // 设置作品
                if (trendList == null || trendList.size() == 0) {
                    holder.ll_trend_cover_root.setVisibility(View.GONE);
                } else {
                    holder.ll_trend_cover_root.setVisibility(View.VISIBLE);
                    // The i <= 2 bound caps the row at three covers. For example, five works show
                    // indices 0, 1 and 2, and one work shows one cover.
                    for (int i = 0; i < trendList.size() && i <= 2; i++) {
                        final TalentStar.TalentWork work = trendList.get(i);
                        // The WRAP_CONTENT values are overwritten just below with a square of
                        // trendItem_width and a right margin of trendItem_margin.
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        lp.setMargins(0, 0, trendItem_margin, 0);
                        lp.height = trendItem_width;
                        lp.width = trendItem_width;
                        lp.gravity = Gravity.CENTER;
                        // Inflating with a null parent drops the layout's own root params, so the
                        // params built above are set explicitly before the view is added.
                        ImageView iv_cover = (ImageView) LayoutInflater.from(this).inflate(R.layout.layout_nearby_user_trend, null);
                        Glide.with(this).load(work.coverImg).placeholder(R.drawable.avatar_default).diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().animate(R.anim.fade_in_image).into(iv_cover);
                        iv_cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        iv_cover.setLayoutParams(lp);
                        iv_cover.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                TrendInfoActivity.showTrendInfoActivity(TalentStarListActivity.this, work.id);
                            }
                        });
                        holder.ll_trend_cover_root.addView(iv_cover);
                    }
                }
            }
        }
    }

    @Override
    public void allDataFetchStart() {

    }

    @Override
    public void allDataFetchDoneStart() {
        // Adds the talent-specific empty message. The other two status callbacks do nothing.
        addEmptyView(R.string.talent_star_list_empty, mlistUserView, null);
    }

    @Override
    public void allDataFetchDoneEnd() {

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
     * Holds the row's child views so bindData does not look them up on every bind.
     */
    class ViewHolder extends BaseRvAdapter.SampleViewHolder {
        // 达人头像
        public CircleImageView iv_header;
        // 达人name
        public TextView tv_name;
        // 达人动态
        public TextView tv_new_trend;
        // 排行
        public TextView tv_rank;
        // 获赞数量
        public TextView tv_like_num;
        // 皇冠
        public ImageView iv_crown;
        // 达人作品集合父节点
        public LinearLayout ll_trend_cover_root;
        // 头像 name 父节点
        public LinearLayout ll_user_info_root;

        /**
         * Binds each field to its view id in talent_star_list_item.
         */
        public ViewHolder(View view) {
            super(view);
            iv_header = (CircleImageView) view.findViewById(R.id.civ_header);
            tv_name = (TextView) view.findViewById(R.id.popuser_username);
            tv_rank = (TextView) view.findViewById(R.id.tv_rank);
            tv_new_trend = (TextView) view.findViewById(R.id.tv_new_trend);
            tv_like_num = (TextView) view.findViewById(R.id.tv_like);
            iv_crown = (ImageView) view.findViewById(R.id.iv_crown);
            ll_trend_cover_root = (LinearLayout) view.findViewById(R.id.ll_trend_show);
            ll_user_info_root = (LinearLayout) view.findViewById(R.id.ll_info_root);

        }
    }
}
