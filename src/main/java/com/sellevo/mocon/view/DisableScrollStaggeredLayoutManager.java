package com.sellevo.mocon.view;

import android.support.v7.widget.StaggeredGridLayoutManager;


/**
 * A staggered grid layout manager that reports it can never scroll vertically.
 */
public class DisableScrollStaggeredLayoutManager extends StaggeredGridLayoutManager {

    public DisableScrollStaggeredLayoutManager(int spanCount, int orientation) {
        super(spanCount, orientation);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
