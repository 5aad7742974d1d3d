/*
 * Shows live-show notices in a RecyclerView. The data list is replaced wholesale by updateData.
 * Binding loads each item's cover image with Glide into the display view and attaches the adapter
 * itself as the book button's click handler. Holders cache the row's title, time, booking count,
 * button and image views.
 */
package com.sellevo.mocon.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.sellevo.mocon.R;
import com.sellevo.mocon.model.LiveShowForeNoticeItem;

import java.util.ArrayList;
import java.util.List;

public class LiveForenoticeListAdapter extends RecyclerView.Adapter<LiveForenoticeListAdapter.LiveFornoticeItemViewHolder> implements View.OnClickListener {

    public Context mContext;
    public LayoutInflater mLayoutInflater;
    /**
     * Starts empty, so getItemCount is 0 until updateData supplies a list. After that it holds the
     * caller's list reference.
     */
    public List<LiveShowForeNoticeItem> mDatas = new ArrayList<LiveShowForeNoticeItem>();

    public LiveForenoticeListAdapter(Context context) {
        super();
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    public void updateData(ArrayList<LiveShowForeNoticeItem> ms) {
        // A null or empty list is ignored, so this method cannot clear the adapter; the previous
        // data stays shown.
        if (ms != null && ms.size() > 0) {
            this.mDatas = ms;
            notifyDataSetChanged();
        }
    }

    @Override
    public LiveFornoticeItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View mView = mLayoutInflater.inflate(R.layout.live_forenotice_list_item, parent, false);
        LiveFornoticeItemViewHolder mViewHolder = new LiveFornoticeItemViewHolder(mView);
        return mViewHolder;
    }

    @Override
    public void onBindViewHolder(LiveFornoticeItemViewHolder holder, int position) {
        // DiskCacheStrategy.ALL keeps both the source and the transformed image on disk, so
        // rebinding a scrolled-back row does not refetch the cover.
        Glide.with(mContext.getApplicationContext())
                .load(mDatas.get(position).coverImg)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .animate(R.anim.fade_in_image)
                .into(holder.mIv_display);
        // The same adapter instance handles every row's button. Any handler can tell rows apart
        // only through the view it receives.
        holder.mBtn_Book.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Looks up the five row views once per holder so binding avoids repeated findViewById calls.
     */
    class LiveFornoticeItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView mTv_Title;//活动名称
        public TextView mTv_Time;//发布时间
        public TextView mTv_BookNum;//预约数量
        public Button mBtn_Book;//预约
        public ImageView mIv_display;//展示图


        public LiveFornoticeItemViewHolder(View itemView) {
            super(itemView);
            mTv_Title = (TextView) itemView.findViewById(R.id.tv_activity_title);
            mTv_Time = (TextView) itemView.findViewById(R.id.tv_time);
            mTv_BookNum = (TextView) itemView.findViewById(R.id.tv_book_number);
            mBtn_Book = (Button) itemView.findViewById(R.id.btn_book);
            mIv_display = (ImageView) itemView.findViewById(R.id.iv_display);

        }

        @Override
        public void onClick(View v) {

        }
    }

}
