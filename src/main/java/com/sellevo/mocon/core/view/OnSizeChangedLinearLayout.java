/*
 * Linear layout that reports every size change to a listener and, from the new height, judges
 * whether the soft keyboard is showing. A second listener can watch touch events before normal
 * interception runs.
 */
package com.sellevo.mocon.core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.sellevo.mocon.core.utils.DisplayUtil;

public class OnSizeChangedLinearLayout extends LinearLayout {
    private OnResizeListener mListener;
    /**
     * The screen height is read once, when the view is built, and is not updated afterwards.
     */
    private int screenHeight = DisplayUtil.getScreenHeight(getContext());

    public void setOnResizeListener(OnResizeListener l) {
        mListener = l;
    }

    public interface OnResizeListener {
        public void onResize(int w, int h, int oldw, int oldh);

        public void onSoftKeyboardShow(boolean isSoftKeyboardShow);
    }

    public OnSizeChangedLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mListener != null) {
            mListener.onResize(w, h, oldw, oldh);
            // The keyboard counts as shown when the layout is more than a quarter of the screen
            // shorter than the screen. With a 1920 px screen, a height of 1100 leaves 820, which
            // is above 480, so the result is true.
            mListener.onSoftKeyboardShow(screenHeight - h > screenHeight / 4);
        }
    }

    private OnInterceptTouchListener onInterceptTouchListener;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (onInterceptTouchListener != null) {
            // The listener's return value is ignored; LinearLayout still decides whether to
            // intercept.
            onInterceptTouchListener.onInterceptTouchEvent(ev);
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * @param onInterceptTouchListener the onInterceptTouchListener to set
     */
    public void setOnInterceptTouchListener(OnInterceptTouchListener onInterceptTouchListener) {
        this.onInterceptTouchListener = onInterceptTouchListener;
    }

    public interface OnInterceptTouchListener {
        boolean onInterceptTouchEvent(MotionEvent ev);
    }


}
