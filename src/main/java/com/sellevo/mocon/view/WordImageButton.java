package com.sellevo.mocon.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageButton;

/**
 * 只以图片示意的按钮：在图片上写出它的字（android:contentDescription，或与所示图片同名的字符串），
 * 图片换了（setImageResource），字随之换。布局里替代 ImageView / ImageButton。
 */
public class WordImageButton extends ImageButton {
    private static final String ANDROID = "http://schemas.android.com/apk/res/android";
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public WordImageButton(Context context, AttributeSet attrs) {
        super(context, attrs, 0); // 不要按钮底框，与 ImageView 一样
        setFocusable(false); // 列表项里不抢点击
        mPaint.setColor(Color.WHITE);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getResources().getDisplayMetrics()));
        mPaint.setShadowLayer(2, 0, 0, Color.BLACK);
        if (getContentDescription() == null && attrs != null) {
            setWordOf(attrs.getAttributeResourceValue(ANDROID, "src", 0));
        }
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        setWordOf(resId);
    }

    private void setWordOf(int resId) {
        if (resId != 0) {
            int word = getResources().getIdentifier(getResources().getResourceEntryName(resId), "string", getContext().getPackageName());
            if (word != 0) {
                setContentDescription(getResources().getString(word));
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getDrawable() != null && getContentDescription() != null) {
            canvas.drawText(getContentDescription().toString(), getWidth() / 2f,
                    (getHeight() - mPaint.ascent() - mPaint.descent()) / 2f, mPaint);
        }
    }
}
