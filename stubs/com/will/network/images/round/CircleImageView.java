// Stand-in for the com.will.network helper library: an ImageView drawn as a circle, with a "V" badge for
// verified users (setIsShowVip with a value above 0).
package com.will.network.images.round;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CircleImageView extends ImageView {
    private final Path mClip = new Path();
    private final Paint mBadge = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mVip;

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mBadge.setTextAlign(Paint.Align.CENTER);
        mBadge.setFakeBoldText(true);
    }

    /** @param vSign the user's verification sign; above 0 shows the badge */
    public void setIsShowVip(int vSign) {
        if (mVip != vSign) {
            mVip = vSign;
            invalidate();
        }
    }

    public int getIsShowVip() {
        return mVip;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = Math.min(cx, cy);
        mClip.reset();
        mClip.addCircle(cx, cy, r, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(mClip);
        super.onDraw(canvas);
        canvas.restore();
        if (mVip > 0 && r > 0) {
            float br = r / 3.5f, bx = cx + r * 0.7071f - br / 2, by = cy + r * 0.7071f - br / 2;
            mBadge.setColor(Color.rgb(255, 176, 0));
            canvas.drawCircle(bx, by, br, mBadge);
            mBadge.setColor(Color.WHITE);
            mBadge.setTextSize(br * 1.4f);
            canvas.drawText("V", bx, by - (mBadge.ascent() + mBadge.descent()) / 2, mBadge);
        }
    }
}
