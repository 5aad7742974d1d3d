// Stand-in for list-visibility-utils (com.volokh.danylo.visibility_utils.scroll_utils.RecyclerViewItemPositionGetter): position-to-view lookup in a RecyclerView.
package com.volokh.danylo.visibility_utils.scroll_utils;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class RecyclerViewItemPositionGetter implements ItemsPositionGetter {
    private final LinearLayoutManager layoutManager;

    public RecyclerViewItemPositionGetter(LinearLayoutManager layoutManager, RecyclerView recyclerView) {
        this.layoutManager = layoutManager;
    }

    @Override
    public View getViewForPosition(int position) {
        return layoutManager == null ? null : layoutManager.findViewByPosition(position);
    }
}
