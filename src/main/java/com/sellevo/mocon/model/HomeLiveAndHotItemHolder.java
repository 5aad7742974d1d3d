/*
 * Caches the views of one live or hot row: cover, tag icon, count, title, location, avatar,
 * nickname, VIP badge, like, comment and share actions, and an occupation layout. The three tag
 * TextViews are gathered into TagList in a fixed id order, so index 0 is always the tv_tag_one
 * slot.
 */
package com.sellevo.mocon.model;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellevo.mocon.R;
import com.sellevo.mocon.core.view.OccupationAndNameLayout;
import com.sellevo.mocon.core.view.recyclerView.BaseRvAdapter;
import com.will.network.images.round.CircleImageView;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * desc: 直播中的功能点直播数据
 */
public class HomeLiveAndHotItemHolder extends BaseRvAdapter.SampleViewHolder {

    public ImageView mIv_tag; //标签
    public TextView mTv_count; //数量
    public TextView mTv_live_show_title; //直播间的标题
    public TextView mTv_live_location; //直播间的地址
    public ImageView mIv_display; //直播间显示的图像
    public CircleImageView mCiv_user_img; //用户头像
    public TextView mTv_nick_name; //用户昵称
    public ViewGroup mUserInfoRoot;
    public ViewGroup mTag_list_root;
    public ViewGroup mAction_root;
    public TextView mTv_like;
    public TextView mTv_comment;
    public TextView mTv_share;

    public ImageView mIv_vip;

    public OccupationAndNameLayout occupationLayout;

    public ArrayList<TextView> TagList;
    /**
     * Fixes the tag slot order. TagList is filled from this list, so adding an id here adds one
     * more TagList entry.
     */
    private ArrayList<Integer> tagIdList = new ArrayList<>(
            Arrays.asList(R.id.tv_tag_one
                    , R.id.tv_tag_two
                    , R.id.tv_tag_three)
    );

    public HomeLiveAndHotItemHolder(View itemView) {
        super(itemView);
        // TagList is created before the loop below fills it; it ends with one entry per id, and
        // findViewById gives null for any id the layout lacks.
        TagList = new ArrayList<TextView>();
        mIv_tag = (ImageView) itemView.findViewById(R.id.iv_tag);
        mTv_count = (TextView) itemView.findViewById(R.id.tv_count);
        mTv_live_show_title = (TextView) itemView.findViewById(R.id.tv_live_show_title);
        mTv_live_location = (TextView) itemView.findViewById(R.id.tv_show_location);
        // Only iv_display goes through the inherited getView; every other view here uses
        // itemView.findViewById.
        mIv_display = (ImageView) getView(R.id.iv_display);
        mCiv_user_img = (CircleImageView) itemView.findViewById(R.id.iv_user_img);
        mTv_nick_name = (TextView) itemView.findViewById(R.id.tv_nick_name);
        mTag_list_root = (ViewGroup) itemView.findViewById(R.id.tag_root);
        mAction_root = (ViewGroup) itemView.findViewById(R.id.ll_action);
        mTv_like = (TextView) itemView.findViewById(R.id.tv_like);
        mTv_comment = (TextView) itemView.findViewById(R.id.tv_comment);
        // The view with id tv_forward is stored as mTv_share.
        mTv_share = (TextView) itemView.findViewById(R.id.tv_forward);
        mIv_vip = (ImageView) itemView.findViewById(R.id.iv_vip_icon);
        occupationLayout = (OccupationAndNameLayout)
                itemView.findViewById(R.id.view_name_and_occupation);
        // Iterates in list order, so TagList.get(2) is the view for tv_tag_three.
        for (int id : tagIdList) {
            TagList.add((TextView) itemView.findViewById(id));
        }
    }
}
