/*
 * Binds the ten view fields of MyStarGradeAndRightActivity to views of its inflated layout, and
 * later clears them. bind looks up each view by resource id through the ButterKnife Finder, casts
 * it to the field's declared type and assigns it to the target. unbind sets the same ten fields
 * back to null, so the activity no longer holds those views.
 */
package com.sellevo.mocon.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.sellevo.mocon.R;

public class MyStarGradeAndRightActivity$$ViewBinder<T extends MyStarGradeAndRightActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Each id is looked up as required. If a view is absent, the Finder fails with a message built
    // from the quoted field description, so a layout lacking any of these ids breaks binding here
    // instead of leaving a null field.
    View view;
    view = finder.findRequiredView(source, R.id.tv_my_level, "field 'mMyLevel'");
    target.mMyLevel = finder.castView(view, R.id.tv_my_level, "field 'mMyLevel'");
    view = finder.findRequiredView(source, R.id.tv_current_ex, "field 'mCurrentEx'");
    target.mCurrentEx = finder.castView(view, R.id.tv_current_ex, "field 'mCurrentEx'");
    view = finder.findRequiredView(source, R.id.tv_upgrade_ex, "field 'mNextLevelExShort'");
    target.mNextLevelExShort = finder.castView(view, R.id.tv_upgrade_ex, "field 'mNextLevelExShort'");
    view = finder.findRequiredView(source, R.id.tv_top1_des, "field 'mTopLevelDes'");
    target.mTopLevelDes = finder.castView(view, R.id.tv_top1_des, "field 'mTopLevelDes'");
    view = finder.findRequiredView(source, R.id.tv_current_level, "field 'mCurrentLevel'");
    target.mCurrentLevel = finder.castView(view, R.id.tv_current_level, "field 'mCurrentLevel'");
    view = finder.findRequiredView(source, R.id.tv_next_level, "field 'mNextLevel'");
    target.mNextLevel = finder.castView(view, R.id.tv_next_level, "field 'mNextLevel'");
    view = finder.findRequiredView(source, R.id.level_progress, "field 'mLevelProgressBar'");
    target.mLevelProgressBar = finder.castView(view, R.id.level_progress, "field 'mLevelProgressBar'");
    view = finder.findRequiredView(source, R.id.rl_rights_detail_title, "field 'mRightsDetailHeader'");
    target.mRightsDetailHeader = finder.castView(view, R.id.rl_rights_detail_title, "field 'mRightsDetailHeader'");
    view = finder.findRequiredView(source, R.id.ll_rights_icon_parent, "field 'mRightsIconRoot'");
    target.mRightsIconRoot = finder.castView(view, R.id.ll_rights_icon_parent, "field 'mRightsIconRoot'");
    view = finder.findRequiredView(source, R.id.ll_level_indicator_root, "field 'mLevelProgressRoot'");
    target.mLevelProgressRoot = finder.castView(view, R.id.ll_level_indicator_root, "field 'mLevelProgressRoot'");
  }

  @Override
  public void unbind(T target) {
    // Clears exactly the fields assigned in bind. A field added to bind without a matching line
    // here would keep its view reference after unbind.
    target.mMyLevel = null;
    target.mCurrentEx = null;
    target.mNextLevelExShort = null;
    target.mTopLevelDes = null;
    target.mCurrentLevel = null;
    target.mNextLevel = null;
    target.mLevelProgressBar = null;
    target.mRightsDetailHeader = null;
    target.mRightsIconRoot = null;
    target.mLevelProgressRoot = null;
  }
}
