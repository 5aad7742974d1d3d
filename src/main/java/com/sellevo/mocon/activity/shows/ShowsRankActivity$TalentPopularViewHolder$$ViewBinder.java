/*
 * Fills the ten view fields of a TalentPopularViewHolder from one inflated rank row, and clears
 * them again. bind looks up each id in the source view through the ButterKnife finder and casts
 * the result to the field's declared type. The quoted field name is only a label for the error
 * raised when a required view is missing or has the wrong type. unbind sets every field back to
 * null, so the holder must be bound again before its views are used.
 */
package com.sellevo.mocon.activity.shows;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.sellevo.mocon.R;
import com.will.network.images.round.CircleImageView;

public class ShowsRankActivity$TalentPopularViewHolder$$ViewBinder<T extends ShowsRankActivity.TalentPopularViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup-and-cast pair is independent, so their order does not matter. The first lookup
   * that fails throws and leaves the later fields unset.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.item_talent_popular_list_index, "field 'indexView'");
    target.indexView = (TextView) finder.castView(view, R.id.item_talent_popular_list_index, "field 'indexView'");
    view = (View) finder.findRequiredView(source, R.id.item_talent_popular_list_head, "field 'headImgView'");
    target.headImgView = (CircleImageView) finder.castView(view, R.id.item_talent_popular_list_head, "field 'headImgView'");
    view = (View) finder.findRequiredView(source, R.id.item_talent_popular_list_nickname, "field 'nicknameView'");
    target.nicknameView = (TextView) finder.castView(view, R.id.item_talent_popular_list_nickname, "field 'nicknameView'");
    view = (View) finder.findRequiredView(source, R.id.item_talent_popular_list_count, "field 'countView'");
    target.countView = (TextView) finder.castView(view, R.id.item_talent_popular_list_count, "field 'countView'");
    view = (View) finder.findRequiredView(source, R.id.item_talent_popular_list_title, "field 'titleView'");
    target.titleView = (TextView) finder.castView(view, R.id.item_talent_popular_list_title, "field 'titleView'");
    // addBt and delBt are cast to ImageView and homeBt and shareBt to Button, matching the
    // holder's field types. If the row layout uses another widget for one of these ids, the cast
    // fails.
    view = (View) finder.findRequiredView(source, R.id.btn_talent_popular_add, "field 'addBt'");
    target.addBt = (ImageView) finder.castView(view, R.id.btn_talent_popular_add, "field 'addBt'");
    view = (View) finder.findRequiredView(source, R.id.btn_talent_popular_del, "field 'delBt'");
    target.delBt = (ImageView) finder.castView(view, R.id.btn_talent_popular_del, "field 'delBt'");
    view = (View) finder.findRequiredView(source, R.id.btn_talent_popular_homebt, "field 'homeBt'");
    target.homeBt = (Button) finder.castView(view, R.id.btn_talent_popular_homebt, "field 'homeBt'");
    view = (View) finder.findRequiredView(source, R.id.btn_talent_popular_share, "field 'shareBt'");
    target.shareBt = (Button) finder.castView(view, R.id.btn_talent_popular_share, "field 'shareBt'");
    view = (View) finder.findRequiredView(source, R.id.iv_crown, "field 'headCrown'");
    target.headCrown = (ImageView) finder.castView(view, R.id.iv_crown, "field 'headCrown'");
  }

  /**
   * All ten fields bound above are cleared here, and none is skipped.
   */
  @Override public void unbind(T target) {
    target.indexView = null;
    target.headImgView = null;
    target.nicknameView = null;
    target.countView = null;
    target.titleView = null;
    target.addBt = null;
    target.delBt = null;
    target.homeBt = null;
    target.shareBt = null;
    target.headCrown = null;
  }
}
