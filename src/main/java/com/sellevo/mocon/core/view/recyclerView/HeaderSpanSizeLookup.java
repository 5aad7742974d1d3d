package com.sellevo.mocon.core.view.recyclerView;

import android.support.v7.widget.GridLayoutManager;

/**
 * header / footer 占满一行，其余 item 占一列
 */
public class HeaderSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    private final HFRecyclerViewAdapter adapter;
    private final int spanCount;

    public HeaderSpanSizeLookup(HFRecyclerViewAdapter adapter, int spanCount) {
        this.adapter = adapter;
        this.spanCount = Math.max(1, spanCount);
    }

    @Override
    public int getSpanSize(int position) {
        return adapter != null && (adapter.isHeader(position) || adapter.isFooter(position)) ? spanCount : 1;
    }
}
