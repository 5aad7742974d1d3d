package com.sellevo.mocon.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * 竖排文字：从右向左分列、每列自上而下排字，列高不够时换到左边下一列，遇到换行符也换列。
 */
public class TextViewVertical extends View {
    private final TextPaint mPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private CharSequence mText = "";
    private float mLineSpacing;

    public TextViewVertical(Context context) {
        this(context, null);
    }

    public TextViewVertical(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(0xFF333333);
        setTextSize(16);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public CharSequence getText() {
        return mText;
    }

    public void setText(String text) {
        mText = text == null ? "" : text;
        requestLayout();
        invalidate();
    }

    /** 字号（sp） */
    public void setTextSize(float sp) {
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics()));
        mLineSpacing = mPaint.getTextSize() * 0.4f;
        requestLayout();
        invalidate();
    }

    public void setTextColor(int color) {
        mPaint.setColor(color);
        invalidate();
    }

    private float charHeight() {
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        float h = fm.descent - fm.ascent;
        return h > 0 ? h : mPaint.getTextSize();
    }

    private float columnWidth() {
        return mPaint.getTextSize() + mLineSpacing;
    }

    /** 按可用高度计算列数 */
    private int columnCount(float availableHeight) {
        int perColumn = Math.max(1, (int) (availableHeight / charHeight()));
        int columns = 0;
        int inColumn = 0;
        for (int i = 0; i < mText.length(); i++) {
            char c = mText.charAt(i);
            if (c == '\n' || inColumn == perColumn) {
                columns++;
                inColumn = 0;
                if (c == '\n') {
                    continue;
                }
            }
            inColumn++;
        }
        return mText.length() == 0 ? 0 : columns + 1;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        float chars = 0;
        for (int i = 0, run = 0; i < mText.length(); i++) {
            run = mText.charAt(i) == '\n' ? 0 : run + 1;
            chars = Math.max(chars, run);
        }
        int wanted = (int) Math.ceil(chars * charHeight()) + getPaddingTop() + getPaddingBottom();
        if (heightMode == MeasureSpec.UNSPECIFIED || (heightMode == MeasureSpec.AT_MOST && wanted < height)) {
            height = wanted;
        }
        float available = height - getPaddingTop() - getPaddingBottom();
        int w = (int) Math.ceil(columnCount(available) * columnWidth()) + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float ch = charHeight();
        float ascent = -mPaint.getFontMetrics().ascent;
        float available = getHeight() - getPaddingTop() - getPaddingBottom();
        int perColumn = Math.max(1, (int) (available / ch));
        float x = getWidth() - getPaddingRight() - columnWidth() / 2f;
        float y = getPaddingTop();
        int inColumn = 0;
        for (int i = 0; i < mText.length(); i++) {
            char c = mText.charAt(i);
            if (c == '\n' || inColumn == perColumn) {
                x -= columnWidth();
                y = getPaddingTop();
                inColumn = 0;
                if (c == '\n') {
                    continue;
                }
            }
            canvas.drawText(String.valueOf(c), x, y + ascent, mPaint);
            y += ch;
            inColumn++;
        }
    }
}
