/*
 * Binds ShowsMineActivity's PagingRecyclerView from rv_content into mRecyclerView on bind, and
 * sets it back to null on unbind.
 */
package com.sellevo.mocon.activity.shows;

import android.view.View;

import butterknife.ButterKnife;

import com.sellevo.mocon.R;
import com.sellevo.mocon.core.view.recyclerView.PagingRecyclerView;

public class ShowsMineActivity$$ViewBinder<T extends ShowsMineActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rv_content, "field 'mRecyclerView'");
    target.mRecyclerView = (PagingRecyclerView) finder.castView(view, R.id.rv_content, "field 'mRecyclerView'");
  }

  @Override public void unbind(T target) {
    target.mRecyclerView = null;
  }
}
