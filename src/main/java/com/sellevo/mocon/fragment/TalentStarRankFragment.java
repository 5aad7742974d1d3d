/*
 * Shows a paged leaderboard of talent users, built from RankBoard<TalentStar> entries. The
 * fragment is its own DataFetchStatusListener: PagingRecyclerView calls fetchData to request a
 * page, then createItemViewHolder and bindData to render rows. Each row shows the user, a crown
 * and larger number for the first three rows, and up to three clickable trend covers sized by
 * initCoverItem. The inflated root view is kept across onCreateView calls so the list is built
 * only once.
 */
package com.sellevo.mocon.fragment;

import android.app.Activity;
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
import com.sellevo.mocon.activity.TrendInfoActivity;
import com.sellevo.mocon.activity.UserHomePageActivity;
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

public class TalentStarRankFragment extends BaseFragment implements PagingRecyclerView.DataFetchStatusListener {

    private PagingRecyclerView mlistUserView;
    /**
     * Right margin in pixels between trend covers, computed once in initCoverItem.
     */
    private int trendItem_margin;
    /**
     * Side length in pixels of each square trend cover, computed once in initCoverItem.
     */
    private int trendItem_width;

    /**
     * Held after the first inflation so later onCreateView calls reuse the same view tree and its
     * already-initialised list.
     */
    private View parentView;

