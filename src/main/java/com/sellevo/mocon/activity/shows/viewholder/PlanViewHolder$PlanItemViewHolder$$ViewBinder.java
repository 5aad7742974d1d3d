/*
 * Fills the four view fields of the nested plan item holder from its item layout, using the same
 * find-then-cast steps, and clears them again in unbind. Each lookup is required, so an item
 * layout missing any of the four ids fails at bind time instead of leaving a null field. castView
 * likewise fails if the found view is not the LinearLayout, TextView or ImageView that its field
 * declares.
 */
package com.sellevo.mocon.activity.shows.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.sellevo.mocon.R;

public class PlanViewHolder$PlanItemViewHolder$$ViewBinder<T extends com.sellevo.mocon.activity.shows.viewholder.PlanViewHolder.PlanItemViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ll_shows_plan, "field 'll'");
    target.ll = finder.<LinearLayout>castView(view, R.id.ll_shows_plan, "field 'll'");
    view = finder.findRequiredView(source, R.id.tv_shows_plan_name, "field 'tvName'");
    target.tvName = finder.<TextView>castView(view, R.id.tv_shows_plan_name, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.tv_shows_plan_date, "field 'tvDate'");
    target.tvDate = finder.<TextView>castView(view, R.id.tv_shows_plan_date, "field 'tvDate'");
    view = finder.findRequiredView(source, R.id.iv_shows_plan_arrow, "field 'ivArrow'");
    target.ivArrow = finder.<ImageView>castView(view, R.id.iv_shows_plan_arrow, "field 'ivArrow'");
  }

  @Override
  public void unbind(T target) {
    target.ll = null;
    target.tvName = null;
    target.tvDate = null;
    target.ivArrow = null;
  }
}
