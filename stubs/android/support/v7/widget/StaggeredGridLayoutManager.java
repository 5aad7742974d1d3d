// Stand-in for the Android support library (android.support.v7.widget): StaggeredGridLayoutManager putting each item in the shortest column.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

public class StaggeredGridLayoutManager extends RecyclerView.LayoutManager {
    public static final int HORIZONTAL = 0, VERTICAL = 1;

    private int mSpanCount, mOrientation;

    public StaggeredGridLayoutManager(int spanCount, int orientation) {
        setOrientation(orientation);
        setSpanCount(spanCount);
    }

    public void setSpanCount(int spanCount) {
        if (spanCount < 1) { throw new IllegalArgumentException("Span count should be at least 1. Provided " + spanCount); }
        mSpanCount = spanCount;
        requestLayout();
    }

    public int getSpanCount() { return mSpanCount; }

    public void setOrientation(int orientation) {
        if (orientation != HORIZONTAL && orientation != VERTICAL) {
            throw new IllegalArgumentException("invalid orientation.");
        }
        mOrientation = orientation;
        requestLayout();
    }

    @Override
    int orientation() { return mOrientation; }

    @Override
    int spans() { return mSpanCount; }

    @Override
    int spanSizeAt(int position, RecyclerView.LayoutParams lp) {
        return lp instanceof LayoutParams && ((LayoutParams) lp).isFullSpan() ? mSpanCount : 1;
    }

    @Override
    boolean staggered() { return true; }

    @Override
    public boolean canScrollHorizontally() { return mOrientation == HORIZONTAL; }

    @Override
    public boolean canScrollVertically() { return mOrientation == VERTICAL; }

    public void scrollToPositionWithOffset(int position, int offset) {
        if (mRecyclerView != null) { mRecyclerView.jumpTo(position, offset); }
    }

    private int[] perSpan(int[] into, boolean first, boolean completely) {
        if (into == null) {
            into = new int[mSpanCount];
        } else if (into.length < mSpanCount) {
            throw new IllegalArgumentException("Provided int[]'s size must be more than or equal to span count. Expected:"
                    + mSpanCount + ", array size:" + into.length);
        }
        for (int i = 0; i < mSpanCount; i++) { into[i] = findVisible(first, completely, i); }
        return into;
    }

    public int[] findLastVisibleItemPositions(int[] into) { return perSpan(into, false, false); }

    public int[] findLastCompletelyVisibleItemPositions(int[] into) { return perSpan(into, false, true); }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return mOrientation == VERTICAL
                ? new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                : new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(Context c, AttributeSet attrs) {
        return new LayoutParams(c, attrs);
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
        return lp instanceof ViewGroup.MarginLayoutParams ? new LayoutParams((ViewGroup.MarginLayoutParams) lp) : new LayoutParams(lp);
    }

    @Override
    public boolean checkLayoutParams(RecyclerView.LayoutParams lp) { return lp instanceof LayoutParams; }

    public static class LayoutParams extends RecyclerView.LayoutParams {
        private boolean mFullSpan;

        public LayoutParams(Context c, AttributeSet attrs) { super(c, attrs); }

        public LayoutParams(int width, int height) { super(width, height); }

        public LayoutParams(ViewGroup.MarginLayoutParams source) { super(source); }

        public LayoutParams(ViewGroup.LayoutParams source) { super(source); }

        /** A full-span item takes a whole row across all columns. */
        public void setFullSpan(boolean fullSpan) { mFullSpan = fullSpan; }

        public boolean isFullSpan() { return mFullSpan; }

        public final int getSpanIndex() { return mViewHolder == null ? -1 : mViewHolder.mLane; }
    }
}
