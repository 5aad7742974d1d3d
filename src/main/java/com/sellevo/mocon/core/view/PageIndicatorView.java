package com.sellevo.mocon.core.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆点页码指示器：initIndicator(页数)，setSelectedPage(当前页)
 */
public class PageIndicatorView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mRadius;
    private final float mGap;
    private int mCount;
    private int mSelected;
    private int mSelectedColor = 0xFFFFFFFF;
    private int mNormalColor = 0x66FFFFFF;

    public PageIndicatorView(Context context) {
        this(context, null);
    }

    public PageIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PageIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        mRadius = 3 * density;
        mGap = 8 * density;
    }

    public void initIndicator(int count) {
        mCount = Math.max(0, count);
        mSelected = 0;
        requestLayout();
        invalidate();
    }

    public void setSelectedPage(int page) {
        if (mCount == 0) {
            return;
        }
        mSelected = Math.max(0, Math.min(page, mCount - 1));
        invalidate();
    }

    public int getSelectedPage() {
        return mSelected;
    }

    public int getCount() {
        return mCount;
    }

    public void setColors(int selectedColor, int normalColor) {
        mSelectedColor = selectedColor;
        mNormalColor = normalColor;
        invalidate();
    }

    private float contentWidth() {
        return mCount == 0 ? 0 : mCount * mRadius * 2 + (mCount - 1) * mGap;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = (int) Math.ceil(contentWidth()) + getPaddingLeft() + getPaddingRight();
        int h = (int) Math.ceil(mRadius * 2) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float x = (getWidth() - contentWidth()) / 2f + mRadius;
        float y = getHeight() / 2f;
        for (int i = 0; i < mCount; i++) {
            mPaint.setColor(i == mSelected ? mSelectedColor : mNormalColor);
            canvas.drawCircle(x, y, mRadius, mPaint);
            x += mRadius * 2 + mGap;
        }
    }
}
