/*
 * Connects four views in the activity's layout to ShowsHomeActivity fields, then clears them
 * again. bind looks up each id as a required view and casts it to the field's type, with the
 * quoted field name used in lookup errors. unbind nulls the same four fields.
 */
package com.sellevo.mocon.activity.shows;

import android.support.design.widget.AppBarLayout;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.sellevo.mocon.R;
import com.sellevo.mocon.core.view.recyclerView.PagingRecyclerView;

public class ShowsHomeActivity$$ViewBinder<T extends ShowsHomeActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rl_banner, "field 'mRlBanner'");
    // The banner container is kept as a plain View, so no cast is needed.
    target.mRlBanner = view;
    view = finder.findRequiredView(source, R.id.appBarLayout, "field 'mAppBarLayout'");
    target.mAppBarLayout = (AppBarLayout) finder.castView(view, R.id.appBarLayout, "field 'mAppBarLayout'");
    view = finder.findRequiredView(source, R.id.title_bar_bg_layout, "field 'mTitleBarBg'");
    target.mTitleBarBg = (ViewGroup) finder.castView(view, R.id.title_bar_bg_layout, "field 'mTitleBarBg'");
    view = finder.findRequiredView(source, R.id.rv_content, "field 'mRecyclerView'");
    target.mRecyclerView = (PagingRecyclerView) finder.castView(view, R.id.rv_content, "field 'mRecyclerView'");
  }

  @Override public void unbind(T target) {
    target.mRlBanner = null;
    target.mAppBarLayout = null;
    target.mTitleBarBg = null;
    target.mRecyclerView = null;
  }
}
