/*
 * Looks up the four child views of one topic row once, when the holder is built, so the adapter
 * can bind each row without searching the view tree again.
 */
package com.sellevo.mocon.model;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellevo.mocon.R;
import com.sellevo.mocon.core.view.recyclerView.BaseRvAdapter;

/**
 * desc: 话题
 */
public class BookShowViewHolder extends BaseRvAdapter.SampleViewHolder{
    public ImageView imgHead;
    public TextView topicname;
    public TextView clicknum;
    public TextView txtcancel;

    public BookShowViewHolder(View itemView) {
        super(itemView);
        imgHead = (ImageView) itemView.findViewById(R.id.iv_display);
        topicname = (TextView) itemView.findViewById(R.id.tv_topic_name);
        clicknum = (TextView) itemView.findViewById(R.id.tv_clicknum);
        // The id is iv_cancel_book but the view is cast to TextView, so the layout must place a
        // TextView under this id or construction throws ClassCastException.
        txtcancel = (TextView) itemView.findViewById(R.id.iv_cancel_book);
    }
}
