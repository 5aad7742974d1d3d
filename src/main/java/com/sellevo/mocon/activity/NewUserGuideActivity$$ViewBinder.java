/*
 * Looks up the five guide overlay views of a NewUserGuideActivity by id, stores them in its
 * fields, and clears those fields again on unbind.
 */
package com.sellevo.mocon.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.sellevo.mocon.R;

public class NewUserGuideActivity$$ViewBinder<T extends NewUserGuideActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails if an id is absent; the quoted label names the field in that failure.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.main_page, "field 'mGuideMain'");
    target.mGuideMain = view;
    view = finder.findRequiredView(source, R.id.living_anchor, "field 'mGuideLiveAnchor'");
    target.mGuideLiveAnchor = view;
    view = finder.findRequiredView(source, R.id.living_viewer1, "field 'mGuideLiveViewer1'");
    target.mGuideLiveViewer1 = view;
    view = finder.findRequiredView(source, R.id.living_viewer2, "field 'mGuideLiveViewer2'");
    target.mGuideLiveViewer2 = view;
    view = finder.findRequiredView(source, R.id.living_viewer_slide, "field 'mGuideSlide'");
    target.mGuideSlide = view;
  }

  /**
   * Nulls the same five fields bind sets, so the activity no longer holds the views.
   */
  @Override public void unbind(T target) {
    target.mGuideMain = null;
    target.mGuideLiveAnchor = null;
    target.mGuideLiveViewer1 = null;
    target.mGuideLiveViewer2 = null;
    target.mGuideSlide = null;
  }
}
