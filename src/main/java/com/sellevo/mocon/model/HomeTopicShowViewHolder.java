/*
 * Caches the views of a home topic row once per holder: the display image, topic name and view
 * count, plus the user and message text of two pop-message blocks. Both blocks use the same child
 * ids, so each lookup is scoped to its own container to get distinct views; a missing container
 * leaves its pair null.
 */
package com.sellevo.mocon.model;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellevo.mocon.R;
import com.sellevo.mocon.core.view.recyclerView.BaseRvAdapter;

public class HomeTopicShowViewHolder extends BaseRvAdapter.SampleViewHolder
{
    public ImageView mIv_Display;
    public TextView mTv_Topic_Name;
    public TextView mTv_Topic_Pv;
    public TextView mTv_first_user;
    public TextView mTv_first_pop_message;
    public TextView mTv_second_user;
    public TextView mTv_second_pop_message;

    /**
     * All lookups run on itemView at construction; any id absent from the inflated layout leaves
     * its field null.
     */
    public HomeTopicShowViewHolder(View itemView)
    {
        super(itemView);
        mIv_Display= (ImageView) itemView.findViewById(R.id.iv_display);
        mTv_Topic_Name= (TextView) itemView.findViewById(R.id.tv_topic_name);
        mTv_Topic_Pv= (TextView) itemView.findViewById(R.id.tv_topic_pv);
        ViewGroup mPopMessageRoot= (ViewGroup) itemView.findViewById(R.id.ly_pop_message_root_first);
        if(mPopMessageRoot!=null)
        {
            mTv_first_user= (TextView) mPopMessageRoot.findViewById(R.id.tv_leave_message_user);
            mTv_first_pop_message= (TextView) mPopMessageRoot.findViewById(R.id.tv_leave_message_content);
        }
        ViewGroup mPopMessageRootSecond= (ViewGroup) itemView.findViewById(R.id.ly_pop_message_root_second);
        if(mPopMessageRootSecond!=null)
        {
            mTv_second_user= (TextView) mPopMessageRootSecond.findViewById(R.id.tv_leave_message_user);
            mTv_second_pop_message= (TextView) mPopMessageRootSecond.findViewById(R.id.tv_leave_message_content);
        }
    }
}
