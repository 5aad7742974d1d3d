/*
 * Binds the views of a ReplayFragment to its fields by resource id and releases them again. bind
 * looks up each view in the given source with findRequiredView, then casts it to the field's type
 * with castView; the field name is passed along for error messages. unbind sets the same fields
 * back to null so the fragment stops holding its views. The two methods must stay in step: any
 * field bound in bind has to be cleared in unbind.
 */
package com.sellevo.mocon.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.sellevo.mocon.R;
import com.sellevo.mocon.core.view.CupidAnimView;
import com.sellevo.mocon.core.view.DanmakuAnimView;
import com.sellevo.mocon.core.view.FullScreenAnimView;
import com.sellevo.mocon.core.view.JoinAnimView;
import com.sellevo.mocon.core.view.LikeAnimView;
import com.sellevo.mocon.core.view.StarAnimView;
import com.sellevo.mocon.core.view.video.MediaController;
import com.will.network.images.round.CircleImageView;

public class ReplayFragment$$ViewBinder<T extends com.sellevo.mocon.fragment.ReplayFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView throws an exception naming the field when an id is absent, so every id here
   * must exist in the bound layout.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One scratch variable is reused for every lookup.
    View view;
    view = finder.findRequiredView(source, R.id.chat_user_head, "field 'mCivAvatar'");
    target.mCivAvatar = finder.castView(view, R.id.chat_user_head, "field 'mCivAvatar'");
    view = finder.findRequiredView(source, R.id.chat_barrage_username, "field 'mTvName'");
    target.mTvName = finder.castView(view, R.id.chat_barrage_username, "field 'mTvName'");
    view = finder.findRequiredView(source, R.id.chat_barrage_online, "field 'mTvCount'");
    target.mTvCount = finder.castView(view, R.id.chat_barrage_online, "field 'mTvCount'");
    // topLayout is stored as a plain View, so no castView step is needed.
    view = finder.findRequiredView(source, R.id.topLayout, "field 'topLayout'");
    target.topLayout = view;
    view = finder.findRequiredView(source, R.id.chat_online_list, "field 'mRvUserOnline'");
    target.mRvUserOnline = finder.castView(view, R.id.chat_online_list, "field 'mRvUserOnline'");
    view = finder.findRequiredView(source, R.id.fragment_barrage_focus, "field 'mBtnFocus'");
    target.mBtnFocus = finder.castView(view, R.id.fragment_barrage_focus, "field 'mBtnFocus'");
    // The date row and its text are bound separately, so each can be shown or changed on its own.
    view = finder.findRequiredView(source, R.id.lt_date, "field 'mLlDate'");
    target.mLlDate = finder.castView(view, R.id.lt_date, "field 'mLlDate'");
    view = finder.findRequiredView(source, R.id.tv_date, "field 'mTvDate'");
    target.mTvDate = finder.castView(view, R.id.tv_date, "field 'mTvDate'");
    view = finder.findRequiredView(source, R.id.tv_id, "field 'mTvId'");
    target.mTvId = finder.castView(view, R.id.tv_id, "field 'mTvId'");
    view = finder.findRequiredView(source, R.id.tv_total_get_money, "field 'mTvMoney'");
    target.mTvMoney = finder.castView(view, R.id.tv_total_get_money, "field 'mTvMoney'");
    view = finder.findRequiredView(source, R.id.room_money_text, "field 'mLlMoney'");
    target.mLlMoney = finder.castView(view, R.id.room_money_text, "field 'mLlMoney'");
    view = finder.findRequiredView(source, R.id.live_talent_bt, "field 'mTvTalent'");
    target.mTvTalent = finder.castView(view, R.id.live_talent_bt, "field 'mTvTalent'");
    // Animation views are cast to their own view classes; a layout element of another type fails
    // at castView.
    view = finder.findRequiredView(source, R.id.anim_star, "field 'mAnimStar'");
    target.mAnimStar = finder.castView(view, R.id.anim_star, "field 'mAnimStar'");
    view = finder.findRequiredView(source, R.id.anim_cupid, "field 'mAnimCupid'");
    target.mAnimCupid = finder.castView(view, R.id.anim_cupid, "field 'mAnimCupid'");
    view = finder.findRequiredView(source, R.id.anim_other, "field 'mAnimOther'");
    target.mAnimOther = finder.castView(view, R.id.anim_other, "field 'mAnimOther'");
    view = finder.findRequiredView(source, R.id.ll_reward_user, "field 'mLlRewardInfo'");
    target.mLlRewardInfo = finder.castView(view, R.id.ll_reward_user, "field 'mLlRewardInfo'");
    view = finder.findRequiredView(source, R.id.anim_layout, "field 'mAnimLayout'");
    target.mAnimLayout = finder.castView(view, R.id.anim_layout, "field 'mAnimLayout'");
    view = finder.findRequiredView(source, R.id.anim_join, "field 'mAnimJoin'");
    target.mAnimJoin = finder.castView(view, R.id.anim_join, "field 'mAnimJoin'");
    view = finder.findRequiredView(source, R.id.list_chat, "field 'mRvMessage'");
    target.mRvMessage = finder.castView(view, R.id.list_chat, "field 'mRvMessage'");
    view = finder.findRequiredView(source, R.id.anim_like, "field 'mAnimLike'");
    target.mAnimLike = finder.castView(view, R.id.anim_like, "field 'mAnimLike'");
    // mClickView is also kept as a plain View without a cast.
    view = finder.findRequiredView(source, R.id.chat_click_view, "field 'mClickView'");
    target.mClickView = view;
    view = finder.findRequiredView(source, R.id.chat_close, "field 'mBtnClose'");
    target.mBtnClose = finder.castView(view, R.id.chat_close, "field 'mBtnClose'");
    view = finder.findRequiredView(source, R.id.btn_clean, "field 'mBtnClean'");
    target.mBtnClean = finder.castView(view, R.id.btn_clean, "field 'mBtnClean'");
    view = finder.findRequiredView(source, R.id.btn_show_share, "field 'mBtnShare'");
    target.mBtnShare = finder.castView(view, R.id.btn_show_share, "field 'mBtnShare'");
    // The replay controller is cast to the MediaController view type.
    view = finder.findRequiredView(source, R.id.replayController, "field 'mController'");
    target.mController = finder.castView(view, R.id.replayController, "field 'mController'");
    // The two danmaku rows have separate ids and separate fields.
    view = finder.findRequiredView(source, R.id.anim_danmaku_first, "field 'mDanmakuRowOne'");
    target.mDanmakuRowOne = finder.castView(view, R.id.anim_danmaku_first, "field 'mDanmakuRowOne'");
    view = finder.findRequiredView(source, R.id.anim_danmaku_second, "field 'mDanmakuRowTwo'");
    target.mDanmakuRowTwo = finder.castView(view, R.id.anim_danmaku_second, "field 'mDanmakuRowTwo'");
  }

  /**
   * Clears all 27 fields set in bind, in the same order, so no view is kept after the fragment's
   * view goes away.
   */
  @Override public void unbind(T target) {
    target.mCivAvatar = null;
    target.mTvName = null;
    target.mTvCount = null;
    target.topLayout = null;
    target.mRvUserOnline = null;
    target.mBtnFocus = null;
    target.mLlDate = null;
    target.mTvDate = null;
    target.mTvId = null;
    target.mTvMoney = null;
    target.mLlMoney = null;
    target.mTvTalent = null;
    target.mAnimStar = null;
    target.mAnimCupid = null;
    target.mAnimOther = null;
    target.mLlRewardInfo = null;
    target.mAnimLayout = null;
    target.mAnimJoin = null;
    target.mRvMessage = null;
    target.mAnimLike = null;
    target.mClickView = null;
    target.mBtnClose = null;
    target.mBtnClean = null;
    target.mBtnShare = null;
    target.mController = null;
    target.mDanmakuRowOne = null;
    target.mDanmakuRowTwo = null;
  }
}
