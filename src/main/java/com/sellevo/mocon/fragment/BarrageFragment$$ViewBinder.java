/*
 * Connects the views of the barrage fragment's layout to that fragment's fields, and later clears
 * them. bind looks up each view by resource id in source through the ButterKnife finder, casts it
 * to the field's type and writes it straight into target. unbind sets every field that bind
 * assigned back to null. Because the binder writes the fields directly, they must stay visible to
 * this class in the same package. bind has to run once the layout is inflated and before the
 * fields are read.
 */
package com.sellevo.mocon.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.sellevo.mocon.R;
import com.sellevo.mocon.core.chat.FaceRelativeLayout;
import com.sellevo.mocon.core.view.CupidAnimView;
import com.sellevo.mocon.core.view.JoinAnimView;
import com.sellevo.mocon.core.view.LikeAnimView;
import com.sellevo.mocon.core.view.NoticeAnimView;
import com.sellevo.mocon.core.view.StarAnimView;
import com.sellevo.mocon.core.view.recyclerView.PagingRecyclerView;
import com.will.network.images.round.CircleImageView;

/**
 * 弹幕视图绑定帮助类
 * Barrage view binding helper class
 */
public class BarrageFragment$$ViewBinder<T extends BarrageFragment> implements ButterKnife.ViewBinder<T> {
    /**
     * Binds the fields section by section, in the order of the layout. findRequiredView throws if
     * an id is absent and puts the quoted field description in the message, so a layout missing
     * any of these ids fails here instead of leaving a null field.
     */
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // One local is reused for every lookup, and the next line consumes each result before it
        // is overwritten.
        View view;
        // castView casts the found view to the field's declared type, which the assignment infers,
        // and fails with the same description if the layout holds a different widget type under
        // that id.
        view = finder.findRequiredView(source, R.id.headImage_item, "field 'mLlUserInfo'");
        target.mLlUserInfo = finder.castView(view, R.id.headImage_item, "field 'mLlUserInfo'");
        view = finder.findRequiredView(source, R.id.chat_user_head, "field 'mCivAvatar'");
        target.mCivAvatar = finder.castView(view, R.id.chat_user_head, "field 'mCivAvatar'");
        view = finder.findRequiredView(source, R.id.chat_barrage_username, "field 'mTvName'");
        target.mTvName = finder.castView(view, R.id.chat_barrage_username, "field 'mTvName'");
        view = finder.findRequiredView(source, R.id.chat_barrage_online, "field 'mTvCount'");
        target.mTvCount = finder.castView(view, R.id.chat_barrage_online, "field 'mTvCount'");
        view = finder.findRequiredView(source, R.id.chat_online_list, "field 'mRvUserOnline'");
        target.mRvUserOnline = finder.castView(view, R.id.chat_online_list, "field 'mRvUserOnline'");
        view = finder.findRequiredView(source, R.id.room_money_text, "field 'mLlMoney'");
        target.mLlMoney = finder.castView(view, R.id.room_money_text, "field 'mLlMoney'");
        view = finder.findRequiredView(source, R.id.money_size, "field 'mTvMoney'");
        target.mTvMoney = finder.castView(view, R.id.money_size, "field 'mTvMoney'");
        view = finder.findRequiredView(source, R.id.live_talent_bt, "field 'mTvTalent'");
        target.mTvTalent = finder.castView(view, R.id.live_talent_bt, "field 'mTvTalent'");

        // Animation overlay views and the chat list: each is cast to its own view class, so the
        // layout must declare exactly those types under these ids.
        view = finder.findRequiredView(source, R.id.anim_notice, "field 'mAnimNotice'");
        target.mAnimNotice = finder.castView(view, R.id.anim_notice, "field 'mAnimNotice'");
        view = finder.findRequiredView(source, R.id.anim_star, "field 'mAnimStar'");
        target.mAnimStar = finder.castView(view, R.id.anim_star, "field 'mAnimStar'");
        view = finder.findRequiredView(source, R.id.anim_cupid, "field 'mAnimCupid'");
        target.mAnimCupid = finder.castView(view, R.id.anim_cupid, "field 'mAnimCupid'");
        view = finder.findRequiredView(source, R.id.anim_layout, "field 'mAnimLayout'");
        target.mAnimLayout = finder.castView(view, R.id.anim_layout, "field 'mAnimLayout'");
        view = finder.findRequiredView(source, R.id.anim_join, "field 'mAnimJoin'");
        target.mAnimJoin = finder.castView(view, R.id.anim_join, "field 'mAnimJoin'");
        view = finder.findRequiredView(source, R.id.list_chat, "field 'mRvMessage'");
        target.mRvMessage = finder.castView(view, R.id.list_chat, "field 'mRvMessage'");
        view = finder.findRequiredView(source, R.id.anim_like, "field 'mAnimLike'");
        target.mAnimLike = finder.castView(view, R.id.anim_like, "field 'mAnimLike'");
        view = finder.findRequiredView(source, R.id.chat_click_view, "field 'mClickView'");
        // This one is stored as a plain View with no cast, so any widget type under this id is
        // accepted.
        target.mClickView = view;