    public TalentStarRankFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflation, cover sizing and list init run only the first time; initCoverItem must run
        // before rows are bound because bindData reads the cover sizes.
        if (parentView == null) {
            parentView = inflater.inflate(R.layout.recycler_view_with_swiperefresh, container, false);
            mlistUserView = (PagingRecyclerView) parentView.findViewById(R.id.rv_content);
            initCoverItem();

            mlistUserView.init(this);
        }
        // A view can only have one parent, so the cached root is detached from any previous
        // container before being returned again.
        ViewGroup rootView = (ViewGroup) parentView.getParent();
        if (rootView != null) {
            rootView.removeView(parentView);
        }
        return parentView;
    }

    private void initCoverItem() {
        Activity attachedActivity = getActivity();
        trendItem_margin = DisplayUtil.dip2px(attachedActivity, 10);
        int ScreenWidth = DisplayUtil.getScreenWidth(attachedActivity);
        // Three covers share the screen width minus 63 dp. For example, on a 1080 px wide screen
        // where 63 dp is 189 px, each cover is (1080 − 189) / 3 = 297 px wide.
        trendItem_width = (ScreenWidth - DisplayUtil.dip2px(attachedActivity, 63)) / 3;
    }

    @Override
    public void allDataFetchStart() {

    }

    @Override
    public void allDataFetchDoneStart() {
        addEmptyView(R.string.talent_star_list_empty, mlistUserView, null);
    }

    @Override
    public void allDataFetchDoneEnd() {

    }

    @Override
    public void fetchData(final int start, int pageSize) {
        Map<String, Object> params = new HashMap<>();

        // rankType 2 selects this leaderboard; limit and offset carry the page size and start
        // index from the pager.
        params.put("rankType", 2);
        params.put("limit", pageSize);
        params.put("offset", start);

        ApiClientHelper.postApi(
                ApiSetting.getMoconRankList(),
                new TypeToken<ArrayList<RankBoard<TalentStar>>>() {
                },
                new JSONObject(params),
                new Response.Listener<ApiResult<ArrayList<RankBoard<TalentStar>>>>() {
                    @Override
                    public void onResponse(ApiResult<ArrayList<RankBoard<TalentStar>>> result) {
                        if (!result.success) {
                            mlistUserView.dataFetchFail(result.getMsg());
                            addEmptyView(R.string.no_list_common, mlistUserView, null);
                        } else {
                            ArrayList<RankBoard<TalentStar>> list = result.getResult();
                            if (list != null && list.size() > 0) {
                                removeEmptyView(mlistUserView, null);
                            }
                            // A null result is passed on as an empty list, so the pager always
                            // gets a list to finish the page with.
                            mlistUserView.dataFetchDone(list != null ? list : new ArrayList<RankBoard<TalentStar>>());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Unlike the server-failure branch, this shows the empty view before
                        // reporting the failure, using a string resource id.
                        addEmptyView(R.string.no_list_common, mlistUserView, null);
                        mlistUserView.dataFetchFail(R.string.internet_error);
                    }
                },
                this
        );
    }

    @Override
    public BaseRvAdapter.SampleViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View mView = LayoutInflater.from(getActivity()).inflate(R.layout.talent_star_list_item, parent, false);
        ViewHolder mViewHolder = new ViewHolder(mView);
        return mViewHolder;
    }

    @Override
    public void bindData(BaseRvAdapter.SampleViewHolder _holder, int position, Object item) {
        final ViewHolder holder = (ViewHolder) _holder;
        RankBoard<TalentStar> rankBoardUser = (RankBoard<TalentStar>) item;
        TalentStar mStarItem = rankBoardUser.getExtObj();
        if (mStarItem != null) {
            // The rank value is shown as the like count (formatted by StringUtil); the displayed
            // rank number comes from the row position instead.
            int rankValue = rankBoardUser.getRankValue();
            final UserProfile useritem = mStarItem.getUserVO();
            final ArrayList<TalentStar.TalentWork> trendList = mStarItem.getTalentTrendVOList();
            if (useritem != null) {
                holder.tv_name.setText(StringUtil.getLimitLenthString(useritem.getNickname()));
                holder.tv_like_num.setText(StringUtil.formatRankValue(rankValue));
                holder.tv_new_trend.setText(useritem.newestTrendsMsg);
                holder.iv_header.setIsShowVip(useritem.vSign);
                String headUrl = !StringUtil.isNullOrEmpty(useritem.avatar) ? useritem.avatar : "";
                Glide.with(getActivity()).load(headUrl).asBitmap().placeholder(R.drawable.avatar_default).diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().animate(R.anim.fade_in_image).into(holder.iv_header);
                // Rows 0 to 2 get a 30-size number, their own colour and a crown; every other row
                // resets size, colour and crown visibility, so recycled rows do not keep top-three
                // styling.
                if (position == 0) {
                    holder.tv_rank.setTextSize(30.0f);
                    holder.tv_rank.setTextColor(getResources().getColor(R.color.color_one));
                    holder.iv_crown.setImageResource(R.drawable.first_hat);
                    holder.iv_crown.setVisibility(View.VISIBLE);
                } else if (position == 1) {
                    holder.tv_rank.setTextSize(30.0f);
                    holder.tv_rank.setTextColor(getResources().getColor(R.color.color_two));
                    holder.iv_crown.setImageResource(R.drawable.sec_hat);
                    holder.iv_crown.setVisibility(View.VISIBLE);
                } else if (position == 2) {
                    holder.tv_rank.setTextSize(30.0f);
                    holder.tv_rank.setTextColor(getResources().getColor(R.color.color_three));
                    holder.iv_crown.setImageResource(R.drawable.third_hat);
                    holder.iv_crown.setVisibility(View.VISIBLE);
                } else {
                    holder.tv_rank.setTextSize(20.0f);
                    holder.tv_rank.setTextColor(getResources().getColor(R.color.colorTextGrey));
                    holder.iv_crown.setVisibility(View.GONE);
                }
                // Rank numbering is position + 1, so the first row shows 1.
                holder.tv_rank.setText(String.valueOf(position + 1));
                holder.ll_user_info_root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UserHomePageActivity.showUserHomePageActivity(getActivity(), useritem.id);
                    }
                });
                // Covers from a recycled row are removed before new ones are added; without this,
                // rows would collect covers from earlier items.
                holder.ll_trend_cover_root.removeAllViews();
                if (trendList == null || trendList.size() == 0) {
                    holder.ll_trend_cover_root.setVisibility(View.GONE);
                } else {
                    holder.ll_trend_cover_root.setVisibility(View.VISIBLE);
                    // Stops at index 2, so at most three covers are shown even when the user has
                    // more trends.
                    for (int i = 0; i < trendList.size() && i <= 2; i++) {
                        final TalentStar.TalentWork work = trendList.get(i);

                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        lp.setMargins(0, 0, trendItem_margin, 0);
                        // Each cover is a square of trendItem_width with trendItem_margin on its
                        // right, centred in the row.
                        lp.height = trendItem_width;
                        lp.width = trendItem_width;
                        lp.gravity = Gravity.CENTER;
                        // Inflated with a null root, so its layout params are set explicitly
                        // below.
                        ImageView iv_cover = (ImageView) LayoutInflater.from(getActivity()).inflate(R.layout.layout_nearby_user_trend, null);
                        Glide.with(getActivity()).load(work.coverImg)
                                .placeholder(R.color.colorDefaultLoad).diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().animate(R.anim.fade_in_image).into(iv_cover);
                        iv_cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        iv_cover.setLayoutParams(lp);
                        iv_cover.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Each cover opens its own trend by id, captured per loop
                                // iteration.
                                TrendInfoActivity.showTrendInfoActivity(getActivity(), work.id);
                            }
                        });
                        holder.ll_trend_cover_root.addView(iv_cover);
                    }

                }

            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels pending rank requests tagged with this fragment so callbacks do not reach a
        // destroyed view.
        ApiClientHelper.dequeue(this);
    }


    /**
     * Looks up the row's child views once when the holder is created, so bindData can set them on
     * every rebind without searching again.
     */
    class ViewHolder extends BaseRvAdapter.SampleViewHolder {
        public CircleImageView iv_header;
        public TextView tv_name;
        public TextView tv_rank;
        public TextView tv_new_trend;
        public TextView tv_like_num;
        public ImageView iv_crown;
        public LinearLayout ll_trend_cover_root;
        public LinearLayout ll_user_info_root;


        public ViewHolder(View view) {
            super(view);
            iv_header = (CircleImageView) view.findViewById(R.id.civ_header);
            tv_name = (TextView) view.findViewById(R.id.popuser_username);
            tv_rank = (TextView) view.findViewById(R.id.tv_rank);
            tv_new_trend = (TextView) view.findViewById(R.id.tv_new_trend);
            tv_like_num = (TextView) view.findViewById(R.id.tv_like);
            iv_crown = (ImageView) view.findViewById(R.id.iv_crown);
            // Container that bindData clears and refills with up to three cover images.
            ll_trend_cover_root = (LinearLayout) view.findViewById(R.id.ll_trend_show);
            // Row area whose click opens the user's home page.
            ll_user_info_root = (LinearLayout) view.findViewById(R.id.ll_info_root);
        }
    }
}
