/*
 * Shows one talent's schedule as a titled row that holds a horizontal list of fixed-width plan
 * cells. init stores the talent, makes the title open the talent's link in a web view, registers
 * this holder as the list's action listener, sizes cells so four fit across and scrolls to the
 * running plan. As that listener, fetchData hands over the plan list, createItemViewHolder builds
 * sized cells and bindData fills them, all reading the stored talent. Each cell colours itself by
 * whether its plan is running and hides its arrow on the last plan.
 */
package com.sellevo.mocon.activity.shows.viewholder;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.sellevo.mocon.R;
import com.sellevo.mocon.activity.WebViewActivity;
import com.sellevo.mocon.core.utils.DisplayUtil;
import com.sellevo.mocon.core.view.recyclerView.BaseRvAdapter;
import com.sellevo.mocon.core.view.recyclerView.PagingRecyclerView;
import com.sellevo.mocon.model.Talent;

public class PlanViewHolder extends BaseRvAdapter.SampleViewHolder implements PagingRecyclerView.SampleActionListener {

    @Bind(R.id.ll_shows_plan_title)
    protected LinearLayout mLlTitle;
    @Bind(R.id.tv_shows_plan_title)
    protected TextView mTitle;
    @Bind(R.id.rv_shows_plan)
    protected PagingRecyclerView mRecyclerView;

    private Activity mActivity;
    private Talent mTalent;

    /**
     * 每个item的宽度
     */
    private int mItemWidth;

    /**
     * 生成ViewHolder
     */
    public static PlanViewHolder newInstance(Activity activity, ViewGroup parent){
        View view= activity.getLayoutInflater().inflate(R.layout.layout_shows_plan, parent, false);
        return new PlanViewHolder(activity, view);
    }

    public PlanViewHolder(Activity activity, View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        mActivity = activity;
    }

    /**
     * A null talent does nothing, so any earlier talent and listener stay in place.
     */
    public void init(Talent talent) {
        if(talent != null) {
            mTalent = talent;
            mTitle.setText(mTalent.getName());
            // The handler reads mTalent at click time, so after a later init it opens the newer
            // talent's link.
            mLlTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    WebViewActivity.showWebView(mActivity, mTalent.getLink(), mTalent.getName());
                }
            });

            mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
            mRecyclerView.init(this);

            // Example: on a 1080 px screen with 20 px padding per side, and if dip2px gives 66 for
            // 22, the width is (1080 − 40 − 198) / 4 = 842 / 4 = 210 px after integer division
            // drops the remainder.
            int width = DisplayUtil.getScreenWidth(mActivity);
            int padding = mRecyclerView.getPaddingLeft() + mRecyclerView.getPaddingRight();
            //屏幕宽度减去左右padding及3个item间隔,得到的结果除以4就是每个item的宽度
            mItemWidth = (width - padding - DisplayUtil.dip2px(mActivity, 22) * 3)/4;

            //滚动到进行中的位置
            if(mTalent.getPlans() != null && !mTalent.getPlans().isEmpty()) {
                // Every running plan triggers a scroll, so when several are marked running the
                // list ends on the last of them; with none, the position is left unchanged.
                for(int i=0; i<mTalent.getPlans().size(); i++) {
                    Talent.Plan plan = mTalent.getPlans().get(i);
                    if(plan != null && plan.getIsRunning() == 1) {
                        mRecyclerView.scrollToPosition(i);
                    }
                }
            }
        }
    }

    @Override
    public void fetchData(int start, int pageSize) {
        // Ignores start and pageSize and passes the whole plan list in one call, or null when no
        // talent has been stored.
        if(mTalent != null) {
            mRecyclerView.dataFetchDone(mTalent.getPlans());
        }else {
            mRecyclerView.dataFetchDone(null);
        }
    }

    @Override
    public BaseRvAdapter.SampleViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // The cell takes mItemWidth as it is at creation time, which is 0 until init has computed
        // it.
        PlanItemViewHolder holder = PlanItemViewHolder.newInstance(mActivity, parent);
        holder.setItemWidth(mItemWidth);
        return holder;
    }

    @Override
    public void bindData(BaseRvAdapter.SampleViewHolder sampleViewHolder, int position, Object data) {
        // Any other holder or data type is skipped without error.
        if(sampleViewHolder instanceof PlanItemViewHolder && data instanceof Talent.Plan) {
            ((PlanItemViewHolder) sampleViewHolder).setData((Talent.Plan)data, isLastItem(position));
        }
    }

    /**
     * True only for the final index of the current plan list, for example position 4 of five
     * plans; false when there is no talent or no list.
     */
    private boolean isLastItem(int pos) {
        return mTalent != null && mTalent.getPlans() != null && mTalent.getPlans().size() -1 == pos;
    }

    /**
     * One schedule cell, showing a plan's name, its date range and an arrow image.
     */
    protected static class PlanItemViewHolder extends BaseRvAdapter.SampleViewHolder {

        @Bind(R.id.ll_shows_plan)
        protected LinearLayout ll;
        @Bind(R.id.tv_shows_plan_name)
        protected TextView tvName;
        @Bind(R.id.tv_shows_plan_date)
        protected TextView tvDate;
        @Bind(R.id.iv_shows_plan_arrow)
        protected ImageView ivArrow;

        private Talent.Plan mData;

        private int mColorRed;
        private int mColorBlack;
        private int mColorGray;

        /**
         * 生成ViewHolder
         */
        public static PlanItemViewHolder newInstance(Activity activity, ViewGroup parent){
            View view= activity.getLayoutInflater().inflate(R.layout.item_shows_plan, parent, false);
            return new PlanItemViewHolder(view);
        }

        public PlanItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // The colours are read once here, so setData only switches between cached values.
            mColorRed = itemView.getResources().getColor(R.color.colorTextRed);
            mColorBlack = itemView.getResources().getColor(R.color.colorBoldBlack);
            mColorGray = itemView.getResources().getColor(R.color.colorTextGrey);
        }

        /**
         * 设置item的宽度
         */
        public void setItemWidth(int width) {
            // The cast requires ll's layout params to be LinearLayout.LayoutParams, or it throws
            // ClassCastException; setLayoutParams then re-applies them so the new width takes
            // effect.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) ll.getLayoutParams();
            lp.width = width;
            ll.setLayoutParams(lp);
        }

        public void setData(Talent.Plan data, boolean lastItem) {
            // A null plan leaves the cell showing whatever it was bound to before.
            if(data != null) {
                mData = data;
                tvDate.setText(mData.getStartStop());
                tvName.setText(mData.getName());

                // A running plan (flag 1) gets a red name and date and the highlighted arrow; any
                // other value gets a black date, a grey name and the plain arrow. Both branches
                // set every colour, so reused cells carry nothing over.
                if(mData.getIsRunning() == 1) {
                    tvDate.setTextColor(mColorRed);
                    tvName.setTextColor(mColorRed);

                    ivArrow.setImageResource(R.drawable.icon_shows_arrow_now);
                }else {
                    tvDate.setTextColor(mColorBlack);
                    tvName.setTextColor(mColorGray);

                    ivArrow.setImageResource(R.drawable.icon_shows_arrow);
                }

                // Visibility is set in both branches because cells are reused, and a cell that was
                // once last must show its arrow again.
                if(lastItem) {
                    ivArrow.setVisibility(View.GONE);
                }else {
                    ivArrow.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
