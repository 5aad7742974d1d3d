package com.sellevo.mocon.core.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * 网格分隔线：每个 item 的右侧和底部留出分隔线宽度并画线
 */
public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {
    private static final int DEFAULT_COLOR = 0xFFE5E5E5;
    private final int mSize;
    private static final ViewGroup.MarginLayoutParams NO_MARGIN = new ViewGroup.MarginLayoutParams(0, 0);
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DividerGridItemDecoration(Context context, float widthDp) {
        this(context, widthDp, DEFAULT_COLOR);
    }

    /**
     * @param widthDp 分隔线宽度（dp）
     * @param color   颜色值（非资源 id）
     */
    public DividerGridItemDecoration(Context context, float widthDp, int color) {
        float density = context.getResources().getDisplayMetrics().density;
        mSize = Math.max(1, Math.round(widthDp * density));
        mPaint.setColor(color);
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, mSize, mSize);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            ViewGroup.MarginLayoutParams lp = child.getLayoutParams() instanceof ViewGroup.MarginLayoutParams
                    ? (ViewGroup.MarginLayoutParams) child.getLayoutParams() : NO_MARGIN;
            int left = child.getLeft() - lp.leftMargin;
            int top = child.getTop() - lp.topMargin;
            int right = child.getRight() + lp.rightMargin;
            int bottom = child.getBottom() + lp.bottomMargin;
            // 底部横线（含右下角）与右侧竖线
            c.drawRect(left, bottom, right + mSize, bottom + mSize, mPaint);
            c.drawRect(right, top, right + mSize, bottom, mPaint);
        }
    }
}
