package com.sellevo.mocon.core.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

/**
 * 网格/瀑布流等间距：列之间留 spacing（dp），行之间留 spacing；includeEdge 时四周也留。
 * 整行显示的 item（header / footer）不留左右间距。
 */
public class ExtensionGridItemDecoration extends RecyclerView.ItemDecoration {
    private final int mSpacing;
    private final boolean mIncludeEdge;

    public ExtensionGridItemDecoration(Context context, int spacingDp, boolean includeEdge) {
        mSpacing = Math.round(spacingDp * context.getResources().getDisplayMetrics().density);
        mIncludeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, 0);
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        int spanCount = 1;
        int spanIndex = 0;
        boolean fullSpan = false;
        if (lm instanceof GridLayoutManager) {
            GridLayoutManager glm = (GridLayoutManager) lm;
            spanCount = glm.getSpanCount();
            GridLayoutManager.SpanSizeLookup lookup = glm.getSpanSizeLookup();
            spanIndex = lookup.getSpanIndex(position, spanCount);
            fullSpan = lookup.getSpanSize(position) >= spanCount;
        } else if (lm instanceof StaggeredGridLayoutManager) {
            spanCount = ((StaggeredGridLayoutManager) lm).getSpanCount();
            if (view.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
                StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
                fullSpan = lp.isFullSpan();
                spanIndex = Math.max(0, lp.getSpanIndex());
            }
        } else if (lm instanceof LinearLayoutManager && ((LinearLayoutManager) lm).getOrientation() == LinearLayoutManager.HORIZONTAL) {
            // 水平列表：item 之间留水平间距
            outRect.right = mSpacing;
            if (mIncludeEdge && position == 0) {
                outRect.left = mSpacing;
            }
            return;
        }
        if (fullSpan) {
            if (mIncludeEdge) {
                outRect.bottom = mSpacing;
            }
            return;
        }
        if (mIncludeEdge) {
            outRect.left = mSpacing - spanIndex * mSpacing / spanCount;
            outRect.right = (spanIndex + 1) * mSpacing / spanCount;
        } else {
            outRect.left = spanIndex * mSpacing / spanCount;
            outRect.right = mSpacing - (spanIndex + 1) * mSpacing / spanCount;
        }
        outRect.bottom = mSpacing;
    }
}
