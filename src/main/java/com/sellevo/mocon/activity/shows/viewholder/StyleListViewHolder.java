/*
 * A RecyclerView row holder that shows one titled group with a horizontal paging list of trend
 * cards underneath. Callers set the group kind with setType before either init overload, because
 * both init overloads and initRecyclerView read mType, and the title click handlers and fetchData
 * read it again later. The holder is also the PagingRecyclerView's action listener. fetchData
 * loads items over the network for TYPE_RECOMMEND and otherwise takes the bound group's top-10
 * list. createItemViewHolder builds a TrendViewHolder sized for the current type, and bindData
 * fills it. The card widths and dp sizes are converted to pixels once, in the constructor.
 */
package com.sellevo.mocon.activity.shows.viewholder;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.sellevo.mocon.R;
import com.sellevo.mocon.activity.TopicShowDetailActivity;
import com.sellevo.mocon.activity.shows.ShowsStyleActivity;
import com.sellevo.mocon.core.network.ApiClientHelper;
import com.sellevo.mocon.core.network.ApiResult;
import com.sellevo.mocon.core.network.ApiSetting;
import com.sellevo.mocon.core.utils.DisplayUtil;
import com.sellevo.mocon.core.view.DividerListItemDecoration;
import com.sellevo.mocon.core.view.recyclerView.BaseRvAdapter;
import com.sellevo.mocon.core.view.recyclerView.PagingRecyclerView;
import com.sellevo.mocon.model.TalentActivities;
import com.sellevo.mocon.model.TalentStyleList;
import com.sellevo.mocon.model.TalentTrend;

import java.util.ArrayList;

