/*
 * Caches the views of a home-page video or hot-item row when the holder is built, so binding code
 * reads fields instead of repeating lookups. Besides single views for the title, location, cover,
 * avatar, nickname, action counts and VIP mark, it collects three tag text views into TagList in
 * tagIdList order. videoView and mUserInfoRoot are not looked up in the constructor and start as
 * null.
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
import com.will.video.ExoVideoView;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Home page video show holder
 */

public class HomeVideoAndHotItemHolder extends BaseRvAdapter.SampleViewHolder
{
    public ImageView mIv_tag;
    public TextView mTv_live_show_title;
    public TextView mTv_live_location;
    public ImageView mIv_display;
    public CircleImageView mCiv_user_img;
    public TextView mTv_nick_name;
    public ViewGroup mTag_list_root;
    /**
     * Fixed order of the three tag ids; the entry at index i of TagList comes from id i here.
     */
    private ArrayList<Integer> tagIdList = new ArrayList<>(Arrays.asList
            (R.id.tv_tag_one, R.id.tv_tag_two, R.id.tv_tag_three));
    public ArrayList<TextView> TagList = new ArrayList<>();
    public ViewGroup mAction_root;
    public TextView mTv_like;
    public TextView mTv_comment;
    public TextView mTv_share;
    public ImageView mIv_vip;
    public ExoVideoView videoView;
    public TextView payForTrendView;
    public OccupationAndNameLayout occupationLayout;
    /**
     * Typed as plain View, so only View methods are available on them without a cast.
     */
    public View pay4trendLayout, playBtn;
    public ViewGroup mUserInfoRoot;

    public HomeVideoAndHotItemHolder(View itemView)
    {
        super(itemView);
        payForTrendView = (TextView) itemView.findViewById(R.id.hot_pay_for_trend);
        pay4trendLayout = itemView.findViewById(R.id.pay4trend_layout);
        playBtn = itemView.findViewById(R.id.playBtn);
        mIv_tag = (ImageView) itemView.findViewById(R.id.iv_tag);
        mTv_live_show_title = (TextView) itemView.findViewById(R.id.tv_live_show_title);
        mTv_live_location = (TextView) itemView.findViewById(R.id.tv_show_location);
        mIv_display = (ImageView) itemView.findViewById(R.id.iv_display);
        mCiv_user_img = (CircleImageView) itemView.findViewById(R.id.iv_user_img);
        mTv_nick_name = (TextView) itemView.findViewById(R.id.tv_nick_name);
        mTag_list_root = (ViewGroup) itemView.findViewById(R.id.tag_root);
        mAction_root = (ViewGroup) itemView.findViewById(R.id.ll_action);
        mTv_like = (TextView) itemView.findViewById(R.id.tv_like);
        mTv_comment = (TextView) itemView.findViewById(R.id.tv_comment);
        mTv_share = (TextView) itemView.findViewById(R.id.tv_forward);
        mIv_vip = (ImageView) itemView.findViewById(R.id.iv_vip_icon);
        occupationLayout = (OccupationAndNameLayout) itemView.findViewById(R.id.view_name_and_occupation);
        // A tag id missing from the layout adds a null entry, so TagList always holds exactly
        // three entries and callers must check each one for null.
        for (Integer id : tagIdList)
        {
            TagList.add((TextView) itemView.findViewById(id));
        }
    }
}
