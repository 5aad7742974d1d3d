/*
 * Holds the view bindings for ShowsJoinActivity's join form: it looks up each view by resource id
 * and stores it in a field of the activity, and it clears those fields again. bind works through
 * the form's info section, the style section, the upload buttons and the end section. For each
 * view it finds the view under source with the finder and casts it to the field's widget type.
 * unbind sets the same twenty fields back to null. The two methods must list the same fields, or a
 * view reference outlives the unbind.
 */
package com.sellevo.mocon.activity.shows;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.sellevo.mocon.R;
import com.will.network.images.round.CircleImageView;

public class ShowsJoinActivity$$ViewBinder<T extends ShowsJoinActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Every id below must exist in the view tree behind source. Call this only after the activity's
   * layout is set. findRequiredView fails with an error that quotes the description string, such
   * as field 'mInfoLayout', when an id is missing.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup. Each pair of lines first finds the view, then casts it
    // to the field's declared type and assigns it.
    View view;
    view = finder.findRequiredView(source, R.id.talent_shows_join_info, "field 'mInfoLayout'");
    // castView reports the same description if the view at this id is not a LinearLayout. If the
    // layout's widget type changes, the field type and this cast must change with it.
    target.mInfoLayout = (LinearLayout) finder.castView(view, R.id.talent_shows_join_info, "field 'mInfoLayout'");
    view = finder.findRequiredView(source, R.id.talent_shows_join_headimg, "field 'mHeadImg'");
    // The head image must be the library's CircleImageView in the layout; a plain ImageView there
    // fails this cast.
    target.mHeadImg = (CircleImageView) finder.castView(view, R.id.talent_shows_join_headimg, "field 'mHeadImg'");
    view = finder.findRequiredView(source, R.id.talent_shows_join_nickname, "field 'mNickname'");
    // Nickname, age and mobile are EditText inputs, and each one has a paired ImageView bound
    // right after it under the matching _clean id.
    target.mNickname = (EditText) finder.castView(view, R.id.talent_shows_join_nickname, "field 'mNickname'");
    view = finder.findRequiredView(source, R.id.talent_shows_join_nickname_clean, "field 'mNicknameClean'");
    target.mNicknameClean = (ImageView) finder.castView(view, R.id.talent_shows_join_nickname_clean, "field 'mNicknameClean'");
    view = finder.findRequiredView(source, R.id.talent_shows_join_sex, "field 'mSex'");
    target.mSex = (TextView) finder.castView(view, R.id.talent_shows_join_sex, "field 'mSex'");
    view = finder.findRequiredView(source, R.id.talent_shows_join_age, "field 'mAge'");
    target.mAge = (EditText) finder.castView(view, R.id.talent_shows_join_age, "field 'mAge'");
    view = finder.findRequiredView(source, R.id.talent_shows_join_age_clean, "field 'mAgeClean'");
    target.mAgeClean = (ImageView) finder.castView(view, R.id.talent_shows_join_age_clean, "field 'mAgeClean'");
    view = finder.findRequiredView(source, R.id.talent_shows_join_occupation, "field 'mOccupation'");
    target.mOccupation = (TextView) finder.castView(view, R.id.talent_shows_join_occupation, "field 'mOccupation'");
    view = finder.findRequiredView(source, R.id.talent_shows_join_mobile, "field 'mMobile'");
    target.mMobile = (EditText) finder.castView(view, R.id.talent_shows_join_mobile, "field 'mMobile'");
    view = finder.findRequiredView(source, R.id.talent_shows_join_mobile_clean, "field 'mMobileClean'");
    target.mMobileClean = (ImageView) finder.castView(view, R.id.talent_shows_join_mobile_clean, "field 'mMobileClean'");
    view = finder.findRequiredView(source, R.id.talent_shows_join_bt, "field 'mNextBtn'");
    target.mNextBtn = (Button) finder.castView(view, R.id.talent_shows_join_bt, "field 'mNextBtn'");
    // The outer style row (ll_join_style) and the inner styles container (talent_shows_styles) are
    // two separate ids bound to two separate fields.
    view = finder.findRequiredView(source, R.id.ll_join_style, "field 'mStyleLlOuter'");
    target.mStyleLlOuter = (LinearLayout) finder.castView(view, R.id.ll_join_style, "field 'mStyleLlOuter'");
    view = finder.findRequiredView(source, R.id.talent_shows_styles, "field 'mStyleLayout'");
    target.mStyleLayout = (LinearLayout) finder.castView(view, R.id.talent_shows_styles, "field 'mStyleLayout'");
    view = finder.findRequiredView(source, R.id.talent_shows_join_upload, "field 'mUploadLayout'");
    target.mUploadLayout = (LinearLayout) finder.castView(view, R.id.talent_shows_join_upload, "field 'mUploadLayout'");
    view = finder.findRequiredView(source, R.id.talent_shows_join_upload_local_bt, "field 'mLocalBtn'");
    target.mLocalBtn = (Button) finder.castView(view, R.id.talent_shows_join_upload_local_bt, "field 'mLocalBtn'");
    view = finder.findRequiredView(source, R.id.talent_shows_join_upload_take_bt, "field 'mTakeBtn'");
    target.mTakeBtn = (Button) finder.castView(view, R.id.talent_shows_join_upload_take_bt, "field 'mTakeBtn'");
    view = finder.findRequiredView(source, R.id.talent_shows_join_tips, "field 'mTvTips'");
    target.mTvTips = (TextView) finder.castView(view, R.id.talent_shows_join_tips, "field 'mTvTips'");
    view = finder.findRequiredView(source, R.id.talent_shows_join_end, "field 'mEndLayout'");
    target.mEndLayout = (LinearLayout) finder.castView(view, R.id.talent_shows_join_end, "field 'mEndLayout'");
    view = finder.findRequiredView(source, R.id.talent_shows_join_end_tips, "field 'mTvEndTips'");
    target.mTvEndTips = (TextView) finder.castView(view, R.id.talent_shows_join_end_tips, "field 'mTvEndTips'");
    view = finder.findRequiredView(source, R.id.talent_shows_join_end_bt, "field 'mEndBtn'");
    target.mEndBtn = (Button) finder.castView(view, R.id.talent_shows_join_end_bt, "field 'mEndBtn'");
  }

  /**
   * Clears the same twenty fields that bind assigns, in the same order, so the activity keeps no
   * view references after unbinding. A field added to bind needs a matching null line here.
   */
  @Override public void unbind(T target) {
    target.mInfoLayout = null;
    target.mHeadImg = null;
    target.mNickname = null;
    target.mNicknameClean = null;
    target.mSex = null;
    target.mAge = null;
    target.mAgeClean = null;
    target.mOccupation = null;
    target.mMobile = null;
    target.mMobileClean = null;
    target.mNextBtn = null;
    target.mStyleLlOuter = null;
    target.mStyleLayout = null;
    target.mUploadLayout = null;
    target.mLocalBtn = null;
    target.mTakeBtn = null;
    target.mTvTips = null;
    target.mEndLayout = null;
    target.mTvEndTips = null;
    target.mEndBtn = null;
  }
}
