/*
 * Caches the child views of one chat-group row: avatar, intro, total and female counts, two
 * content and nickname text pairs, school address, join and active labels, the row container and
 * an occupation-and-name layout. Most of these come from the inherited getView; the occupation
 * layout comes from itemView.findViewById.
 */
package com.sellevo.mocon.model;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellevo.mocon.R;
import com.sellevo.mocon.core.view.OccupationAndNameLayout;
import com.sellevo.mocon.core.view.recyclerView.BaseRvAdapter;

public class HomeChatGroupItemHolder extends BaseRvAdapter.SampleViewHolder {

    public ImageView mIv_avatar; //头像
    public TextView mTv_person_intro; //个人简介
    public TextView mTv_all_count; //人数
    public TextView mTv_female_count; //女人数
    public TextView mTv_chat_content;
    public TextView mTv_chat_content1;
    public TextView mTv_chat_nickname;
    public TextView mTv_chat_nickname1;
    public TextView mTv_chat_school_address;
    public TextView mTv_chat_join;//加入群组
    public TextView mTv_chat_active;//话题活跃
    public LinearLayout mL_item_chat_group;
    public OccupationAndNameLayout mIv_nameLevelOccupationLayout;


    public HomeChatGroupItemHolder(View itemView) {
        super(itemView);

        // Each cast requires the view found under that id to be of the cast type, otherwise a
        // ClassCastException is thrown while the holder is being built.
        this.mIv_avatar = (ImageView) getView(R.id.mIv_avatar);
        this.mTv_person_intro = (TextView) getView(R.id.mTv_person_intro);
        this.mTv_all_count = (TextView) getView(R.id.mTv_all_count);
        this.mTv_female_count = (TextView) getView(R.id.mTv_female_count);
        this.mTv_chat_content = (TextView)getView(R.id.mTv_chat_content);
        this.mTv_chat_content1 = (TextView)getView(R.id.mTv_chat_content1);
        this.mTv_chat_nickname = (TextView)getView(R.id.mTv_chat_nickname);
        this.mTv_chat_nickname1 = (TextView)getView(R.id.mTv_chat_nickname1);
        this.mTv_chat_school_address = (TextView)getView(R.id.mTv_chat_school_address);
        this.mTv_chat_join = (TextView)getView(R.id.mTv_chat_join);
        // mL_item_chat_group is the row's LinearLayout container, held alongside its child views.
        this.mL_item_chat_group = (LinearLayout)getView(R.id.mL_item_chat_group);
        this.mTv_chat_active = (TextView) getView(R.id.mTv_chat_active);
        // Looked up directly on itemView rather than through getView; the view must be an
        // OccupationAndNameLayout.
        this.mIv_nameLevelOccupationLayout =
                (OccupationAndNameLayout) itemView.findViewById(R.id.mIv_name_level_occupation_layout);


    }
}
