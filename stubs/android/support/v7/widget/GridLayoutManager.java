// Stand-in for the Android support library (android.support.v7.widget): GridLayoutManager laying items in rows of spans.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

public class GridLayoutManager extends LinearLayoutManager {
    private int mSpanCount;
    private SpanSizeLookup mSpanSizeLookup = new DefaultSpanSizeLookup();

    public GridLayoutManager(Context context, int spanCount) {
        super(context);
        setSpanCount(spanCount);
    }

    public GridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        setSpanCount(spanCount);
    }

    public void setSpanCount(int spanCount) {
        if (spanCount < 1) { throw new IllegalArgumentException("Span count should be at least 1. Provided " + spanCount); }
        mSpanCount = spanCount;
        requestLayout();
    }

    public int getSpanCount() { return mSpanCount; }

    public void setSpanSizeLookup(SpanSizeLookup spanSizeLookup) {
        mSpanSizeLookup = spanSizeLookup;
        requestLayout();
    }

    public SpanSizeLookup getSpanSizeLookup() { return mSpanSizeLookup; }

    @Override
    public void setStackFromEnd(boolean stackFromEnd) {
        if (stackFromEnd) {
            throw new UnsupportedOperationException(
                    "GridLayoutManager does not support stack from end. Consider using reverse layout");
        }
        super.setStackFromEnd(false);
    }

    @Override
    int spans() { return mSpanCount; }

    @Override
    int spanSizeAt(int position, RecyclerView.LayoutParams lp) { return mSpanSizeLookup.getSpanSize(position); }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return getOrientation() == VERTICAL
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

    public static abstract class SpanSizeLookup {
        public abstract int getSpanSize(int position);

        /** Column of the item, found by filling rows from the first item. */
        public int getSpanIndex(int position, int spanCount) {
            int size = getSpanSize(position);
            if (size >= spanCount) { return 0; }
            int index = 0;
            for (int i = 0; i < position; i++) {
                int s = getSpanSize(i);
                index += s;
                if (index == spanCount) {
                    index = 0;
                } else if (index > spanCount) { index = s; }
            }
            return index + size <= spanCount ? index : 0;
        }
    }

    public static final class DefaultSpanSizeLookup extends SpanSizeLookup {
        @Override
        public int getSpanSize(int position) { return 1; }

        @Override
        public int getSpanIndex(int position, int spanCount) { return position % spanCount; }
    }

    public static class LayoutParams extends RecyclerView.LayoutParams {
        public LayoutParams(Context c, AttributeSet attrs) { super(c, attrs); }

        public LayoutParams(int width, int height) { super(width, height); }

        public LayoutParams(ViewGroup.MarginLayoutParams source) { super(source); }

        public LayoutParams(ViewGroup.LayoutParams source) { super(source); }

        public int getSpanIndex() { return mViewHolder == null ? -1 : mViewHolder.mLane; }

        public int getSpanSize() { return mViewHolder == null ? 0 : mViewHolder.mSpan; }
    }
}
