/*
 * Copies the three views that PlanViewHolder annotates into its fields, looking each up by id in
 * the source view and casting it to the field's type. findRequiredView throws when an id is
 * absent, so the layout must contain all three, and the quoted string only names the field in that
 * error. unbind clears the same fields so the holder no longer references the views.
 */
package com.sellevo.mocon.activity.shows.viewholder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.sellevo.mocon.R;
import com.sellevo.mocon.core.view.recyclerView.PagingRecyclerView;

public class PlanViewHolder$$ViewBinder<T extends com.sellevo.mocon.activity.shows.viewholder.PlanViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_shows_plan_title, "field 'mTitle'");
    target.mTitle = finder.<TextView>castView(view, R.id.tv_shows_plan_title, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.ll_shows_plan_title, "field 'mLlTitle'");
    target.mLlTitle = finder.<LinearLayout>castView(view, R.id.ll_shows_plan_title, "field 'mLlTitle'");
    view = finder.findRequiredView(source, R.id.rv_shows_plan, "field 'mRecyclerView'");
    target.mRecyclerView = finder.<PagingRecyclerView>castView(view, R.id.rv_shows_plan, "field 'mRecyclerView'");
  }

  @Override
  public void unbind(T target) {
    target.mTitle = null;
    target.mLlTitle = null;
    target.mRecyclerView = null;
  }
}
