/*
 * Shows a fixed list of one-character strings in a recycler with the
 * flower_recommend_live_show_item layout. The holder only looks up the views, and onBindViewHolder
 * writes no data into them. Its only work is installing click and long-click handlers when an
 * OnItemClickListener has been set.
 */
package com.sellevo.mocon.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellevo.mocon.R;

import java.util.ArrayList;
import java.util.List;

public class BaseRecycleViewAdapter extends RecyclerView.Adapter<BaseRecycleViewAdapter.BaseRecycleViewHolder> {

    public Context mContext;
    public LayoutInflater mLayoutInflater;
    public List<String> mDatas;


    public BaseRecycleViewAdapter(Context mContext) {
        this.mContext = mContext;
        this.mLayoutInflater = LayoutInflater.from(mContext);
        mDatas = new ArrayList<>();
        // Adds every char from 'A' (65) to 'z' (122), which makes 58 entries, including the six
        // symbols between 'Z' and 'a'. getItemCount returns that 58.
        for (char i = 'A'; i <= 'z'; i++) {
            mDatas.add("" + i);
        }
    }

    @Override
    public BaseRecycleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View mView = mLayoutInflater.inflate(R.layout.flower_recommend_live_show_item, parent, false);
        BaseRecycleViewHolder mViewHolder = new BaseRecycleViewHolder(mView);
        return mViewHolder;
    }

    @Override
    public void onBindViewHolder(final BaseRecycleViewHolder holder, final int position) {
            // 如果设置了回调，则设置点击事件
            if (mOnItemClickListener != null) {
                // Handlers are attached only if a listener was set before binding. Rows bound
                // earlier stay without handlers.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position captured at bind time is what gets reported, so it stays
                        // the same until the row is bound again.
                        mOnItemClickListener.onItemClick(holder.itemView, position);
                    }
                });

                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        int pos = position;
                        mOnItemClickListener.onItemLongClick(holder.itemView, pos);
                        // Returning true consumes the long press, so no ordinary click follows it.
                        return true;
                    }
                });
            }
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public interface OnRecyclerViewListener {
        void onItemClick(int position);
    }

    /**
     * Holds the listener passed to setOnRecyclerViewListener. Nothing in this class calls it.
     */
    private OnRecyclerViewListener onRecyclerViewListener;

    public void setOnRecyclerViewListener(OnRecyclerViewListener onRecyclerViewListener) {
        this.onRecyclerViewListener = onRecyclerViewListener;
    }


    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    public OnItemClickListener mOnItemClickListener;

    /**
     * Should be set before items are bound, because onBindViewHolder checks it only while binding.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }


    class BaseRecycleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView mIv_display;
            public TextView mTv_tag, mTv_count;
        public BaseRecycleViewHolder(View itemView) {
            super(itemView);
            mTv_tag = (TextView) itemView.findViewById(R.id.tv_tag);
            mTv_count = (TextView) itemView.findViewById(R.id.tv_count);
            mIv_display = (ImageView) itemView.findViewById(R.id.iv_display);
        }

        @Override
        public void onClick(View v) {
        }
    }
}
