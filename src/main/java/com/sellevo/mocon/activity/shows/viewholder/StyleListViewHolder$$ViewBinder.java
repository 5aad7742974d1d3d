/*
 * Binds the five view fields of a StyleListViewHolder from its inflated layout by resource id, and
 * clears them again on unbind. bind looks each id up with findRequiredView and then converts the
 * view with castView to the field's declared type. unbind sets every field to null so the holder
 * stops holding references to those views.
 */
package com.sellevo.mocon.activity.shows.viewholder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.sellevo.mocon.R;
import com.sellevo.mocon.core.view.recyclerView.PagingRecyclerView;

public class StyleListViewHolder$$ViewBinder<T extends com.sellevo.mocon.activity.shows.viewholder.StyleListViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted field name goes into the error that findRequiredView raises when the id is
    // missing from the layout.
    view = finder.findRequiredView(source, R.id.talent_shows_list_group_name, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.talent_shows_list_group_name, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.talent_shows_list_group_btn, "field 'mTvJoin'");
    target.mTvJoin = finder.castView(view, R.id.talent_shows_list_group_btn, "field 'mTvJoin'");
    view = finder.findRequiredView(source, R.id.talent_shows_list_group_more, "field 'mMore'");
    target.mMore = finder.castView(view, R.id.talent_shows_list_group_more, "field 'mMore'");
    view = finder.findRequiredView(source, R.id.talent_shows_list_group_ll, "field 'mLlTitle'");
    target.mLlTitle = finder.castView(view, R.id.talent_shows_list_group_ll, "field 'mLlTitle'");
    view = finder.findRequiredView(source, R.id.prv_content, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.prv_content, "field 'mRecyclerView'");
  }

  @Override
  public void unbind(T target) {
    target.mTitle = null;
    target.mTvJoin = null;
    target.mMore = null;
    target.mLlTitle = null;
    target.mRecyclerView = null;
  }
}
