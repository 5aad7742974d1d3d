package com.sellevo.mocon.core.view.animItem;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

/**
 * @ClassName: VillaItem
 * @Description: 别墅礼物动画：别墅从底部升起并放大，停留时窗户灯光闪烁、星星点点，最后淡出。
 * 别墅图形在构造时用 Canvas 绘制到位图中。
 */
public class VillaItem extends BaseAnimItem {
    public static final int DURATION_IN = 800;
    public static final int DURATION_STAY = 3500;
    public static final int DURATION_OUT = 700;
    public static final int DURATION_TOTAL = DURATION_IN + DURATION_STAY + DURATION_OUT;

    private static final int STAR_COUNT = 12;

    private Bitmap mVilla;
    private final int mVillaX;
    private final int mStayY;
    private final int mStartY;
    private final RectF[] mWindows;
    private final float[][] mStars = new float[STAR_COUNT][3];
    private final Paint mLightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public VillaItem(Context context, int width, int height) {
        mWidth = width;
        mHeight = height;
        int w = Math.max(1, (int) (width * 0.8f));
        int h = Math.max(1, (int) (w * 0.75f));
        mWindows = new RectF[]{
                new RectF(w * 0.22f, h * 0.55f, w * 0.32f, h * 0.68f),
                new RectF(w * 0.68f, h * 0.55f, w * 0.78f, h * 0.68f),
                new RectF(w * 0.22f, h * 0.78f, w * 0.32f, h * 0.91f),
                new RectF(w * 0.68f, h * 0.78f, w * 0.78f, h * 0.91f),
                new RectF(w * 0.45f, h * 0.26f, w * 0.55f, h * 0.36f)};
        mVilla = drawVilla(w, h);
        mVillaX = (width - w) / 2;
        mStayY = (height - h) / 2;
        mStartY = height;
        java.util.Random random = new java.util.Random();
        for (float[] star : mStars) {
            star[0] = random.nextFloat() * width;
            star[1] = random.nextFloat() * Math.max(1, mStayY);
            star[2] = random.nextFloat() * 1000;
        }
        mLightPaint.setColor(0xFFFFE27A);
    }

    private Bitmap drawVilla(int w, int h) {
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        // 草地
        p.setColor(0xFF5DBB63);
        c.drawRoundRect(new RectF(0, h * 0.94f, w, h), h * 0.03f, h * 0.03f, p);
        // 主体与两翼
        p.setColor(0xFFF5EBDD);
        c.drawRect(w * 0.12f, h * 0.45f, w * 0.88f, h * 0.95f, p);
        c.drawRect(w * 0.35f, h * 0.2f, w * 0.65f, h * 0.45f, p);
        // 屋顶
        p.setColor(0xFFC0392B);
        Path roof = new Path();
        roof.moveTo(w * 0.05f, h * 0.47f);
        roof.lineTo(w * 0.5f, h * 0.28f);
        roof.lineTo(w * 0.95f, h * 0.47f);
        roof.close();
        c.drawPath(roof, p);
        Path top = new Path();
        top.moveTo(w * 0.3f, h * 0.22f);
        top.lineTo(w * 0.5f, h * 0.04f);
        top.lineTo(w * 0.7f, h * 0.22f);
        top.close();
        c.drawPath(top, p);
        // 烟囱
        c.drawRect(w * 0.74f, h * 0.3f, w * 0.8f, h * 0.4f, p);
        // 大门
        p.setColor(0xFF8E5B3A);
        c.drawRoundRect(new RectF(w * 0.44f, h * 0.72f, w * 0.56f, h * 0.95f), w * 0.02f, w * 0.02f, p);
        // 窗户（底色，灯光在动画中叠加）
        p.setColor(0xFF6FA8DC);
        for (RectF r : mWindows) {
            c.drawRect(r, p);
        }
        return bmp;
    }

    @Override
    public boolean isEnd() {
        return mIsEnd;
    }

    @Override
    public void draw(Canvas canvas, Paint paint, long time) {
        if (mVilla == null) {
            mIsEnd = true;
            return;
        }
        if (mStartTime == 0) {
            mStartTime = time;
        }
        int duration = (int) (time - mStartTime);
        if (duration > DURATION_TOTAL) {
            clean();
            mIsEnd = true;
            return;
        }
        int alpha = 255;
        float scale = 1;
        int y = mStayY;
        if (duration <= DURATION_IN) {
            float progress = duration * 1.0f / DURATION_IN;
            y = (int) (mStartY + (mStayY - mStartY) * progress);
            scale = 0.5f + 0.5f * progress;
        } else if (duration > DURATION_IN + DURATION_STAY) {
            float progress = (duration - DURATION_IN - DURATION_STAY) * 1.0f / DURATION_OUT;
            alpha = (int) (255 * (1 - progress));
        }

        canvas.save();
        canvas.scale(scale, scale, mVillaX + mVilla.getWidth() / 2f, y + mVilla.getHeight());
        paint.setAlpha(alpha);
        canvas.drawBitmap(mVilla, mVillaX, y, paint);
        if (duration > DURATION_IN) {
            // 窗户灯光依次亮起、闪烁
            for (int i = 0; i < mWindows.length; i++) {
                int a = (int) (alpha * (0.6f + 0.4f * Math.abs(Math.sin((duration + i * 300) / 250.0))));
                mLightPaint.setAlpha(a);
                RectF r = mWindows[i];
                canvas.drawRect(mVillaX + r.left, y + r.top, mVillaX + r.right, y + r.bottom, mLightPaint);
            }
        }
        canvas.restore();

        if (duration > DURATION_IN) {
            for (float[] star : mStars) {
                float twinkle = (float) Math.abs(Math.sin((duration + star[2]) / 200.0));
                mLightPaint.setAlpha((int) (alpha * twinkle));
                canvas.drawCircle(star[0], star[1], 2 + 3 * twinkle, mLightPaint);
            }
        }
        paint.setAlpha(255);
    }

    @Override
    public void clean() {
        if (mVilla != null && !mVilla.isRecycled()) {
            mVilla.recycle();
        }
        mVilla = null;
    }
}
