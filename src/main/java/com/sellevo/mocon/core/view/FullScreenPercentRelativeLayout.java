/*
 * FrameLayout that ignores the size its parent offers. It always measures itself at the full
 * screen size minus the status bar in portrait, and at the screen size with width and height
 * swapped in landscape. Screen and status bar sizes are read once at construction.
 */
package com.sellevo.mocon.core.view;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.util.Pair;
import android.widget.FrameLayout;

import com.sellevo.mocon.core.utils.DisplayUtil;

public class FullScreenPercentRelativeLayout extends FrameLayout {

    private int mScreenWidth;
    private int statusBarHeight;
    private int mScreenHeight;
    private Pair<Integer, Integer> screenSize;

    public FullScreenPercentRelativeLayout(Context context) {
        super(context);
        init();
    }

    public FullScreenPercentRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FullScreenPercentRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Read once. The landscape branch of onMeasure swaps these values rather than reading them
     * again.
     */
    private void init(){
        mScreenWidth = DisplayUtil.getScreenWidth(getContext());
        statusBarHeight = DisplayUtil.getStatusHeight(getContext());
        mScreenHeight = DisplayUtil.getScreenHeight(getContext());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
            // Example: a 1080x1920 screen with a 72 px status bar measures exactly 1080 by 1848.
            super.onMeasure(MeasureSpec.makeMeasureSpec(mScreenWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(mScreenHeight - statusBarHeight, MeasureSpec.EXACTLY));
        }else {
            // The same screen in landscape measures 1920 by 1080, with no status bar subtracted.
            super.onMeasure(MeasureSpec.makeMeasureSpec(mScreenHeight, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(mScreenWidth, MeasureSpec.EXACTLY));
        }

    }
}
