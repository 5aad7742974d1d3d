/*
 * Renders a user level as a badge: the number in white 11dp text, a 10dp tier icon to its left,
 * and a tier background chosen by level range. The instance method also sizes and positions the
 * view itself. The static method applies the same icon, background, padding and text to any
 * TextView without touching its layout. Both use the same tiers: below 20 star, below 40 moon,
 * below 60 sun, below 80 diamond, otherwise crown.
 */
package com.sellevo.mocon.core.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellevo.mocon.R;
import com.sellevo.mocon.core.utils.DisplayUtil;

public class LevelTextView extends TextView{
	private int rankImgSize;
	private Context mContext;
	/**
	 * Left margin in dp used by the one-argument showUserLevel.
	 */
	private int DEFUALT_LEFT_MARGIN = 4;
	
	public LevelTextView(Context context) {
        super(context);
        mContext=context;
        init(context);
	}
	
	public LevelTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext=context;
        init(context);
    }

    public LevelTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext=context;
        init(context);
    }
    
    public void init(Context context){
    	setTextSize(TypedValue.COMPLEX_UNIT_DIP,11);
		setTextColor(Color.WHITE);
		// Tier icons are drawn as 10dp squares.
		rankImgSize = DisplayUtil.dip2px(context,10);
    }
    
    public void showUserLevel(int level){
    	showUserLevel(level, DEFUALT_LEFT_MARGIN);
    }
    
    public void showUserLevel(int level,int leftMarign){
    	// The WRAP_CONTENT and MATCH_PARENT given here are replaced by a fixed 30dp by 14dp badge;
    	// these are LinearLayout params, which suit a LinearLayout parent.
    	LinearLayout.LayoutParams linearParams= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.MATCH_PARENT);
		linearParams.width=DisplayUtil.dip2px(mContext,30);
		linearParams.height=DisplayUtil.dip2px(mContext,14);
		linearParams.setMargins(DisplayUtil.dip2px(mContext,leftMarign), 0, 0, 0);
		setLayoutParams(linearParams);
		setGravity(Gravity.CENTER_VERTICAL);
		setPadding(DisplayUtil.dip2px(mContext,3), 0, 0, 0);
		setIncludeFontPadding(false);
		
		int DrawablePadding;
		// Levels above 9 get a 2dp gap between icon and number, and smaller levels get 5dp.
		if(level>9)
			DrawablePadding = DisplayUtil.dip2px(mContext, 2);
		else 
			DrawablePadding = DisplayUtil.dip2px(mContext, 5);
		setCompoundDrawablePadding(DrawablePadding);
		int resId , bgId ;
		if (level < 20) {
			resId = R.drawable.rank_star;
			bgId = R.drawable.level_one_bg;
		} else if (level < 40) {
			resId = R.drawable.rank_moon;
			bgId= R.drawable.level_two_bg;
		} else if (level < 60) {
			resId = R.drawable.rank_sun;
			bgId= R.drawable.level_three_bg;
		} else if (level < 80) {
			resId = R.drawable.rank_diamond;
			bgId =  R.drawable.level_four_bg;
		} else {
			resId = R.drawable.rank_crown;
			bgId=  R.drawable.level_five_bg;
		}
		Drawable rankImg = mContext.getResources().getDrawable(resId);
		// setCompoundDrawables uses the drawable's existing bounds, so they must be set first or
		// the icon has no size.
		rankImg.setBounds(0, 0, rankImgSize, rankImgSize);
		setCompoundDrawables(rankImg, null, null, null);
		setBackgroundResource(bgId);
		setText(String.valueOf(level));
    }
    
    

    /**
     * Same styling as the instance method for any TextView; that view's layout params, text size
     * and text colour are left as they are.
     */
    public static void showUserLevel(Context mContext, TextView levelTextView,int level){
    	int rankImgSize = DisplayUtil.dip2px(mContext,10);
		
		int DrawablePadding;
		if(level>9)
			DrawablePadding = DisplayUtil.dip2px(mContext, 2);
		else 
			DrawablePadding = DisplayUtil.dip2px(mContext, 5);
		levelTextView.setCompoundDrawablePadding(DrawablePadding);
		int resId , bgId ;
		if (level < 20) {
			resId = R.drawable.rank_star;
			bgId = R.drawable.level_one_bg;
		} else if (level < 40) {
			resId = R.drawable.rank_moon;
			bgId= R.drawable.level_two_bg;
		} else if (level < 60) {
			resId = R.drawable.rank_sun;
			bgId= R.drawable.level_three_bg;
		} else if (level < 80) {
			resId = R.drawable.rank_diamond;
			bgId =  R.drawable.level_four_bg;
		} else {
			resId = R.drawable.rank_crown;
			bgId=  R.drawable.level_five_bg;
		}
		Drawable rankImg = mContext.getResources().getDrawable(resId);
		rankImg.setBounds(0, 0, rankImgSize, rankImgSize);
		levelTextView.setCompoundDrawables(rankImg, null, null, null);
		levelTextView.setBackgroundResource(bgId);
		levelTextView.setText(String.valueOf(level));
    }
}
