// Stand-in for the Android support library (android.support.v7.widget): RecyclerView that creates and binds a ViewHolder for every adapter item, lays them out through its LayoutManager and shows those in view as children.
package android.support.v7.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "rawtypes"})
public class RecyclerView extends ViewGroup {
    public static final int HORIZONTAL = 0, VERTICAL = 1;
    public static final int NO_POSITION = -1, INVALID_TYPE = -1;
    public static final long NO_ID = -1;
    public static final int SCROLL_STATE_IDLE = 0, SCROLL_STATE_DRAGGING = 1, SCROLL_STATE_SETTLING = 2;
    static final int INVALID_OFFSET = Integer.MIN_VALUE;

    Adapter mAdapter;
    LayoutManager mLayout;
    private ItemAnimator mItemAnimator = new DefaultItemAnimator();
    private final ArrayList<ItemDecoration> mDecorations = new ArrayList<>();
    private final ArrayList<OnScrollListener> mScrollListeners = new ArrayList<>();
    /** One holder per adapter position; children are the holders' views that are in view, in position order. */
    final ArrayList<ViewHolder> mHolders = new ArrayList<>();
    private final SparseArray<ArrayList<ViewHolder>> mPool = new SparseArray<>();
    private final Recycler mRecycler = new Recycler();
    final State mState = new State();
    private boolean mNeedsFill = true, mFullRebind = true, mFresh = true, mWasAtEnd;
    int mOffset;                      // scroll offset along the layout direction
    int mContentMain, mContentCross;  // extent of all laid-out items, set by the LayoutManager
    int mAvailW = -1, mAvailH = -1;   // room the LayoutManager may fill (-1: unbounded)
    private int mPendingPosition = NO_POSITION, mPendingOffset;
    private int mScrollState = SCROLL_STATE_IDLE, mFirstSeen = -2, mLastSeen = -2;
    private final Runnable mSettled = () -> setScrollState(SCROLL_STATE_IDLE);
    private final Rect mTmpRect = new Rect();
    // touch
    private final int mTouchSlop, mMinFling, mMaxFling;
    private VelocityTracker mVelocity;
    private float mDownX, mDownY, mLastX, mLastY;

