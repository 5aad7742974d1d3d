package com.sellevo.mocon.core.view.recyclerView;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.StaggeredGridLayoutManager;

/**
 * 支持 SpanSizeLookup 的瀑布流 LayoutManager：
 * lookup 返回的跨度 >= spanCount 的位置（如 header / footer）整行显示。
 */
public class ExStaggeredGridLayoutManager extends StaggeredGridLayoutManager {
    private GridLayoutManager.SpanSizeLookup mSpanSizeLookup;

    public ExStaggeredGridLayoutManager(int spanCount, int orientation) {
        super(spanCount, orientation);
    }

    public void setSpanSizeLookup(GridLayoutManager.SpanSizeLookup spanSizeLookup) {
        mSpanSizeLookup = spanSizeLookup;
        requestLayout();
    }

    public GridLayoutManager.SpanSizeLookup getSpanSizeLookup() {
        return mSpanSizeLookup;
    }

    /**
     * 该位置是否占满一整行
     */
    public boolean isFullSpan(int position) {
        return mSpanSizeLookup != null && position >= 0 && mSpanSizeLookup.getSpanSize(position) >= getSpanCount();
    }
}
