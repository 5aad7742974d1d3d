/*
 * Binds the single LinearLayout field of a StylesViewHolder by resource id, failing with the
 * quoted field name if the layout lacks it, and sets the field back to null on unbind.
 */
package com.sellevo.mocon.activity.shows.viewholder;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.sellevo.mocon.R;

public class StylesViewHolder$$ViewBinder<T extends com.sellevo.mocon.activity.shows.viewholder.StylesViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.talent_shows_style_list, "field 'mLl'");
    target.mLl = finder.castView(view, R.id.talent_shows_style_list, "field 'mLl'");
  }

  @Override
  public void unbind(T target) {
    target.mLl = null;
  }
}