    private final AdapterDataObserver mObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            mFullRebind = true;
            markDirty();
        }

        @Override
        public void onItemRangeChanged(int start, int count, Object payload) {
            for (int p = start; p < start + count && p < mHolders.size(); p++) {
                ViewHolder h = mHolders.get(p);
                if (h != null) {
                    h.mNeedsBind = true;
                    if (payload != null) { h.mPayloads.add(payload); }
                }
            }
            markDirty();
        }

        @Override
        public void onItemRangeInserted(int start, int count) {
            if (start < 0 || start > mHolders.size()) {
                mFullRebind = true;
            } else {
                mHolders.addAll(start, Collections.nCopies(count, (ViewHolder) null));
                renumber(start);
            }
            markDirty();
        }

        @Override
        public void onItemRangeRemoved(int start, int count) {
            if (start < 0 || start + count > mHolders.size()) {
                mFullRebind = true;
            } else {
                for (int i = 0; i < count; i++) { recycle(mHolders.remove(start)); }
                renumber(start);
            }
            markDirty();
        }

        @Override
        public void onItemRangeMoved(int from, int to, int count) {
            if (from < 0 || to < 0 || from >= mHolders.size() || to >= mHolders.size()) {
                mFullRebind = true;
            } else {
                mHolders.add(to, mHolders.remove(from));
                renumber(0);
            }
            markDirty();
        }
    };

    public RecyclerView(Context context) { this(context, null); }

    public RecyclerView(Context context, AttributeSet attrs) { this(context, attrs, 0); }

    public RecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        ViewConfiguration vc = ViewConfiguration.get(context);
        mTouchSlop = vc.getScaledTouchSlop();
        mMinFling = vc.getScaledMinimumFlingVelocity();
        mMaxFling = vc.getScaledMaximumFlingVelocity();
        setWillNotDraw(false);
        setFocusableInTouchMode(true);
    }

    // ---------------------------------------------------------------- adapter and layout manager

    public void setAdapter(Adapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterAdapterDataObserver(mObserver);
            for (ViewHolder h : mHolders) { recycle(h); }
            mAdapter.onDetachedFromRecyclerView(this);
        }
        mHolders.clear();
        mPool.clear();
        removeAllViewsInLayout();
        mOffset = 0;
        mFresh = true;
        mAdapter = adapter;
        if (adapter != null) {
            adapter.registerAdapterDataObserver(mObserver);
            adapter.onAttachedToRecyclerView(this);
        }
        mFullRebind = true;
        markDirty();
    }

    public Adapter getAdapter() { return mAdapter; }

    public void setLayoutManager(LayoutManager layout) {
        if (layout == mLayout) { return; }
        if (layout != null && layout.mRecyclerView != null) {
            throw new IllegalArgumentException("LayoutManager " + layout + " is already attached to a RecyclerView: "
                    + layout.mRecyclerView);
        }
        if (mLayout != null) { mLayout.mRecyclerView = null; }
        removeAllViewsInLayout();
        mLayout = layout;
        if (layout != null) { layout.mRecyclerView = this; }
        mOffset = 0;
        mFresh = true;
        markDirty();
    }

    public LayoutManager getLayoutManager() { return mLayout; }

    /** Only a hint for the real widget's optimisations; every change is laid out here. */
    public void setHasFixedSize(boolean hasFixedSize) { }

    public void setItemAnimator(ItemAnimator animator) { mItemAnimator = animator; }

    public ItemAnimator getItemAnimator() { return mItemAnimator; }

    public void addItemDecoration(ItemDecoration decor) { addItemDecoration(decor, -1); }

    public void addItemDecoration(ItemDecoration decor, int index) {
        if (index < 0) {
            mDecorations.add(decor);
        } else { mDecorations.add(index, decor); }
        markDirty();
    }

    public void removeItemDecoration(ItemDecoration decor) {
        mDecorations.remove(decor);
        markDirty();
    }

    public void addOnScrollListener(OnScrollListener listener) { mScrollListeners.add(listener); }

    // ---------------------------------------------------------------- holders

    void markDirty() {
        mNeedsFill = true;
        requestLayout();
        invalidate();
    }

    private void renumber(int from) {
        for (int p = Math.max(0, from); p < mHolders.size(); p++) {
            ViewHolder h = mHolders.get(p);
            if (h != null) { h.mPosition = p; }
        }
    }

    private void recycle(ViewHolder h) {
        if (h == null) { return; }
        if (h.itemView.getParent() == this) { removeViewInLayout(h.itemView); }
        h.mPosition = NO_POSITION;
        h.mNeedsBind = true;
        h.mPayloads.clear();
        if (mAdapter != null) { mAdapter.onViewRecycled(h); }
        if (h.itemView.getParent() == null) {
            ArrayList<ViewHolder> list = mPool.get(h.mItemViewType);
            if (list == null) { mPool.put(h.mItemViewType, list = new ArrayList<>()); }
            if (list.size() < 5) { list.add(h); }
        }
    }

    /** Makes the holder list match the adapter: a holder of the right type for every position, each one bound. */
    void sync() {
        int count = mAdapter == null ? 0 : mAdapter.getItemCount();
        if (mHolders.size() != count) { mFullRebind = true; }
        while (mHolders.size() > count) { recycle(mHolders.remove(mHolders.size() - 1)); }
        while (mHolders.size() < count) { mHolders.add(null); }
        boolean all = mFullRebind;
        mFullRebind = false;
        for (int p = 0; p < count; p++) {
            ViewHolder h = mHolders.get(p);
            int type = mAdapter.getItemViewType(p);
            if (h != null && h.mItemViewType != type) {
                recycle(h);
                h = null;
            }
            if (h == null) {
                ArrayList<ViewHolder> pooled = mPool.get(type);
                h = pooled != null && !pooled.isEmpty() ? pooled.remove(pooled.size() - 1) : mAdapter.createViewHolder(this, type);
                mHolders.set(p, h);
            }
            h.mOwner = this;
            h.mPosition = p;
            if (all || h.mNeedsBind) { mAdapter.bindViewHolder(h, p); }
        }
        mState.mItemCount = count;
    }

    /** The holder's view with RecyclerView layout params of the kind the LayoutManager wants. */
    LayoutParams checkParams(ViewHolder h) {
        ViewGroup.LayoutParams p = h.itemView.getLayoutParams();
        LayoutParams lp = p == null ? (LayoutParams) generateDefaultLayoutParams()
                : checkLayoutParams(p) ? (LayoutParams) p : (LayoutParams) generateLayoutParams(p);
        if (lp != p) { h.itemView.setLayoutParams(lp); }
        lp.mViewHolder = h;
        return lp;
    }

    Rect decorInsets(View child, LayoutParams lp) {
        Rect insets = lp.mDecorInsets;
        insets.setEmpty();
        for (ItemDecoration d : mDecorations) {
            mTmpRect.setEmpty();
            d.getItemOffsets(mTmpRect, child, this, mState);
            insets.left += mTmpRect.left;
            insets.top += mTmpRect.top;
            insets.right += mTmpRect.right;
            insets.bottom += mTmpRect.bottom;
        }
        return insets;
    }

    // ---------------------------------------------------------------- measure and layout

    boolean isVertical() { return mLayout == null || mLayout.orientation() == VERTICAL; }

    int viewport() {
        return isVertical() ? getHeight() - getPaddingTop() - getPaddingBottom() : getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private int maxOffset() { return Math.max(0, mContentMain - viewport()); }

    private void fill(int availW, int availH) {
        mWasAtEnd = mOffset >= maxOffset();
        mAvailW = availW;
        mAvailH = availH;
        mNeedsFill = false;
        if (mAdapter == null || mLayout == null) {
            removeAllViewsInLayout();
            mContentMain = mContentCross = 0;
            return;
        }
        sync();
        mLayout.onLayoutChildren(mRecycler, mState);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        fill(MeasureSpec.getMode(widthSpec) == MeasureSpec.UNSPECIFIED ? -1 : MeasureSpec.getSize(widthSpec),
                MeasureSpec.getMode(heightSpec) == MeasureSpec.UNSPECIFIED ? -1 : MeasureSpec.getSize(heightSpec));
        boolean vert = isVertical();
        int w = (vert ? mContentCross : mContentMain) + getPaddingLeft() + getPaddingRight();
        int h = (vert ? mContentMain : mContentCross) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(Math.max(w, getSuggestedMinimumWidth()), widthSpec),
                resolveSize(Math.max(h, getSuggestedMinimumHeight()), heightSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (mNeedsFill) { fill(getWidth(), getHeight()); }
        place(true);
    }

    /** Runs a layout pass now if the adapter changed since the last one (as scrolling needs up-to-date items). */
    void ensureLayout() {
        if (mNeedsFill && (getWidth() > 0 || getHeight() > 0)) {
            fill(getWidth(), getHeight());
            place(true);
        }
    }

    private int anchorShift() {
        int viewport = viewport();
        return mLayout != null && mLayout.anchorsAtEnd() && mContentMain < viewport ? viewport - mContentMain : 0;
    }

    private int offsetToShow(ViewHolder h) {
        int viewport = viewport();
        if (h.mMain < mOffset || h.mMainSize > viewport) { return h.mMain; }
        if (h.mMain + h.mMainSize > mOffset + viewport) { return h.mMain + h.mMainSize - viewport; }
        return mOffset;
    }

    private void place(boolean reportRange) {
        if (mLayout == null) { return; }
        if (mPendingPosition != NO_POSITION) {
            if (mPendingPosition < mHolders.size() && mHolders.get(mPendingPosition) != null) {
                ViewHolder h = mHolders.get(mPendingPosition);
                mOffset = mPendingOffset == INVALID_OFFSET ? offsetToShow(h)
                        : mLayout.reverse() ? h.mMain + h.mMainSize - viewport() + mPendingOffset : h.mMain - mPendingOffset;
            }
            mPendingPosition = NO_POSITION;
        } else if (mLayout.anchorsAtEnd() && (mFresh || mWasAtEnd)) { mOffset = maxOffset(); }
        mOffset = Math.max(0, Math.min(mOffset, maxOffset()));
        mFresh = mFresh && mHolders.isEmpty();
        positionChildren();
        if (reportRange && updateSeen()) { dispatchOnScrolled(0, 0); }
    }

    /** Lays the holders' views out at their places less the scroll offset; those in view become children. */
    private void positionChildren() {
        boolean vert = isVertical();
        int viewport = viewport(), shift = anchorShift();
        int padMain = vert ? getPaddingTop() : getPaddingLeft(), padCross = vert ? getPaddingLeft() : getPaddingTop();
        int index = 0;
        for (ViewHolder h : mHolders) {
            if (h == null) { continue; }
            View v = h.itemView;
            int s = h.mMain - mOffset + shift, e = s + h.mMainSize;
            boolean show = (e > 0 && s < viewport) || (h.mMainSize == 0 && s >= 0 && s <= viewport);
            boolean attached = v.getParent() == this;
            if (!show) {
                if (attached) { removeViewInLayout(v); }
                continue;
            }
            LayoutParams lp = checkParams(h);
            if (!attached) {
                addViewInLayout(v, index, lp, true);
            } else if (getChildAt(index) != v) {
                removeViewInLayout(v);
                addViewInLayout(v, index, lp, true);
            }
            index++;
            Rect d = lp.mDecorInsets;
            int ms = padMain + s + (vert ? d.top + lp.topMargin : d.left + lp.leftMargin);
            int cs = padCross + h.mCross + (vert ? d.left + lp.leftMargin : d.top + lp.topMargin);
            int x = vert ? cs : ms, y = vert ? ms : cs;
            v.layout(x, y, x + v.getMeasuredWidth(), y + v.getMeasuredHeight());
        }
        invalidate();
    }

    private boolean updateSeen() {
        int first = mLayout.findVisible(true, false, -1), last = mLayout.findVisible(false, false, -1);
        boolean changed = first != mFirstSeen || last != mLastSeen;
        mFirstSeen = first;
        mLastSeen = last;
        return changed;
    }

    // ---------------------------------------------------------------- scrolling

    @Override
    public void scrollTo(int x, int y) {
        // as in the real widget: positions come from scrollBy/scrollToPosition, not from the view's own scroll
    }

    @Override
    public void scrollBy(int x, int y) { scrollByInternal(x, y); }

    boolean scrollByInternal(int x, int y) {
        if (mLayout == null) { return false; }
        ensureLayout();
        boolean vert = isVertical();
        int d = vert ? (mLayout.canScrollVertically() ? y : 0) : (mLayout.canScrollHorizontally() ? x : 0);
        int n = Math.max(0, Math.min(mOffset + d, maxOffset()));
        int moved = n - mOffset;
        if (moved == 0) { return false; }
        mOffset = n;
        positionChildren();
        updateSeen();
        dispatchOnScrolled(vert ? 0 : moved, vert ? moved : 0);
        awakenScrollBars();
        return true;
    }

    void jumpTo(int position, int offset) {
        stopScroll();
        mPendingPosition = position;
        mPendingOffset = offset;
        if (getWidth() > 0 || getHeight() > 0) {
            if (mNeedsFill) {
                ensureLayout();
            } else { place(true); }
        }
        requestLayout();
    }

    public void scrollToPosition(int position) {
        if (mLayout != null) { mLayout.scrollToPosition(position); }
    }

    public void smoothScrollToPosition(int position) {
        if (mLayout != null) { mLayout.smoothScrollToPosition(this, mState, position); }
    }

    void smoothTo(int position) {
        ensureLayout();
        if (position < 0 || position >= mHolders.size() || mHolders.get(position) == null || getHeight() == 0) {
            jumpTo(position, INVALID_OFFSET);
            return;
        }
        int d = offsetToShow(mHolders.get(position)) - mOffset;
        settle(isVertical() ? 0 : d, isVertical() ? d : 0);
    }

    /** Moves by (dx, dy) through the settling state, which turns idle on the next turn of the main loop. */
    public void smoothScrollBy(int dx, int dy) {
        if (mLayout == null) { return; }
        settle(mLayout.canScrollHorizontally() ? dx : 0, mLayout.canScrollVertically() ? dy : 0);
    }

    private void settle(int dx, int dy) {
        if (dx == 0 && dy == 0) { return; }
        setScrollState(SCROLL_STATE_SETTLING);
        scrollByInternal(dx, dy);
        post(mSettled);
    }

    public boolean fling(int velocityX, int velocityY) {
        if (mLayout == null) { return false; }
        if (!mLayout.canScrollHorizontally() || Math.abs(velocityX) < mMinFling) { velocityX = 0; }
        if (!mLayout.canScrollVertically() || Math.abs(velocityY) < mMinFling) { velocityY = 0; }
        if (velocityX == 0 && velocityY == 0) { return false; }
        OverScroller scroller = new OverScroller(getContext());
        scroller.fling(0, 0, velocityX, velocityY, -1000000, 1000000, -1000000, 1000000);
        settle(scroller.getFinalX(), scroller.getFinalY());
        return true;
    }

    public void stopScroll() {
        if (mScrollState == SCROLL_STATE_SETTLING) { setScrollState(SCROLL_STATE_IDLE); }
    }

    void setScrollState(int state) {
        removeCallbacks(mSettled);
        if (state == mScrollState) { return; }
        mScrollState = state;
        onScrollStateChanged(state);
        for (OnScrollListener l : new ArrayList<>(mScrollListeners)) { l.onScrollStateChanged(this, state); }
    }

    public void onScrollStateChanged(int state) { }

    public void onScrolled(int dx, int dy) { }

    private void dispatchOnScrolled(int dx, int dy) {
        onScrolled(dx, dy);
        for (OnScrollListener l : new ArrayList<>(mScrollListeners)) { l.onScrolled(this, dx, dy); }
    }

    private int scrollValue(boolean vertical, int value) {
        boolean can = mLayout != null && (vertical ? mLayout.canScrollVertically() : mLayout.canScrollHorizontally());
        return can && isVertical() == vertical ? value : 0;
    }

    @Override
    public int computeVerticalScrollOffset() { return scrollValue(true, mOffset); }

    @Override
    public int computeVerticalScrollExtent() { return scrollValue(true, viewport()); }

    @Override
    public int computeVerticalScrollRange() { return scrollValue(true, mContentMain); }

    @Override
    public int computeHorizontalScrollOffset() { return scrollValue(false, mOffset); }

    @Override
    public int computeHorizontalScrollExtent() { return scrollValue(false, viewport()); }

    @Override
    public int computeHorizontalScrollRange() { return scrollValue(false, mContentMain); }

    // ---------------------------------------------------------------- touch

    private boolean startDragIfNeeded(MotionEvent e) {
        float dx = e.getX() - mDownX, dy = e.getY() - mDownY;
        boolean go = (mLayout.canScrollVertically() && Math.abs(dy) > mTouchSlop)
                || (mLayout.canScrollHorizontally() && Math.abs(dx) > mTouchSlop);
        if (go) {
            mLastX = e.getX();
            mLastY = e.getY();
            setScrollState(SCROLL_STATE_DRAGGING);
            if (getParent() != null) { getParent().requestDisallowInterceptTouchEvent(true); }
        }
        return go;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (mLayout == null) { return false; }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = e.getX();
                mDownY = mLastY = e.getY();
                if (mScrollState == SCROLL_STATE_SETTLING) { setScrollState(SCROLL_STATE_DRAGGING); }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mScrollState != SCROLL_STATE_DRAGGING) { startDragIfNeeded(e); }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mScrollState == SCROLL_STATE_DRAGGING) { setScrollState(SCROLL_STATE_IDLE); }
                break;
        }
        return mScrollState == SCROLL_STATE_DRAGGING;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (mLayout == null || !(mLayout.canScrollVertically() || mLayout.canScrollHorizontally())) { return false; }
        if (mVelocity == null) { mVelocity = VelocityTracker.obtain(); }
        mVelocity.addMovement(e);
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = e.getX();
                mDownY = mLastY = e.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (mScrollState != SCROLL_STATE_DRAGGING) { startDragIfNeeded(e); }
                if (mScrollState == SCROLL_STATE_DRAGGING) {
                    int dx = Math.round(mLastX - e.getX()), dy = Math.round(mLastY - e.getY());
                    mLastX -= dx;
                    mLastY -= dy;
                    scrollByInternal(dx, dy);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mScrollState == SCROLL_STATE_DRAGGING) {
                    mVelocity.computeCurrentVelocity(1000, mMaxFling);
                    boolean flung = e.getActionMasked() == MotionEvent.ACTION_UP
                            && fling((int) -mVelocity.getXVelocity(), (int) -mVelocity.getYVelocity());
                    if (!flung) { setScrollState(SCROLL_STATE_IDLE); }
                }
                mVelocity.recycle();
                mVelocity = null;
                break;
        }
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(mSettled);
        if (mScrollState != SCROLL_STATE_IDLE) { setScrollState(SCROLL_STATE_IDLE); }
    }

    // ---------------------------------------------------------------- drawing

    @Override
    public void onDraw(Canvas c) {
        super.onDraw(c);
        for (ItemDecoration d : mDecorations) { d.onDraw(c, this, mState); }
    }

    @Override
    public void draw(Canvas c) {
        super.draw(c);
        for (ItemDecoration d : mDecorations) { d.onDrawOver(c, this, mState); }
    }

    // ---------------------------------------------------------------- children and holders

    public ViewHolder getChildViewHolder(View child) {
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (p instanceof LayoutParams && ((LayoutParams) p).mViewHolder != null
                && ((LayoutParams) p).mViewHolder.itemView == child) {
            return ((LayoutParams) p).mViewHolder;
        }
        for (ViewHolder h : mHolders) {
            if (h != null && h.itemView == child) { return h; }
        }
        return null;
    }

    public int getChildAdapterPosition(View child) {
        ViewHolder h = getChildViewHolder(child);
        return h == null ? NO_POSITION : h.getAdapterPosition();
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return mLayout != null ? mLayout.generateDefaultLayoutParams()
                : new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return mLayout != null ? mLayout.generateLayoutParams(getContext(), attrs) : new LayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return mLayout != null ? mLayout.generateLayoutParams(p) : LayoutManager.copyParams(p);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams && (mLayout == null || mLayout.checkLayoutParams((LayoutParams) p));
    }

    // ================================================================ nested types

    public static abstract class ViewHolder {
        public final View itemView;
        int mPosition = NO_POSITION, mItemViewType = INVALID_TYPE;
        boolean mNeedsBind = true;
        RecyclerView mOwner;
        final List<Object> mPayloads = new ArrayList<>();
        int mMain, mMainSize, mCross, mLane, mSpan = 1; // where the LayoutManager put the item

        public ViewHolder(View itemView) {
            if (itemView == null) { throw new IllegalArgumentException("itemView may not be null"); }
            this.itemView = itemView;
        }

        public final int getAdapterPosition() { return mOwner == null ? NO_POSITION : mPosition; }

        public final int getLayoutPosition() { return mPosition; }

        public final int getItemViewType() { return mItemViewType; }
    }

    public static abstract class Adapter<VH extends ViewHolder> {
        private final ArrayList<AdapterDataObserver> mObservers = new ArrayList<>();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public void onBindViewHolder(VH holder, int position, List<Object> payloads) { onBindViewHolder(holder, position); }

        public abstract int getItemCount();

        public final VH createViewHolder(ViewGroup parent, int viewType) {
            VH holder = onCreateViewHolder(parent, viewType);
            if (holder == null) {
                throw new IllegalStateException("onCreateViewHolder returned null for view type " + viewType);
            }
            if (holder.itemView.getParent() != null) {
                throw new IllegalStateException("ViewHolder views must not be attached when created.");
            }
            holder.mItemViewType = viewType;
            return holder;
        }

        public final void bindViewHolder(VH holder, int position) {
            holder.mPosition = position;
            List<Object> payloads = new ArrayList<>(holder.mPayloads);
            holder.mPayloads.clear();
            holder.mNeedsBind = false;
            onBindViewHolder(holder, position, payloads);
        }

        public int getItemViewType(int position) { return 0; }

        public long getItemId(int position) { return NO_ID; }

        public void onViewRecycled(VH holder) { }

        public void onAttachedToRecyclerView(RecyclerView recyclerView) { }

        public void onDetachedFromRecyclerView(RecyclerView recyclerView) { }

        public void registerAdapterDataObserver(AdapterDataObserver observer) { mObservers.add(observer); }

        public void unregisterAdapterDataObserver(AdapterDataObserver observer) { mObservers.remove(observer); }

        private void each(java.util.function.Consumer<AdapterDataObserver> call) {
            List<AdapterDataObserver> copy = new ArrayList<>(mObservers);
            Collections.reverse(copy);
            copy.forEach(call);
        }

        public final void notifyDataSetChanged() { each(AdapterDataObserver::onChanged); }

        public final void notifyItemChanged(int position) { notifyItemRangeChanged(position, 1, null); }

        public final void notifyItemChanged(int position, Object payload) { notifyItemRangeChanged(position, 1, payload); }

        public final void notifyItemRangeChanged(int start, int count) { notifyItemRangeChanged(start, count, null); }

        public final void notifyItemRangeChanged(int start, int count, Object payload) {
            each(o -> o.onItemRangeChanged(start, count, payload));
        }

        public final void notifyItemInserted(int position) { notifyItemRangeInserted(position, 1); }

        public final void notifyItemRangeInserted(int start, int count) { each(o -> o.onItemRangeInserted(start, count)); }

        public final void notifyItemRemoved(int position) { notifyItemRangeRemoved(position, 1); }

        public final void notifyItemRangeRemoved(int start, int count) { each(o -> o.onItemRangeRemoved(start, count)); }

        public final void notifyItemMoved(int from, int to) { each(o -> o.onItemRangeMoved(from, to, 1)); }
    }

    public static abstract class AdapterDataObserver {
        public void onChanged() { }

        public void onItemRangeChanged(int positionStart, int itemCount) { }

        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            onItemRangeChanged(positionStart, itemCount);
        }

        public void onItemRangeInserted(int positionStart, int itemCount) { }

        public void onItemRangeRemoved(int positionStart, int itemCount) { }

        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) { }
    }

    public static abstract class OnScrollListener {
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) { }

        public void onScrolled(RecyclerView recyclerView, int dx, int dy) { }
    }

    public static abstract class ItemDecoration {
        public void onDraw(Canvas c, RecyclerView parent, State state) { }

        public void onDrawOver(Canvas c, RecyclerView parent, State state) { }

        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) { outRect.setEmpty(); }
    }

    /** Item animations are not played: changes show at once. */
    public static abstract class ItemAnimator {
    }

    public static class State {
        int mItemCount;

        public int getItemCount() { return mItemCount; }
    }

    public final class Recycler {
        /** The bound view for an adapter position. */
        public View getViewForPosition(int position) {
            if (position < 0 || position >= (mAdapter == null ? 0 : mAdapter.getItemCount())) {
                throw new IndexOutOfBoundsException("Invalid item position " + position);
            }
            if (position >= mHolders.size() || mHolders.get(position) == null || mHolders.get(position).mNeedsBind) {
                sync();
            }
            return mHolders.get(position).itemView;
        }
    }

    public static class LayoutParams extends ViewGroup.MarginLayoutParams {
        ViewHolder mViewHolder;
        final Rect mDecorInsets = new Rect();

        public LayoutParams(Context c, AttributeSet attrs) { super(c, attrs); }

        public LayoutParams(int width, int height) { super(width, height); }

        public LayoutParams(ViewGroup.MarginLayoutParams source) { super(source); }

        public LayoutParams(ViewGroup.LayoutParams source) { super(source); }

        public LayoutParams(LayoutParams source) { super((ViewGroup.MarginLayoutParams) source); }

        public int getViewLayoutPosition() { return mViewHolder == null ? NO_POSITION : mViewHolder.getLayoutPosition(); }
    }

    /**
     * Places items in lanes along the layout direction: one lane (linear), rows of spans (grid) or the shortest
     * column (staggered). The built-in managers say which through the package-private hooks below.
     */
    public static abstract class LayoutManager {
        RecyclerView mRecyclerView;

        int orientation() { return VERTICAL; }

        int spans() { return 1; }

        int spanSizeAt(int position, LayoutParams lp) { return 1; }

        boolean staggered() { return false; }

        boolean reverse() { return false; }

        boolean anchorsAtEnd() { return false; }

        public LayoutParams generateDefaultLayoutParams() {
            return new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        public LayoutParams generateLayoutParams(Context c, AttributeSet attrs) { return new LayoutParams(c, attrs); }

        public LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) { return copyParams(lp); }

        static LayoutParams copyParams(ViewGroup.LayoutParams lp) {
            return lp instanceof ViewGroup.MarginLayoutParams ? new LayoutParams((ViewGroup.MarginLayoutParams) lp) : new LayoutParams(lp);
        }

        public boolean checkLayoutParams(LayoutParams lp) { return lp != null; }

        public boolean canScrollHorizontally() { return false; }

        public boolean canScrollVertically() { return false; }

        public void requestLayout() {
            if (mRecyclerView != null) { mRecyclerView.markDirty(); }
        }

        public int getChildCount() { return mRecyclerView == null ? 0 : mRecyclerView.getChildCount(); }

        public View getChildAt(int index) { return mRecyclerView == null ? null : mRecyclerView.getChildAt(index); }

        public int getItemCount() {
            Adapter a = mRecyclerView == null ? null : mRecyclerView.getAdapter();
            return a == null ? 0 : a.getItemCount();
        }

        public int getPosition(View view) { return ((LayoutParams) view.getLayoutParams()).getViewLayoutPosition(); }

        public View findViewByPosition(int position) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (mRecyclerView.getChildAdapterPosition(child) == position) { return child; }
            }
            return null;
        }

        public void scrollToPosition(int position) {
            if (mRecyclerView != null) { mRecyclerView.jumpTo(position, INVALID_OFFSET); }
        }

        public void smoothScrollToPosition(RecyclerView recyclerView, State state, int position) {
            recyclerView.smoothTo(position);
        }

        /** Measures every item and works out where it goes; the RecyclerView then shows those in view. */
        public void onLayoutChildren(Recycler recycler, State state) {
            RecyclerView rv = mRecyclerView;
            if (rv == null) { return; }
            boolean vert = orientation() == VERTICAL, stag = staggered();
            int spans = Math.max(1, spans());
            int padCross = vert ? rv.getPaddingLeft() + rv.getPaddingRight() : rv.getPaddingTop() + rv.getPaddingBottom();
            int padMain = vert ? rv.getPaddingTop() + rv.getPaddingBottom() : rv.getPaddingLeft() + rv.getPaddingRight();
            int availCross = vert ? rv.mAvailW : rv.mAvailH, availMain = vert ? rv.mAvailH : rv.mAvailW;
            availCross = availCross < 0 ? -1 : Math.max(0, availCross - padCross);
            availMain = availMain < 0 ? -1 : Math.max(0, availMain - padMain);
            float lane = availCross < 0 ? -1 : availCross / (float) spans;
            int[] laneEnd = new int[spans];
            int rowStart = 0, rowEnd = 0, used = spans, widest = 0, maxCross = 0;
            int n = state.getItemCount();
            for (int i = 0; i < n; i++) {
                View v = recycler.getViewForPosition(i);
                ViewHolder h = rv.mHolders.get(i);
                LayoutParams lp = rv.checkParams(h);
                int span = Math.min(spans, Math.max(1, spanSizeAt(i, lp)));
                Rect d = rv.decorInsets(v, lp);
                int crossUsed = vert ? d.left + d.right + lp.leftMargin + lp.rightMargin : d.top + d.bottom + lp.topMargin + lp.bottomMargin;
                int mainUsed = vert ? d.top + d.bottom + lp.topMargin + lp.bottomMargin : d.left + d.right + lp.leftMargin + lp.rightMargin;
                int crossSpec = childSpec(lane < 0 ? -1 : Math.round(lane * span), crossUsed, vert ? lp.width : lp.height, false);
                int mainSpec = childSpec(availMain, mainUsed, vert ? lp.height : lp.width, true);
                if (vert) {
                    v.measure(crossSpec, mainSpec);
                } else { v.measure(mainSpec, crossSpec); }
                int mainSize = (vert ? v.getMeasuredHeight() : v.getMeasuredWidth()) + mainUsed;
                int crossSize = (vert ? v.getMeasuredWidth() : v.getMeasuredHeight()) + crossUsed;
                int laneIdx, start;
                if (stag) {
                    if (span >= spans) {
                        laneIdx = 0;
                        start = 0;
                        for (int e : laneEnd) { start = Math.max(start, e); }
                        java.util.Arrays.fill(laneEnd, start + mainSize);
                    } else {
                        laneIdx = 0;
                        for (int k = 1; k < spans; k++) {
                            if (laneEnd[k] < laneEnd[laneIdx]) { laneIdx = k; }
                        }
                        span = 1;
                        start = laneEnd[laneIdx];
                        laneEnd[laneIdx] = start + mainSize;
                    }
                } else {
                    if (used + span > spans) {
                        rowStart = rowEnd;
                        used = 0;
                    }
                    laneIdx = used;
                    used += span;
                    start = rowStart;
                    rowEnd = Math.max(rowEnd, start + mainSize);
                }
                widest = Math.max(widest, crossSize / span);
                h.mMain = start;
                h.mMainSize = mainSize;
                h.mCross = Math.round(laneIdx * (lane < 0 ? widest : lane));
                h.mLane = laneIdx;
                h.mSpan = span;
                maxCross = Math.max(maxCross, h.mCross + crossSize);
            }
            int content = rowEnd;
            for (int e : laneEnd) { content = Math.max(content, e); }
            rv.mContentMain = content;
            rv.mContentCross = maxCross;
            if (reverse()) {
                for (int i = 0; i < n; i++) {
                    ViewHolder h = rv.mHolders.get(i);
                    h.mMain = content - h.mMain - h.mMainSize;
                }
            }
        }

        /** Measure spec for one side of an item; avail < 0 means unbounded. */
        static int childSpec(int avail, int used, int dim, boolean scrolls) {
            if (dim >= 0) { return MeasureSpec.makeMeasureSpec(dim, MeasureSpec.EXACTLY); }
            if (avail < 0) { return MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED); }
            int size = Math.max(0, avail - used);
            if (dim == ViewGroup.LayoutParams.MATCH_PARENT) {
                return MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
            }
            return scrolls ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED) : MeasureSpec.makeMeasureSpec(size, MeasureSpec.AT_MOST);
        }

        /** Lowest (first) or highest adapter position shown (completely) in view, within one lane if lane >= 0. */
        int findVisible(boolean first, boolean completely, int lane) {
            RecyclerView rv = mRecyclerView;
            if (rv == null) { return NO_POSITION; }
            int viewport = rv.viewport(), shift = rv.anchorShift(), n = rv.mHolders.size();
            for (int k = 0; k < n; k++) {
                ViewHolder h = rv.mHolders.get(first ? k : n - 1 - k);
                if (h == null || h.itemView.getParent() != rv || (lane >= 0 && (lane < h.mLane || lane >= h.mLane + h.mSpan))) {
                    continue;
                }
                int s = h.mMain - rv.mOffset + shift, e = s + h.mMainSize;
                if (completely ? s >= 0 && e <= viewport : (e > 0 && s < viewport) || (h.mMainSize == 0 && s >= 0 && s <= viewport)) {
                    return h.mPosition;
                }
            }
            return NO_POSITION;
        }
    }
}
