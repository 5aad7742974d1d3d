// Stand-in for the Android support library (android.support.v7.widget): LinearLayoutManager laying items in one vertical or horizontal line.
package android.support.v7.widget;

import android.content.Context;
import android.view.ViewGroup;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public static final int HORIZONTAL = 0, VERTICAL = 1;
    public static final int INVALID_OFFSET = Integer.MIN_VALUE;

    private int mOrientation;
    private boolean mReverseLayout, mStackFromEnd;

    public LinearLayoutManager(Context context) { this(context, VERTICAL, false); }

    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        setOrientation(orientation);
        mReverseLayout = reverseLayout;
    }

    public void setOrientation(int orientation) {
        if (orientation != HORIZONTAL && orientation != VERTICAL) {
            throw new IllegalArgumentException("invalid orientation:" + orientation);
        }
        mOrientation = orientation;
        requestLayout();
    }

    public int getOrientation() { return mOrientation; }

    public void setStackFromEnd(boolean stackFromEnd) {
        mStackFromEnd = stackFromEnd;
        requestLayout();
    }

    @Override
    int orientation() { return mOrientation; }

    @Override
    boolean reverse() { return mReverseLayout; }

    @Override
    boolean anchorsAtEnd() { return mStackFromEnd != mReverseLayout; }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean canScrollHorizontally() { return mOrientation == HORIZONTAL; }

    @Override
    public boolean canScrollVertically() { return mOrientation == VERTICAL; }

    /** Scrolls so that the item's start edge is {@code offset} pixels from the list's start edge. */
    public void scrollToPositionWithOffset(int position, int offset) {
        if (mRecyclerView != null) { mRecyclerView.jumpTo(position, offset); }
    }

    public int findFirstVisibleItemPosition() { return findVisible(true, false, -1); }

    public int findFirstCompletelyVisibleItemPosition() { return findVisible(true, true, -1); }

    public int findLastVisibleItemPosition() { return findVisible(false, false, -1); }

    public int findLastCompletelyVisibleItemPosition() { return findVisible(false, true, -1); }
}
