// Stand-in for the Android support library (android.support.v4.widget): pull-down-to-refresh container around one child.
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ProgressBar;

public class SwipeRefreshLayout extends ViewGroup {
    public interface OnRefreshListener { void onRefresh(); }

    private OnRefreshListener mListener;
    private boolean mRefreshing, mBeingDragged;
    private final ProgressBar mProgress;
    private final int mTouchSlop, mIndicatorSize;
    private final float mTriggerDistance;
    private float mDownY;

    public SwipeRefreshLayout(Context context) { this(context, null); }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        float density = getResources().getDisplayMetrics().density;
        mIndicatorSize = (int) (40 * density);
        mTriggerDistance = 64 * density;
        mProgress = new ProgressBar(context);
        mProgress.setVisibility(GONE);
        addView(mProgress);
        setChildrenDrawingOrderEnabled(true);
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        int p = indexOfChild(mProgress); // the indicator is drawn over the content
        if (p < 0) { return i; }
        return i == childCount - 1 ? p : i >= p ? i + 1 : i;
    }

    public void setOnRefreshListener(OnRefreshListener listener) { mListener = listener; }

    /** Shows or hides the refresh indicator; like the real widget it does not call the listener. */
    public void setRefreshing(boolean refreshing) {
        mRefreshing = refreshing;
        mProgress.setTranslationY(0);
        mProgress.setVisibility(refreshing ? VISIBLE : GONE);
    }

    public boolean isRefreshing() { return mRefreshing; }

    /**
     * What a completed pull gesture does: starts refreshing and calls the listener (if enabled and not refreshing
     * already). Tests may call it instead of dragging.
     */
    public void pullToRefresh() {
        if (isEnabled() && !mRefreshing) {
            setRefreshing(true);
            if (mListener != null) { mListener.onRefresh(); }
        }
    }

    private View getTarget() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != mProgress) { return getChildAt(i); }
        }
        return null;
    }

    public boolean canChildScrollUp() {
        View target = getTarget();
        return target != null && target.canScrollVertically(-1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        View target = getTarget();
        if (target != null) {
            target.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getMeasuredHeight() - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY));
        }
        int s = MeasureSpec.makeMeasureSpec(mIndicatorSize, MeasureSpec.EXACTLY);
        mProgress.measure(s, s);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View target = getTarget();
        if (target != null) {
            target.layout(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + target.getMeasuredWidth(),
                    getPaddingTop() + target.getMeasuredHeight());
        }
        int left = (getWidth() - mIndicatorSize) / 2;
        mProgress.layout(left, getPaddingTop(), left + mIndicatorSize, getPaddingTop() + mIndicatorSize);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled() || mRefreshing || canChildScrollUp()) { return false; }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mBeingDragged && ev.getY() - mDownY > mTouchSlop) { mBeingDragged = true; }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mBeingDragged = false;
                break;
        }
        return mBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled() || mRefreshing || canChildScrollUp()) { return false; }
        float pulled = (ev.getY() - mDownY) * 0.5f;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mBeingDragged && ev.getY() - mDownY > mTouchSlop) { mBeingDragged = true; }
                if (mBeingDragged) {
                    mProgress.setVisibility(pulled > 0 ? VISIBLE : GONE);
                    mProgress.setTranslationY(Math.min(pulled, mTriggerDistance));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean pull = mBeingDragged && ev.getActionMasked() == MotionEvent.ACTION_UP && pulled > mTriggerDistance;
                mBeingDragged = false;
                if (pull) {
                    pullToRefresh();
                } else { setRefreshing(false); }
                return true;
        }
        return true;
    }
}