        // Operation area: the bar containers, the chat, close, clean, share and gift buttons, and
        // the date and id labels, each cast to its field's type.
        view = finder.findRequiredView(source, R.id.show_layout, "field 'mLlLiveOperation'");
        target.mLlLiveOperation = finder.castView(view, R.id.show_layout, "field 'mLlLiveOperation'");
        view = finder.findRequiredView(source, R.id.fragment_barrage_tap, "field 'mLlOpration'");
        target.mLlOpration = finder.castView(view, R.id.fragment_barrage_tap, "field 'mLlOpration'");
        view = finder.findRequiredView(source, R.id.btn_show_chat, "field 'mBtnChat'");
        target.mBtnChat = finder.castView(view, R.id.btn_show_chat, "field 'mBtnChat'");
        view = finder.findRequiredView(source, R.id.chat_close, "field 'mBtnChatClose'");
        target.mBtnChatClose = finder.castView(view, R.id.chat_close, "field 'mBtnChatClose'");

        view = finder.findRequiredView(source, R.id.btn_clean, "field 'mBtnClean'");
        target.mBtnClean = finder.castView(view, R.id.btn_clean, "field 'mBtnClean'");
        view = finder.findRequiredView(source, R.id.btn_show_share, "field 'mBtnShare'");
        target.mBtnShare = finder.castView(view, R.id.btn_show_share, "field 'mBtnShare'");
        view = finder.findRequiredView(source, R.id.gift_image, "field 'mBtnGift'");
        target.mBtnGift = finder.castView(view, R.id.gift_image, "field 'mBtnGift'");
        view = finder.findRequiredView(source, R.id.lt_date, "field 'mLlDate'");
        target.mLlDate = finder.castView(view, R.id.lt_date, "field 'mLlDate'");
        view = finder.findRequiredView(source, R.id.tv_date, "field 'mTvDate'");
        target.mTvDate = finder.castView(view, R.id.tv_date, "field 'mTvDate'");
        view = finder.findRequiredView(source, R.id.tv_id, "field 'mTvId'");
        target.mTvId = finder.castView(view, R.id.tv_id, "field 'mTvId'");

        // The chat input section is bound last. mRlChatBar is cast to FaceRelativeLayout, so the
        // view under R.id.FaceRelativeLayout must be that class.
        view = finder.findRequiredView(source, R.id.chat_panels, "field 'mLlController'");
        target.mLlController = finder.castView(view, R.id.chat_panels, "field 'mLlController'");
        view = finder.findRequiredView(source, R.id.chat_bar, "field 'mFlChatBar'");
        target.mFlChatBar = finder.castView(view, R.id.chat_bar, "field 'mFlChatBar'");
        view = finder.findRequiredView(source, R.id.FaceRelativeLayout, "field 'mRlChatBar'");
        target.mRlChatBar = finder.castView(view, R.id.FaceRelativeLayout, "field 'mRlChatBar'");
        view = finder.findRequiredView(source, R.id.btn_send, "field 'mBtnSend'");
        target.mBtnSend = finder.castView(view, R.id.btn_send, "field 'mBtnSend'");
        view = finder.findRequiredView(source, R.id.btn_face, "field 'mBtnEmotion'");
        target.mBtnEmotion = finder.castView(view, R.id.btn_face, "field 'mBtnEmotion'");
        view = finder.findRequiredView(source, R.id.btn_key, "field 'mBtnKey'");
        target.mBtnKey = finder.castView(view, R.id.btn_key, "field 'mBtnKey'");
        view = finder.findRequiredView(source, R.id.et_sendmessage, "field 'mContentEdit'");
        target.mContentEdit = finder.castView(view, R.id.et_sendmessage, "field 'mContentEdit'");
        view = finder.findRequiredView(source, R.id.ll_facechoose, "field 'mPanelEmotion'");
        // Like mClickView, the emotion panel is kept as a plain View.
        target.mPanelEmotion = view;
    }

    /**
     * Clears each field that bind set, so the fragment drops its references to the old view
     * hierarchy. It does not touch the views themselves, and the fields read as null until bind
     * runs again.
     */
    @Override
    public void unbind(T target) {
        target.mLlUserInfo = null;
        target.mCivAvatar = null;
        target.mTvName = null;
        target.mTvCount = null;
        target.mRvUserOnline = null;
        target.mLlMoney = null;
        target.mTvMoney = null;
        target.mTvTalent = null;

        target.mAnimNotice = null;
        target.mAnimStar = null;
        target.mAnimCupid = null;
        target.mAnimLayout = null;
        target.mAnimJoin = null;
        target.mRvMessage = null;
        target.mAnimLike = null;
        target.mClickView = null;
        target.mLlLiveOperation = null;
        target.mLlOpration = null;
        target.mBtnChat = null;
        target.mBtnChatClose = null;
        target.mBtnClean = null;
        target.mBtnShare = null;
        target.mBtnGift = null;
        target.mLlDate = null;
        target.mTvDate = null;
        target.mTvId = null;
        target.mLlController = null;
        target.mFlChatBar = null;
        target.mRlChatBar = null;
        target.mBtnSend = null;
        target.mBtnEmotion = null;
        target.mBtnKey = null;
        target.mContentEdit = null;
        target.mPanelEmotion = null;
    }
}
