/*
 * Drives a horizontal RecyclerView whose data is generated in the constructor. It holds one
 * single-character string for each char code from 65 to 122, which is 58 entries. Rows are
 * inflated from one layout. Binding only attaches a click handler, and only when a listener has
 * been set. That handler forwards the row view and its bound position.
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

public class LiveHorizontalListAdapter extends RecyclerView.Adapter<LiveHorizontalListAdapter.LiveHorizontalViewHoder> {
    public Context mContext;
    public LayoutInflater mLayoutInflater;
    public List<String> mDatas;
    /**
     * Stays null until setOnItemClickListener is called, and binding checks it before wiring
     * clicks.
     */
    public OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Only rows bound after this call get the click handler. Rows already on screen respond only
     * once they are rebound.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public LiveHorizontalListAdapter(Context context) {
        super();
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
        mDatas = new ArrayList<String>();

        // Fills the list with one string per char code from 65 to 122 inclusive, so getItemCount
        // returns 58.
        for (int i = 65; i <= 122; i++) {
            mDatas.add("" + (char) i);
        }
    }

    @Override
    public LiveHorizontalViewHoder onCreateViewHolder(ViewGroup parent, int viewType) {
        View mView = mLayoutInflater.inflate(R.layout.live_on_going_list_item, parent, false);
        LiveHorizontalViewHoder mViewHolder = new LiveHorizontalViewHoder(mView);
        return mViewHolder;
    }

    @Override
    public void onBindViewHolder(final LiveHorizontalViewHoder holder, final int position) {
        // The handler reports the position captured when the row was bound, not one looked up at
        // click time.
        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onItemClick(holder.itemView, position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    class LiveHorizontalViewHoder extends RecyclerView.ViewHolder {
        public TextView mTv_tag;//标签
        public TextView mTv_count;//计数
        public ImageView mIv_display;//展示的图片

        /**
         * Caches the tag, count and image views of a row by id.
         */
        public LiveHorizontalViewHoder(View itemView) {
            super(itemView);
            mTv_tag = (TextView) itemView.findViewById(R.id.tv_tag);
            mTv_count = (TextView) itemView.findViewById(R.id.tv_count);
            mIv_display = (ImageView) itemView.findViewById(R.id.iv_display);
        }
    }
}