public class StyleListViewHolder extends BaseRvAdapter.SampleViewHolder
        implements PagingRecyclerView.SampleActionListener {
    /**
     * 类型 风格热门
     */
    public static final int TYPE_STYLE = 10;
    /**
     * 类型 热门推荐
     */
    public static final int TYPE_RECOMMEND = 11;
    /**
     * 类型 同类热门主播
     */
    public static final int TYPE_POPULAR = 12;
    /**
     * 类型 进行中的活动
     */
    public static final int TYPE_ACTIVITY = 13;

    private Activity mActivity;
    /**
     * 标题
     */
    @Bind(R.id.talent_shows_list_group_name)
    protected TextView mTitle;
    /**
     * 立即参加
     */
    @Bind(R.id.talent_shows_list_group_btn)
    protected TextView mTvJoin;
    /**
     * 更多
     */
    @Bind(R.id.talent_shows_list_group_more)
    protected TextView mMore;

    @Bind(R.id.talent_shows_list_group_ll)
    protected LinearLayout mLlTitle;

    @Bind(R.id.prv_content)
    protected PagingRecyclerView mRecyclerView;

    /**
     * 类型
     */
    private int mType = TYPE_STYLE;

    /**
     * Card width for style and activity lists, computed as two fifths of the screen width minus
     * 12dp. Integer division runs before the multiply: on a 1080px screen where 12dp is 36px,
     * (1080-36)/5 gives 208, so the width is 416.
     */
    private int mWidth;
    /**
     * Card width for recommend lists, one third of the same span: 1044/3 gives 348 on the screen
     * above.
     */
    private int mWidthRecommend;

    /**
     * These dp values are converted to pixels once in the constructor. DP6 is the gap between
     * cards, and DP46 is added to the card width to get the list height.
     */
    private int DP6;
    private int DP46;
    private int DP180;
    private int DP240;

    /**
     * Neither init overload clears the field the other one sets. On a reused holder both can be
     * non-null, and fetchData then uses mActivities first.
     */
    private TalentStyleList mStyle;
    private TalentActivities mActivities;

    /**
     * initRecyclerView runs on every init, and RecyclerView keeps every decoration it is given.
     * This flag stops the divider from being added more than once.
     */
    private boolean mDecorationAdded;

    public static StyleListViewHolder newInstance(Activity activity, ViewGroup parent) {
        // The view is inflated against parent for its layout params but not attached, because the
        // RecyclerView attaches it itself.
        View view = activity.getLayoutInflater().inflate(R.layout.layout_shows_style_list, parent, false);
        return new StyleListViewHolder(activity, view);
    }

    public StyleListViewHolder(Activity activity, View view) {
        super(view);
        // Binding must happen before any @Bind field is touched.
        ButterKnife.bind(this, view);
        mActivity = activity;
        int width = DisplayUtil.getScreenWidth(mActivity);
        mWidth = (width - DisplayUtil.dip2px(mActivity, 12)) / 5 * 2;
        mWidthRecommend = (width - DisplayUtil.dip2px(mActivity, 12)) / 3;
        DP6 = DisplayUtil.dip2px(mActivity, 6);
        DP46 = DisplayUtil.dip2px(mActivity, 46);
        DP180 = DisplayUtil.dip2px(mActivity, 180);
        DP240 = DisplayUtil.dip2px(mActivity, 240);
    }

    /**
     * 设置类型
     * @param type {@link #TYPE_STYLE} 风格热门
     *             {@link #TYPE_POPULAR} 同类热门主播
     *             {@link #TYPE_RECOMMEND} 热门推荐
     *             {@link #TYPE_ACTIVITY} 进行中的活动
     */
    public void setType(int type) {
        // Set this before calling init. mType is also read later, when the title is clicked and
        // when data is fetched.
        mType = type;
    }

    /**
     * 风格列表分组
     * @param style 风格
     */
    public void init(TalentStyleList style) {
        // A null argument leaves the holder as it was, with the previous title, listener and list.
        if (style != null) {
            mStyle = style;

            mTitle.setText(style.getName());

            mLlTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // mType is checked at click time, so the style screen opens only while the
                    // holder is still a TYPE_STYLE group.
                    if (mType == TYPE_STYLE) {
                        ShowsStyleActivity.launch(mActivity, mStyle);
                    }
                }
            });

            initRecyclerView();
        }
    }

    /**
     * 活动分组
     * @param activities 活动
     */
    public void init(TalentActivities activities, String showsId, String styleId) {
        if (activities != null) {
            mActivities = activities;

            mTitle.setText(mActivities.title);

            mLlTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mType == TYPE_ACTIVITY) {
                        // The activity's id is passed to the detail screen as a string.
                        TopicShowDetailActivity.showTopicShowDetailActivity(mActivity, String.valueOf(mActivities.id));
                    }
                }
            });

            initRecyclerView();
        }
    }

    private void initRecyclerView() {
        // The list is set up only for style and activity groups. Any other type hides it, blanks
        // the "more" text and removes the title click listener.
        if (mType == TYPE_STYLE || mType == TYPE_ACTIVITY) {// 风格列表 活动列表
            mRecyclerView.setVisibility(View.VISIBLE);

            LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            mRecyclerView.setLayoutManager(layoutManager);
            if (!mDecorationAdded) {
                mRecyclerView.addItemDecoration(new DividerListItemDecoration(mActivity, LinearLayoutManager.HORIZONTAL, DP6, R.color.colorTransparent));
                mDecorationAdded = true;
            }
            // With nested scrolling off, this inner horizontal list does not take part in the
            // parent's nested scrolling.
            mRecyclerView.setNestedScrollingEnabled(false); // 禁用嵌套滚动

            // The height is the card width plus 46dp. For example, 416 + 138 = 554px when 46dp is
            // 138px.
            ViewGroup.LayoutParams lp = mRecyclerView.getLayoutParams();
            if (mType == TYPE_RECOMMEND) {
                lp.height = (mWidthRecommend + DP46);
            } else {
                lp.height = (mWidth + DP46);
            }
            mRecyclerView.setLayoutParams(lp);

            // Hands this holder to the list as its SampleActionListener, which supplies fetchData,
            // createItemViewHolder and bindData.
            mRecyclerView.init(StyleListViewHolder.this);

            mMore.setText("更多 >");
            mMore.setTextColor(getColor(R.color.colorTextGrey));
            setStatusColor(mTvJoin, R.color.colorTextRed);

            // The join button is hidden only for style groups. For activity groups its current
            // visibility is kept.
            if (mType == TYPE_STYLE) {
                mTvJoin.setVisibility(View.GONE);
            }
        } else {
            mRecyclerView.setVisibility(View.GONE);

            mMore.setText("");
            mTvJoin.setVisibility(View.GONE);
            mLlTitle.setOnClickListener(null);
        }
    }

    private int getColor(int colorId) {
        return mActivity.getResources().getColor(colorId);
    }

    @Override
    public void fetchData(int start, int pageSize) {
        // The recommend request reads mStyle's talent id, so a style must have been bound first.
        // The call to talentRecommend passes null, 0 and 3 as its other arguments.
        if (mType == TYPE_RECOMMEND) {
            ApiClientHelper.getApi(ApiSetting.talentRecommend(
                            mStyle.getTalentId(), null, 0, 3),
                    new TypeToken<ArrayList<TalentTrend>>() {
                    },
                    new Response.Listener<ApiResult<ArrayList<TalentTrend>>>() {
                        @Override
                        public void onResponse(ApiResult<ArrayList<TalentTrend>> apiResult) {
                            // An unsuccessful result reports its message through dataFetchFail. A
                            // list result shows the items, or hides the list if it is empty. Any
                            // other result, like a network error, hides the list.
                            if (!apiResult.success) {
                                mRecyclerView.dataFetchFail(apiResult.getMsg());
                            } else if (apiResult.getResult() instanceof ArrayList) {
                                ArrayList<TalentTrend> arrayList = apiResult.getResult();
                                if (arrayList.isEmpty()) {
                                    mRecyclerView.setVisibility(View.GONE);
                                } else {
                                    mRecyclerView.dataFetchDone(apiResult.getResult() instanceof ArrayList ?
                                            apiResult.getResult() : null);
                                    // The footer is removed after the data is delivered, so no
                                    // load-more footer is left under the items.
                                    mRecyclerView.getDataAdapter().removeFooter();
                                    mRecyclerView.setVisibility(View.VISIBLE);
                                }
                            } else {
                                mRecyclerView.setVisibility(View.GONE);
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            mRecyclerView.setVisibility(View.GONE);
                        }
                    },
                    this);
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);

            // Activity data takes priority over the style's popularity top-10. If neither has
            // items, the list stays visible but receives no data.
            if (mActivities != null && mActivities.top10LikesTrends != null
                    && !mActivities.top10LikesTrends.isEmpty()) {
                mRecyclerView.dataFetchDone(mActivities.top10LikesTrends, mActivities.top10LikesTrends.size());
                mRecyclerView.getDataAdapter().removeFooter();
            } else if (mStyle != null && mStyle.getPopularityRankTop10() != null
                    && !mStyle.getPopularityRankTop10().isEmpty()) {
                mRecyclerView.dataFetchDone(mStyle.getPopularityRankTop10(), mStyle.getPopularityRankTop10().size());
                mRecyclerView.getDataAdapter().removeFooter();
            }
        }
    }

    @Override
    public BaseRvAdapter.SampleViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        TrendViewHolder viewHolder = TrendViewHolder.newInstance(mActivity, parent);
        viewHolder.setAdjustHeight(false);
        // Recommend cards use the narrower one-third width and hide the avatar. All other types
        // use the two-fifths width and show it.
        if (mType == TYPE_RECOMMEND) {
            viewHolder.setWidth(mWidthRecommend);
            viewHolder.setHideAvatar(true);
        } else {
            viewHolder.setWidth(mWidth);
            viewHolder.setHideAvatar(false);
        }
        return viewHolder;
    }

    @Override
    public void bindData(BaseRvAdapter.SampleViewHolder viewHolder, int position, Object dataObj) {
        // Items that are not TalentTrend, or holders that are not TrendViewHolder, are skipped.
        if (viewHolder instanceof TrendViewHolder && dataObj instanceof TalentTrend) {
            ((TrendViewHolder) viewHolder).setData((TalentTrend) dataObj);
        }
    }

    private void setStatusColor(View view, int colorResId) {
        Drawable drawable = view.getBackground();
        // Only a GradientDrawable background is recolored. Any other background is left unchanged.
        if (drawable instanceof GradientDrawable) {
            GradientDrawable shape = (GradientDrawable) drawable;
            shape.setColor(mActivity.getResources().getColor(colorResId));
        }
    }
}
