package com.sellevo.mocon.core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Scroller;

/**
 * 下拉弹性容器：内容（列表）在顶部时可继续下拉，露出顶部的加载圈，松手回弹；
 * 列表在底部且允许时可上拉回弹。是否到顶/到底由调用方的监听器判断。
 */
public class PullDownView extends LinearLayout {
    /** 列表是否已滚到顶部 */
    public interface OnListViewTopListener {
        boolean getIsListViewToTop();
    }

    /** 列表是否已滚到底部 */
    public interface OnListViewBottomListener {
        boolean getIsListViewToBottom();
    }

    private static final float RESISTANCE = 0.5f;
    private static final int SHOW_TOP_DURATION = 600;

    private final Scroller mScroller;
    private final int mTouchSlop;
    private final int mTopViewHeight;
    private ProgressBar mTopView;
    private OnListViewTopListener mTopListener;
    private OnListViewBottomListener mBottomListener;
    private boolean mTopViewInitialize;
    private boolean mCloseTopAllowRefresh = true;
    private boolean mHasBottomViewWithoutScroll;
    private float mDownY;
    private float mLastY;
    private int mDragging; // 0 无，1 下拉，-1 上拉

    private final Runnable mHideTop = new Runnable() {
        @Override
        public void run() {
            smoothScrollTo(0);
        }
    };

    public PullDownView(Context context) {
        this(context, null);
    }

    public PullDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mScroller = new Scroller(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTopViewHeight = Math.round(40 * context.getResources().getDisplayMetrics().density);
    }

    /**
     * 是否在顶部放置加载圈（隐藏在内容上方，下拉时露出）
     */
    public void setTopViewInitialize(boolean initialize) {
        mTopViewInitialize = initialize;
        if (initialize && mTopView == null) {
            mTopView = new ProgressBar(getContext());
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, mTopViewHeight);
            lp.gravity = Gravity.CENTER_HORIZONTAL;
            lp.topMargin = -mTopViewHeight;
            addView(mTopView, 0, lp);
        } else if (!initialize && mTopView != null) {
            removeView(mTopView);
            mTopView = null;
        }
    }

    /**
     * 下拉超过加载圈高度松手时，是否停留显示加载圈一会儿（false 时直接回弹）
     */
    public void setIsCloseTopAllowRefersh(boolean allow) {
        mCloseTopAllowRefresh = allow;
    }

    /**
     * 列表在底部时是否允许上拉回弹
     */
    public void setHasbottomViewWithoutscroll(boolean has) {
        mHasBottomViewWithoutScroll = has;
    }

    public void setOnListViewTopListener(OnListViewTopListener listener) {
        mTopListener = listener;
    }

    public void setOnListViewBottomListener(OnListViewBottomListener listener) {
        mBottomListener = listener;
    }

    /**
     * 露出顶部加载圈，稍后自动收起
     */
    public void startTopScroll() {
        if (mTopView == null || mDragging != 0) {
            return;
        }
        removeCallbacks(mHideTop);
        smoothScrollTo(-mTopViewHeight);
        postDelayed(mHideTop, SHOW_TOP_DURATION);
    }

    public boolean isTopViewShowing() {
        return getScrollY() < 0;
    }

    private void smoothScrollTo(int y) {
        mScroller.forceFinished(true);
        mScroller.startScroll(0, getScrollY(), 0, y - getScrollY(), 300);
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(0, mScroller.getCurrY());
            postInvalidateOnAnimation();
        }
    }

    private boolean canPullDown() {
        return mTopListener != null && mTopListener.getIsListViewToTop();
    }

    private boolean canPullUp() {
        return mHasBottomViewWithoutScroll && mBottomListener != null && mBottomListener.getIsListViewToBottom();
    }

    /** 根据手指位移决定是否开始下拉/上拉，返回是否进入拖动 */
    private boolean checkStartDrag(MotionEvent ev) {
        float dy = ev.getY() - mDownY;
        if (dy > mTouchSlop && canPullDown()) {
            mDragging = 1;
        } else if (dy < -mTouchSlop && canPullUp()) {
            mDragging = -1;
        }
        if (mDragging != 0) {
            mLastY = ev.getY();
            removeCallbacks(mHideTop);
            mScroller.forceFinished(true);
        }
        return mDragging != 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = mLastY = ev.getY();
                mDragging = 0;
                return false;
            case MotionEvent.ACTION_MOVE:
                return mDragging != 0 || checkStartDrag(ev);
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = mLastY = ev.getY();
                mDragging = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mDragging == 0 && !checkStartDrag(ev)) {
                    return true;
                }
                int offset = Math.round((ev.getY() - mLastY) * RESISTANCE);
                mLastY = ev.getY();
                int y = getScrollY() - offset;
                // 下拉时 scrollY <= 0，上拉时 scrollY >= 0
                y = mDragging > 0 ? Math.min(0, y) : Math.max(0, y);
                scrollTo(0, y);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging == 0) {
                    return true;
                }
                boolean pastTop = mDragging > 0 && -getScrollY() >= mTopViewHeight;
                mDragging = 0;
                if (pastTop && mCloseTopAllowRefresh && mTopView != null) {
                    smoothScrollTo(-mTopViewHeight);
                    postDelayed(mHideTop, SHOW_TOP_DURATION);
                } else {
                    smoothScrollTo(0);
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mHideTop);
        super.onDetachedFromWindow();
    }
}
