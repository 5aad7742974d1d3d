/*
 * Binds a list of HomeActivityItem to book_show_list_item rows. Each row shows the item's
 * participant count, its cover image loaded through Glide and its title. The adapter stores the
 * caller's list itself rather than a copy.
 */
package com.sellevo.mocon.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.sellevo.mocon.R;
import com.sellevo.mocon.model.HomeActivityItem;

import java.util.List;

public class BookShowAdapter extends RecyclerView.Adapter<BookShowAdapter.LiveFornoticeItemViewHolder> {
    public Context mContext;
    public LayoutInflater mLayoutInflater;
    private List<HomeActivityItem> mDatas ;

    public BookShowAdapter(Context context , List<HomeActivityItem> data) {
        this.mDatas = data;
        this.mContext = context;
        this.mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public LiveFornoticeItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View mView = mLayoutInflater.inflate(R.layout.book_show_list_item, parent, false);
        LiveFornoticeItemViewHolder mViewHolder = new LiveFornoticeItemViewHolder(mView);
        return mViewHolder;
    }

    @Override
    public void onBindViewHolder(LiveFornoticeItemViewHolder holder, int position) {
        // The count is turned into a string by concatenating it with an empty string.
        holder.clicknum.setText(mDatas.get(position).participantCount+"");

        // The application context lets the load continue even if the context passed in is an
        // activity that is later destroyed.
        Glide.with(mContext.getApplicationContext())
             .load(mDatas.get(position).coverImg)
             .placeholder(R.drawable.avatar_default)
             .diskCacheStrategy(DiskCacheStrategy.ALL)
             .centerCrop()
             .animate(R.anim.fade_in_image)
             .into(holder.imgHead);
        holder.topicname.setText(mDatas.get(position).title);
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty, so onBindViewHolder is never reached with a null list.
        return mDatas == null ? 0 : mDatas.size();
    }

    /**
     * Looks up the cover, title and count views once per holder. Its onClick is not registered on
     * any view.
     */
    class LiveFornoticeItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView imgHead ;
            public TextView topicname,clicknum;
        public LiveFornoticeItemViewHolder(View view) {
            super(view);
            imgHead = (ImageView) view.findViewById(R.id.iv_display);
            topicname = (TextView) view.findViewById(R.id.tv_topic_name);
            clicknum = (TextView) view.findViewById(R.id.tv_clicknum);
        }

        @Override
        public void onClick(View v) {
        }
    }

}
