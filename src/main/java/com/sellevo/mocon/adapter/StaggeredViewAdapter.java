/*
 * Feeds a RecyclerView with cards whose title heights alternate so they stagger, using four
 * placeholder titles, A to D. The constructor builds two parallel lists, mDatas for titles and
 * mHeights for pixel heights, and onBindViewHolder reads both at the same position, so they must
 * stay the same length. A click listener can be registered through setOnRecyclerViewListener.
 */
package com.sellevo.mocon.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellevo.mocon.R;
import com.sellevo.mocon.core.utils.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class StaggeredViewAdapter extends RecyclerView.Adapter<StaggeredViewAdapter.StaggereViewHolder> {
    public List<String> mDatas;
    public List<Integer> mHeights;
    public LayoutInflater mLayoutInflater;
    private Context mContext;
    private OnRecyclerViewListener onRecyclerViewListener;

    public StaggeredViewAdapter(Context context) {
        this.mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
        this.mDatas = new ArrayList<>();
        this.mHeights = new ArrayList<>();
        for (int i = 'A'; i <= 'D'; i++) {
            mDatas.add("" + (char) i);
        }
        // Even indices get 200dp and odd ones 220dp, converted to pixels: positions 0 and 2 are
        // 200dp, 1 and 3 are 220dp.
        for (int i = 0; i < mDatas.size(); i++) {
            if (i%2==0){
                mHeights.add(DisplayUtil.dip2px(mContext,200));
            } else {
                mHeights.add(DisplayUtil.dip2px(mContext,220));
            }
        }
    }

    @Override
    public StaggereViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The card is inflated without a parent, so it is given MATCH_PARENT RelativeLayout
        // parameters right after.
        View view = LayoutInflater.from(mContext).inflate(R.layout.flower_card_item, null);
        StaggereViewHolder holder = new StaggereViewHolder(view);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(lp);
        return holder;
    }

    @Override
    public void onBindViewHolder(StaggereViewHolder holder, int position) {
        // The title view's own height is set from mHeights, which is what makes neighbouring cards
        // differ in height.
        ViewGroup.LayoutParams mLayoutParams = holder.mTitleTv.getLayoutParams();
        // mHeights.get throws if position is past its end, so every title added to mDatas needs a
        // matching height.
        mLayoutParams.height = mHeights.get(position);
        holder.mTitleTv.setLayoutParams(mLayoutParams);
        holder.mTitleTv.setText(mDatas.get(position));
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public void setOnRecyclerViewListener(OnRecyclerViewListener listener) {
        this.onRecyclerViewListener = listener;
    }


    class StaggereViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView mTitleTv;

        public StaggereViewHolder(View itemView) {
            super(itemView);
            mTitleTv = (TextView) itemView.findViewById(R.id.tv_title);
        }

        @Override
        public void onClick(View v) {

        }
    }

    public interface OnRecyclerViewListener {
        void onItemClick(int position);

    }
}
