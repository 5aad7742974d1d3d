package com.sellevo.mocon.view;

import android.content.Context;
import android.support.percent.PercentRelativeLayout;
import android.util.AttributeSet;
import android.util.Pair;

import com.sellevo.mocon.core.utils.DisplayUtil;

/**
 * A percent-based relative layout that always measures itself at the full screen size, read once
 * at construction, no matter what size its parent offers.
 */
public class FullScreenPercentRelativeLayout extends PercentRelativeLayout {

    public FullScreenPercentRelativeLayout(Context context) {
        super(context);

        init();
    }

    public FullScreenPercentRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public FullScreenPercentRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    private Pair<Integer, Integer> screenSize;

    private int mScreenWidth;

    private int mScreenHeight;

    private void init() {
        mScreenWidth = DisplayUtil.getScreenWidth(getContext());
        mScreenHeight = DisplayUtil.getScreenHeight(getContext());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Parent constraints are ignored: inside a 300 px tall container the layout still measures
        // at screen height, and its percentage children resolve against the screen dimensions.
        super.onMeasure( MeasureSpec.makeMeasureSpec(mScreenWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(mScreenHeight, MeasureSpec.EXACTLY));
    }

}
