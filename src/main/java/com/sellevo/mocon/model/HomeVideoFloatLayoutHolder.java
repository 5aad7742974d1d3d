/*
 * Caches the views of the small floating video window and prepares its player. Unlike the list
 * holders, it extends nothing and takes a FragmentActivity, which it passes to the player's
 * initPlayer right after finding it, then turns off the player's touch interception. The rest
 * mirrors the list row: single view fields plus three tag text views collected in tagIdList order.
 * mIv_display and mUserInfoRoot are not looked up and stay null.
 */
package com.sellevo.mocon.model;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellevo.mocon.R;
import com.sellevo.mocon.core.view.OccupationAndNameLayout;
import com.will.network.images.round.CircleImageView;
import com.will.video.ExoVideoView;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 小窗口的viewholder
 */
public class HomeVideoFloatLayoutHolder
{
    public ExoVideoView videoView;
    public ImageView mIv_tag;
    public TextView mTv_count;
    public TextView mTv_live_show_title;
    public TextView mTv_live_location;
    public ImageView mIv_display;
    public CircleImageView mCiv_user_img;
    public TextView mTv_nick_name;
    public ViewGroup mTag_list_root;
    private ArrayList<Integer> tagIdList = new ArrayList<>(Arrays.asList
            (R.id.tv_tag_one, R.id.tv_tag_two, R.id.tv_tag_three));
    public ArrayList<TextView> TagList = new ArrayList<>();
    public ViewGroup mAction_root;
    public TextView mTv_like;
    public TextView mTv_comment;
    public TextView mTv_share;
    public ImageView mIv_vip;
    public OccupationAndNameLayout occupationLayout;
    public ViewGroup mUserInfoRoot;

    /**
     * The item view must contain hot_show_videoPlayer: the player is configured before any other
     * lookup, and a null result would throw here.
     */
    public HomeVideoFloatLayoutHolder(View itemView,FragmentActivity activity)
    {
        videoView = (ExoVideoView) itemView.findViewById(R.id.hot_show_videoPlayer);
        videoView.initPlayer(activity, false, null);
        videoView.setCanInterceptTouchEvent(false);
        mIv_tag = (ImageView) itemView.findViewById(R.id.iv_tag);
        mTv_count = (TextView) itemView.findViewById(R.id.tv_count);
        mTv_live_show_title = (TextView) itemView.findViewById(R.id.tv_live_show_title);
        mTv_live_location = (TextView) itemView.findViewById(R.id.tv_show_location);
        mCiv_user_img = (CircleImageView) itemView.findViewById(R.id.iv_user_img);
        mTv_nick_name = (TextView) itemView.findViewById(R.id.tv_nick_name);
        mTag_list_root = (ViewGroup) itemView.findViewById(R.id.tag_root);
        mAction_root = (ViewGroup) itemView.findViewById(R.id.ll_action);
        mTv_like = (TextView) itemView.findViewById(R.id.tv_like);
        mTv_comment = (TextView) itemView.findViewById(R.id.tv_comment);
        mTv_share = (TextView) itemView.findViewById(R.id.tv_forward);
        mIv_vip = (ImageView) itemView.findViewById(R.id.iv_vip_icon);
        occupationLayout = (OccupationAndNameLayout) itemView.findViewById(R.id.view_name_and_occupation);
        // As in the list holder, TagList always gets three entries, with null for any id this
        // layout lacks.
        for (Integer id : tagIdList)
        {
            TagList.add((TextView) itemView.findViewById(id));
        }
    }
}
