/*
 * Wires the views of one item layout into the TrendViewHolder fields and releases them again. bind
 * looks up each view by id in source through the Finder, casts it to the field's type and stores
 * it on target. The quoted field text goes with each lookup, so a failed lookup or cast can name
 * the field. unbind clears the same eight fields, so the holder stops pointing at the views.
 */
package com.sellevo.mocon.activity.shows.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.sellevo.mocon.R;
import com.will.network.images.round.CircleImageView;

public class TrendViewHolder$$ViewBinder<T extends TrendViewHolder>  implements ButterKnife.ViewBinder<T> {
    /**
     * Every lookup here is required, so the item layout must contain all eight ids for binding to
     * succeed.
     */
    @Override final public void bind(ButterKnife.Finder finder , final T target , Object source) {
        target.mHeadImg = (CircleImageView) finder.castView((View) finder.findRequiredView(source, R.id.item_talent_head,"field 'mHeadImg'")  ,
                R.id.item_talent_head,"field 'mHeadImg'");
        target.mLlInfo = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.ll_user_info,"field 'mLlInfo'")  ,
                R.id.ll_user_info,"field 'mLlInfo'");
        target.mNickname = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.item_talent_nickname,"field 'mNickname'")  ,
                R.id.item_talent_nickname,"field 'mNickname'");
        target.mPopular = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.item_talent_popular,"field 'mPopular'")  ,
                R.id.item_talent_popular,"field 'mPopular'");
        target.mImageView = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.item_talent_image,"field 'mImageView'")  ,
                R.id.item_talent_image,"field 'mImageView'");
        target.mType = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.item_talent_type,"field 'mType'")  ,
                R.id.item_talent_type,"field 'mType'");
        target.mLike = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.item_talent_like,"field 'mLike'")  ,
                R.id.item_talent_like,"field 'mLike'");
        target.mTitle = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.item_talent_title,"field 'mTitle'")  ,
                R.id.item_talent_title,"field 'mTitle'");
    }
    /**
     * Clears exactly the fields that bind sets. Any field added to bind needs a matching line
     * here.
     */
    @Override public void unbind(T target) {
        target.mHeadImg = null;
        target.mLlInfo = null;
        target.mNickname = null;
        target.mPopular = null;
        target.mImageView = null;
        target.mType = null;
        target.mLike = null;
        target.mTitle = null;
    }
}
