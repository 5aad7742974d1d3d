/*
 * Binds three views of the LiveJoinedActivity layout to its fields by id, and clears them again on
 * unbind.
 */
package com.sellevo.mocon.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.sellevo.mocon.R;

public class LiveJoinedActivity$$ViewBinder<T extends LiveJoinedActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view is required, so binding fails if the layout lacks show_layout, chat_pen or
   * chat_camera; castView returns each view as its field's type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.show_layout, "field 'mShowLayout'");
    target.mShowLayout = finder.castView(view, R.id.show_layout, "field 'mShowLayout'");
    view = finder.findRequiredView(source, R.id.chat_pen, "field 'chatpen'");
    target.chatpen = finder.castView(view, R.id.chat_pen, "field 'chatpen'");
    view = finder.findRequiredView(source, R.id.chat_camera, "field 'chatCamera'");
    target.chatCamera = finder.castView(view, R.id.chat_camera, "field 'chatCamera'");
  }

  @Override public void unbind(T target) {
    target.mShowLayout = null;
    target.chatpen = null;
    target.chatCamera = null;
  }
}
