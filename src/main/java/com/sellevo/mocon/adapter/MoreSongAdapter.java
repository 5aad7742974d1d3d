/*
 * Lists SongResult rows, each showing a display name and a duration, and reports taps through
 * OnRecyclerViewListener. Each holder stores the position it was last bound to, and its click
 * handler passes that number to the listener, if one is set. updateAdapterData swaps in a new list
 * and redraws every row.
 */
package com.sellevo.mocon.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellevo.mocon.R;
import com.sellevo.mocon.result.SongResult;

import java.util.ArrayList;
import java.util.List;

public class MoreSongAdapter extends RecyclerView.Adapter<MoreSongAdapter.MoreSongsViewHolder> {

    private List<SongResult> mSongList = new ArrayList<>();
    private Context mContext;
    private MoreSongAdapter.OnRecyclerViewListener onRecyclerViewListener;

    public MoreSongAdapter(Context context, List<SongResult> songResults) {
        super();
        this.mContext = context;
        this.mSongList = songResults;
    }

    @Override
    public MoreSongsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view is inflated without a parent, so the XML root's layout params are not applied;
        // the params set below make the row fill its parent's width and height.
        View convertView = LayoutInflater.from(mContext).inflate(R.layout.more_music_item, null);
        MoreSongsViewHolder viewHolder = new MoreSongsViewHolder(convertView);
        RelativeLayout.LayoutParams itemLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, //这里的-1代表match_parent
                RelativeLayout.LayoutParams.MATCH_PARENT);
        convertView.setLayoutParams(itemLayoutParams);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(MoreSongsViewHolder holder, int position) {
        // Stored so that a click reports the row's position as of its latest bind.
        holder.position = position;
        if (mSongList.size() > 0){
            String songName = mSongList.get(position).getDisplayName();
            int duration = mSongList.get(position).getDuration();
            // An empty name or a duration of -1 leaves that TextView as it was, so a recycled row
            // keeps its earlier text there.
            if (!TextUtils.isEmpty(songName)){
                holder.mSongName.setText(songName);
            }
            if (duration != -1){
                // The duration is shown as the bare number; for example, 215 is shown as "215".
                holder.mSongLenth.setText(String.valueOf(duration));
            }
        }
    }

    public void updateAdapterData(List<SongResult> sources) {
        // Keeps the given list itself and redraws all rows, with no per-item change events.
        this.mSongList =  sources;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mSongList.size();
    }

    class MoreSongsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public int position;
        public TextView mSongName;
        public TextView mSongLenth;
        public View rootView;

        public MoreSongsViewHolder(View itemView) {
            super(itemView);
            mSongName = (TextView) itemView.findViewById(R.id.song_title);
            mSongLenth = (TextView) itemView.findViewById(R.id.song_lenth);
            rootView = itemView.findViewById(R.id.item_parent);
            // Clicks come from the item_parent child view, not from itemView itself.
            rootView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (onRecyclerViewListener != null) {
                onRecyclerViewListener.onItemClick(this.position);
            }
        }
    }

    public interface OnRecyclerViewListener {
        void onItemClick(int position);
    }

    public void setOnRecyclerViewListener(OnRecyclerViewListener onRecyclerViewListener) {
        this.onRecyclerViewListener = onRecyclerViewListener;
    }
}
