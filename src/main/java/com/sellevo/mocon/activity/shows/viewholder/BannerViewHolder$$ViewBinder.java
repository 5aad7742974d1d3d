/*
 * Copies two views from a banner layout onto a BannerViewHolder: bind looks up each id in the
 * source and casts it to the field's type, and unbind sets both fields back to null.
 */
package com.sellevo.mocon.activity.shows.viewholder;

import android.view.View;

import butterknife.ButterKnife;

import com.sellevo.mocon.R;

public class BannerViewHolder$$ViewBinder<T extends com.sellevo.mocon.activity.shows.viewholder.BannerViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted field name only labels the error raised when the id is missing from the source.
    view = finder.findRequiredView(source, R.id.banner_view_pager, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.banner_view_pager, "field 'mViewPager'");
    view = finder.findRequiredView(source, R.id.banner_progress, "field 'mProgressLayout'");
    target.mProgressLayout = finder.castView(view, R.id.banner_progress, "field 'mProgressLayout'");
  }

  @Override
  public void unbind(T target) {
    target.mViewPager = null;
    target.mProgressLayout = null;
  }
}
