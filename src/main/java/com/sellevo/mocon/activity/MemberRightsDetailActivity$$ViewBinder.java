/*
 * Binds MemberRightsDetailActivity's RighsList field to the view ll_rights_root through
 * findRequiredView and castView, and nulls the field again on unbind.
 */
package com.sellevo.mocon.activity;

import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.sellevo.mocon.R;

public class MemberRightsDetailActivity$$ViewBinder<T extends MemberRightsDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.ll_rights_root, "field 'RighsList'");
    target.RighsList = (ViewGroup) finder.castView(view, R.id.ll_rights_root, "field 'RighsList'");
  }

  @Override
  public void unbind(T target) {
    target.RighsList = null;
  }
}
