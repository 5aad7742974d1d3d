// Stand-in for the Android support library (android.support.v4.view): ViewPager that lays its adapter's pages side by side and pages between them.
package android.support.v4.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class ViewPager extends ViewGroup {
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SETTLING = 2;

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    public static class SimpleOnPageChangeListener implements OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

        @Override
        public void onPageSelected(int position) { }

        @Override
        public void onPageScrollStateChanged(int state) { }
    }

    private static final class Item {
        final Object object;
        int position;

        Item(Object object, int position) {
            this.object = object;
            this.position = position;
        }
    }

    private PagerAdapter mAdapter;
    private int mCurItem;
    private int mOffscreenPageLimit = 1;
    private final ArrayList<Item> mItems = new ArrayList<>();
    private final List<OnPageChangeListener> mListeners = new ArrayList<>();
    private OnPageChangeListener mListener;
    private boolean mNeedsPopulate = true, mPopulating;
    private int mLaidOutWidth = -1;
    private int mScrollState = SCROLL_STATE_IDLE;
    private final Runnable mSettled = () -> setScrollState(SCROLL_STATE_IDLE);
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() { dataSetChanged(); }

        @Override
        public void onInvalidated() { dataSetChanged(); }
    };
    // touch
    private final int mTouchSlop, mMinFling;
    private float mDownX, mDownY, mLastX;
    private boolean mDragging;
    private VelocityTracker mVelocity;

    public ViewPager(Context context) { this(context, null); }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration vc = ViewConfiguration.get(context);
        mTouchSlop = vc.getScaledPagingTouchSlop();
        mMinFling = vc.getScaledMinimumFlingVelocity();
        setFocusable(true);
    }

    public void setAdapter(PagerAdapter adapter) {
        PagerAdapter old = mAdapter;
        if (old != null) {
            old.unregisterDataSetObserver(mObserver);
            old.startUpdate(this);
            for (Item ii : mItems) { old.destroyItem(this, ii.position, ii.object); }
            old.finishUpdate(this);
            mItems.clear();
            removeAllViews();
            super.scrollTo(0, 0);
        }
        mAdapter = adapter;
        mCurItem = 0;
        if (adapter != null) {
            adapter.registerDataSetObserver(mObserver);
            requestPopulate();
        }
    }

    public PagerAdapter getAdapter() { return mAdapter; }

    public int getCurrentItem() { return mCurItem; }

    public void setCurrentItem(int item) { setCurrentItem(item, mLaidOutWidth > 0); }

    public void setCurrentItem(int item, boolean smoothScroll) {
        if (mAdapter == null || mAdapter.getCount() <= 0) { return; }
        item = Math.max(0, Math.min(item, mAdapter.getCount() - 1));
        boolean changed = item != mCurItem;
        mCurItem = item;
        if (changed) {
            requestPopulate();
            dispatchSelected(item);
        }
        if (getPageWidth() > 0) { scrollToPage(item, smoothScroll && changed); }
    }

    public void setOffscreenPageLimit(int limit) {
        limit = Math.max(1, limit);
        if (limit != mOffscreenPageLimit) {
            mOffscreenPageLimit = limit;
            requestPopulate();
        }
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) { mListeners.add(listener); }

    public void removeOnPageChangeListener(OnPageChangeListener listener) { mListeners.remove(listener); }

    @Deprecated
    public void setOnPageChangeListener(OnPageChangeListener listener) { mListener = listener; }

    private List<OnPageChangeListener> listeners() {
        List<OnPageChangeListener> all = new ArrayList<>();
        if (mListener != null) { all.add(mListener); }
        all.addAll(mListeners);
        return all;
    }

    private void dispatchSelected(int position) {
        for (OnPageChangeListener l : listeners()) { l.onPageSelected(position); }
    }

    private void dispatchScrolled() {
        int w = getPageWidth();
        if (w <= 0) { return; }
        int x = getScrollX();
        int position = x / w;
        int px = x - position * w;
        for (OnPageChangeListener l : listeners()) { l.onPageScrolled(position, px / (float) w, px); }
    }

    private void setScrollState(int state) {
        removeCallbacks(mSettled);
        if (state != mScrollState) {
            mScrollState = state;
            for (OnPageChangeListener l : listeners()) { l.onPageScrollStateChanged(state); }
        }
    }

    private int getPageWidth() { return getWidth() - getPaddingLeft() - getPaddingRight(); }

    /** Moves to a page: at once, or (smooth) through the settling state, which turns idle on the next loop turn. */
    private void scrollToPage(int item, boolean smooth) {
        populateIfNeeded();
        if (smooth) { setScrollState(SCROLL_STATE_SETTLING); }
        super.scrollTo(item * getPageWidth(), 0);
        dispatchScrolled();
        if (smooth || mScrollState != SCROLL_STATE_IDLE) { post(mSettled); }
    }

    private void requestPopulate() {
        mNeedsPopulate = true;
        if (mLaidOutWidth > 0) { populateIfNeeded(); }
        requestLayout();
    }

    private void populateIfNeeded() {
        if (mNeedsPopulate && !mPopulating) { populate(); }
    }

    private Item itemAt(int position) {
        for (Item ii : mItems) {
            if (ii.position == position) { return ii; }
        }
        return null;
    }

    /** Pages within the offscreen limit of the current one exist; the others are destroyed. */
    void populate() {
        mNeedsPopulate = false;
        if (mAdapter == null) { return; }
        mPopulating = true;
        try {
            int n = mAdapter.getCount();
            if (n == 0) {
                mCurItem = 0;
            } else { mCurItem = Math.max(0, Math.min(mCurItem, n - 1)); }
            int from = Math.max(0, mCurItem - mOffscreenPageLimit), to = Math.min(n - 1, mCurItem + mOffscreenPageLimit);
            mAdapter.startUpdate(this);
            for (int i = mItems.size() - 1; i >= 0; i--) {
                Item ii = mItems.get(i);
                if (ii.position < from || ii.position > to) {
                    mItems.remove(i);
                    mAdapter.destroyItem(this, ii.position, ii.object);
                }
            }
            for (int p = from; p <= to; p++) {
                if (itemAt(p) == null) { mItems.add(new Item(mAdapter.instantiateItem(this, p), p)); }
            }
            Item cur = itemAt(mCurItem);
            mAdapter.setPrimaryItem(this, mCurItem, cur == null ? null : cur.object);
            mAdapter.finishUpdate(this);
        } finally { mPopulating = false; }
    }

    void dataSetChanged() {
        if (mAdapter == null) { return; }
        boolean started = false;
        for (int i = mItems.size() - 1; i >= 0; i--) {
            Item ii = mItems.get(i);
            int pos = mAdapter.getItemPosition(ii.object);
            if (pos == PagerAdapter.POSITION_NONE) {
                if (!started) {
                    mAdapter.startUpdate(this);
                    started = true;
                }
                mItems.remove(i);
                mAdapter.destroyItem(this, ii.position, ii.object);
            } else if (pos != PagerAdapter.POSITION_UNCHANGED) { ii.position = pos; }
        }
        if (started) { mAdapter.finishUpdate(this); }
        int old = mCurItem;
        mCurItem = Math.max(0, Math.min(mCurItem, mAdapter.getCount() - 1));
        requestPopulate();
        if (old != mCurItem && mAdapter.getCount() > 0) { dispatchSelected(mCurItem); }
    }

    private Item infoForChild(View child) {
        for (Item ii : mItems) {
            if (mAdapter.isViewFromObject(child, ii.object)) { return ii; }
        }
        return null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        populateIfNeeded();
        int w = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int h = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                child.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int w = getPageWidth();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) { continue; }
            Item ii = mAdapter == null ? null : infoForChild(child);
            int left = getPaddingLeft() + (ii == null ? 0 : ii.position * w);
            child.layout(left, getPaddingTop(), left + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
        }
        if (w != mLaidOutWidth) {
            mLaidOutWidth = w;
            super.scrollTo(mCurItem * w, 0);
            dispatchScrolled();
        }
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        if (mAdapter == null) { return false; }
        int x = getScrollX(), w = getPageWidth();
        return direction < 0 ? x > 0 : x < (mAdapter.getCount() - 1) * w;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getX();
                mDownY = ev.getY();
                mDragging = false;
                if (mScrollState == SCROLL_STATE_SETTLING) { startDrag(); }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - mDownX, dy = ev.getY() - mDownY;
                if (!mDragging && Math.abs(dx) > mTouchSlop && Math.abs(dx) * 0.5f > Math.abs(dy)) {
                    mLastX = ev.getX();
                    startDrag();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                break;
        }
        return mDragging;
    }

    private void startDrag() {
        mDragging = true;
        if (getParent() != null) { getParent().requestDisallowInterceptTouchEvent(true); }
        setScrollState(SCROLL_STATE_DRAGGING);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mAdapter == null || mAdapter.getCount() == 0) { return false; }
        if (mVelocity == null) { mVelocity = VelocityTracker.obtain(); }
        mVelocity.addMovement(ev);
        float x = ev.getX();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = x;
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && Math.abs(x - mDownX) > mTouchSlop) {
                    mLastX = x;
                    startDrag();
                }
                if (mDragging) {
                    int max = (mAdapter.getCount() - 1) * getPageWidth();
                    int nx = (int) Math.max(0, Math.min(max, getScrollX() + mLastX - x));
                    mLastX = x;
                    super.scrollTo(nx, 0);
                    dispatchScrolled();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mVelocity.computeCurrentVelocity(1000);
                    float v = mVelocity.getXVelocity();
                    int w = Math.max(1, getPageWidth());
                    float pos = getScrollX() / (float) w;
                    int target = ev.getActionMasked() == MotionEvent.ACTION_CANCEL ? mCurItem
                            : Math.abs(v) > mMinFling ? (v < 0 ? (int) pos + 1 : (int) pos) : Math.round(pos);
                    mDragging = false;
                    target = Math.max(0, Math.min(target, mAdapter.getCount() - 1));
                    boolean changed = target != mCurItem;
                    mCurItem = target;
                    if (changed) {
                        mNeedsPopulate = true;
                        dispatchSelected(target);
                    }
                    scrollToPage(target, true);
                }
                mVelocity.recycle();
                mVelocity = null;
                break;
        }
        return true;
    }
}
