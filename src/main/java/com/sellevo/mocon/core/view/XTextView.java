package com.sellevo.mocon.core.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.sellevo.mocon.R;
import com.sellevo.mocon.core.utils.DisplayUtil;

public class XTextView extends TextView {

    private int mWidth, mColorShadow;
    private Paint mPaint;
    private Context mContext;

    public XTextView(Context context) {
        this(context, null);
    }

    public XTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        mPaint = new Paint();
        mWidth = DisplayUtil.dip2px(mContext, 1f);
        mColorShadow = mContext.getResources().getColor(R.color.text_dark);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int startX = getWidth() / 3;
        int startY = getHeight() / 3;

        // Width and color are set on every draw because the single Paint is switched between the
        // two lines.
        mPaint.setStrokeWidth(mWidth);
        mPaint.setColor(Color.WHITE);
        canvas.drawLine(startX, 0, 0, startY, mPaint);

        mPaint.setStrokeWidth(1);
        mPaint.setColor(mColorShadow);
        canvas.drawLine(startX + mWidth, 0, 0, startY + mWidth, mPaint);
    }
}
