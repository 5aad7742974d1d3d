/*
 * Binds the join section's views to a JoinViewHolder: bind resolves four single views and gathers
 * three avatar views into headViewList, and unbind clears all five fields. Each lookup is
 * required, so a layout missing any of the seven ids fails when bind runs, not later.
 */
package com.sellevo.mocon.activity.shows.viewholder;

import android.view.View;

import butterknife.ButterKnife;

import com.sellevo.mocon.R;
import com.will.network.images.round.CircleImageView;

public class JoinViewHolder$$ViewBinder<T extends com.sellevo.mocon.activity.shows.viewholder.JoinViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.talent_shows_join_count, "field 'countView'");
    target.countView = finder.castView(view, R.id.talent_shows_join_count, "field 'countView'");
    view = finder.findRequiredView(source, R.id.talent_shows_join_bt, "field 'joinBtn'");
    target.joinBtn = finder.castView(view, R.id.talent_shows_join_bt, "field 'joinBtn'");
    view = finder.findRequiredView(source, R.id.talent_shows_join_state, "field 'joinStateView'");
    target.joinStateView = finder.castView(view, R.id.talent_shows_join_state, "field 'joinStateView'");
    view = finder.findRequiredView(source, R.id.talent_shows_join_spot, "field 'spotView'");
    target.spotView = finder.castView(view, R.id.talent_shows_join_spot, "field 'spotView'");
    // listOf keeps the ids in order, so index 0 of headViewList is head1 and index 2 is head3;
    // showInfo fills the avatars by this index.
    target.headViewList = ButterKnife.Finder.listOf(finder.<CircleImageView>findRequiredView(source, R.id.talent_shows_join_head1, "field 'headViewList'"), finder.<CircleImageView>findRequiredView(source, R.id.talent_shows_join_head2, "field 'headViewList'"), finder.<CircleImageView>findRequiredView(source, R.id.talent_shows_join_head3, "field 'headViewList'"));
  }

  @Override
  public void unbind(T target) {
    target.countView = null;
    target.joinBtn = null;
    target.joinStateView = null;
    target.spotView = null;
    target.headViewList = null;
  }
}
