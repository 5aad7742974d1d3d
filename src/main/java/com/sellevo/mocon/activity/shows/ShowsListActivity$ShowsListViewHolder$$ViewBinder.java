/*
 * Fills the three views of one shows-list row into a ShowsListViewHolder: the ImageView at
 * iv_shows and the TextViews at tv_shows_name and tv_shows_info. bind looks them up under source,
 * which is the row's item view, and unbind nulls the same three fields.
 */
package com.sellevo.mocon.activity.shows;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.sellevo.mocon.R;

public class ShowsListActivity$ShowsListViewHolder$$ViewBinder<T extends ShowsListActivity.ShowsListViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Each id must exist in item_shows_list, or findRequiredView fails with an error quoting the
   * field description.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_shows, "field 'ivShows'");
    target.ivShows = (ImageView) finder.castView(view, R.id.iv_shows, "field 'ivShows'");
    view = finder.findRequiredView(source, R.id.tv_shows_name, "field 'tvName'");
    target.tvName = (TextView) finder.castView(view, R.id.tv_shows_name, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.tv_shows_info, "field 'tvInfo'");
    target.tvInfo = (TextView) finder.castView(view, R.id.tv_shows_info, "field 'tvInfo'");
  }

  @Override public void unbind(T target) {
    target.ivShows = null;
    target.tvName = null;
    target.tvInfo = null;
  }
}
