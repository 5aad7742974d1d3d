/*
 * Fills the views of one row in the user's own talent-show list into a TalentShowsViewHolder. The
 * views are an image, title, approval-status text, count text and a divider. bind looks each up
 * under the row view by id, and unbind nulls all five fields.
 */
package com.sellevo.mocon.activity.shows;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.sellevo.mocon.R;

public class ShowsMineActivity$TalentShowsViewHolder$$ViewBinder<T extends ShowsMineActivity.TalentShowsViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.item_talent_shows_image, "field 'imageView'");
    target.imageView = (ImageView) finder.castView(view, R.id.item_talent_shows_image, "field 'imageView'");
    view = finder.findRequiredView(source, R.id.item_talent_shows_title, "field 'titleView'");
    target.titleView = (TextView) finder.castView(view, R.id.item_talent_shows_title, "field 'titleView'");
    view = finder.findRequiredView(source, R.id.item_talent_shows_type, "field 'typeView'");
    target.typeView = (TextView) finder.castView(view, R.id.item_talent_shows_type, "field 'typeView'");
    view = finder.findRequiredView(source, R.id.item_talent_shows_count, "field 'countView'");
    target.countView = (TextView) finder.castView(view, R.id.item_talent_shows_count, "field 'countView'");
    // The divider field is a plain View, so it is assigned without a castView check and any widget
    // type works in the layout.
    view = finder.findRequiredView(source, R.id.divider, "field 'divider'");
    target.divider = view;
  }

  @Override public void unbind(T target) {
    target.imageView = null;
    target.titleView = null;
    target.typeView = null;
    target.countView = null;
    target.divider = null;
  }
}
