/*
 * Gathers the three rank slot containers and the three avatar views of RankViewHolder into two
 * lists, each in order head1, head2, head3, so index i in one list matches index i in the other.
 * All six ids are required, and a missing one throws during bind. unbind drops both lists.
 */
package com.sellevo.mocon.activity.shows.viewholder;

import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.sellevo.mocon.R;
import com.will.network.images.round.CircleImageView;

public class RankViewHolder$$ViewBinder<T extends com.sellevo.mocon.activity.shows.viewholder.RankViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.mLlList = ButterKnife.Finder.listOf(
        finder.<RelativeLayout>findRequiredView(source, R.id.rl_rank_head1, "field 'mLlList'"),
        finder.<RelativeLayout>findRequiredView(source, R.id.rl_rank_head2, "field 'mLlList'"),
        finder.<RelativeLayout>findRequiredView(source, R.id.rl_rank_head3, "field 'mLlList'")
    );
    target.mHeadViewList = ButterKnife.Finder.listOf(
        finder.<CircleImageView>findRequiredView(source, R.id.talent_shows_rank_head1, "field 'mHeadViewList'"),
        finder.<CircleImageView>findRequiredView(source, R.id.talent_shows_rank_head2, "field 'mHeadViewList'"),
        finder.<CircleImageView>findRequiredView(source, R.id.talent_shows_rank_head3, "field 'mHeadViewList'")
    );
  }

  @Override
  public void unbind(T target) {
    target.mLlList = null;
    target.mHeadViewList = null;
  }
}
