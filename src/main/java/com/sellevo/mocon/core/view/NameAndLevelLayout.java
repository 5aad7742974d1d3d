/*
 * Horizontal, centred row that shows a user name in a plain TextView followed by a LevelTextView
 * badge, both created in code when the view is built. Callers style and fill the name through one
 * of two setUserName overloads and pass the level to the badge through setUserLevel.
 */
package com.sellevo.mocon.core.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 名字 等级组合
 */
public class NameAndLevelLayout extends LinearLayout {

    private Context mContext;
    private TextView mTv_name;
    private LevelTextView mTv_level;

    public NameAndLevelLayout(Context context) {
        super(context);
        init(context);
    }

    public NameAndLevelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NameAndLevelLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Every constructor funnels here, so both children always exist and are added in
     * name-then-level order. Font padding is turned off on the name so it lines up with the badge.
     */
    private void init(Context context) {
        setOrientation(HORIZONTAL);
        mContext = context;
        mTv_name = new TextView(context);
        mTv_name.setIncludeFontPadding(false);
        mTv_level = new LevelTextView(context);

        setGravity(Gravity.CENTER);
        addView(mTv_name);
        addView(mTv_level);
    }

    public void setUserName(String userName, int textSize, String colorString) {
        if (null != mTv_name) {
            // The size is read as dip, so 14 gives 14dp at any screen density.
            mTv_name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
            // The colour comes from a colour string here, while the other overload takes a colour
            // resource id.
            int textColor = Color.parseColor(colorString);
            mTv_name.setTextColor(textColor);
            mTv_name.setText(userName);
        }
    }

    public void setUserName(String userName, int textSize, int colorId) {
        if (null != mTv_name) {
            mTv_name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
            int textColor = mContext.getResources().getColor(colorId);
            mTv_name.setTextColor(textColor);
            mTv_name.setText(userName);
        }
    }

    public void setUserLevel(int level) {
        if (null != mTv_level) {
            mTv_level.showUserLevel(level);
        }
    }
}
