// Stand-in for ultra-pull-to-refresh (in.srain.cube.views.ptr.PtrFrameLayout): pulling the content down past the header's height starts a refresh.
package in.srain.cube.views.ptr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class PtrFrameLayout extends FrameLayout {
    private View header;
    private PtrHandler handler;
    private boolean refreshing, pulling;
    private float downY;
    private int offset;
    private final int touchSlop;

    public PtrFrameLayout(Context context) {
        this(context, null);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setHeaderView(View view) {
        if (header != null) removeView(header);
        header = view;
        if (view != null) {
            if (view.getLayoutParams() == null) view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            addView(view);
            applyOffset();
        }
    }

    public View getHeaderView() {
        return header;
    }

    public void setPtrHandler(PtrHandler handler) {
        this.handler = handler;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /** Starts a refresh as if pulled: asks the handler, shows the header and calls onRefreshBegin. */
    public void autoRefresh() {
        if (refreshing || handler == null || !handler.checkCanDoRefresh(this, getContentView(), header)) return;
        beginRefresh();
    }

    /** Ends the refresh and hides the header. */
    public void refreshComplete() {
        refreshing = false;
        offset = 0;
        applyOffset();
    }

    /** The content: the first child that is not the header. */
    public View getContentView() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != header) return getChildAt(i);
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!refreshing && handler != null && ev.getY() - downY > touchSlop
                        && handler.checkCanDoRefresh(this, getContentView(), header)) {
                    pulling = true;
                }
                break;
        }
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!pulling) return super.onTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                offset = Math.max(0, (int) ((ev.getY() - downY) / 2));
                applyOffset();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pulling = false;
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && offset >= headerHeight()) {
                    beginRefresh();
                } else {
                    offset = 0;
                    applyOffset();
                }
                break;
        }
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        applyOffset();
    }

    private void beginRefresh() {
        refreshing = true;
        offset = headerHeight();
        applyOffset();
        handler.onRefreshBegin(this);
    }

    private int headerHeight() {
        int h = header == null ? 0 : header.getMeasuredHeight();
        return h > 0 ? h : (int) (60 * getResources().getDisplayMetrics().density);
    }

    private void applyOffset() {
        View content = getContentView();
        if (content != null) content.setTranslationY(offset);
        if (header != null) {
            header.setTranslationY(offset - header.getMeasuredHeight());
            header.setVisibility(offset > 0 ? VISIBLE : INVISIBLE);
        }
    }
}
