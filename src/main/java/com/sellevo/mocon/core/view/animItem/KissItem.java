/*
 * Scatters thirty kiss marks at random spots, each appearing after its own random delay and then
 * growing while fading out over 700 ms. The constructor fixes every mark's position, final scale,
 * tilt and delay. draw measures time from its first call and hands it to drawKiss, which draws
 * only the marks inside their window. Once the latest mark's window ends, the bitmaps are recycled
 * and isEnd turns true.
 */
package com.sellevo.mocon.core.view.animItem;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.sellevo.mocon.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * @ClassName: KissItem
 * @Description: 亲吻
 */
public class KissItem extends BaseAnimItem {
    public static final int DURATION_TOTAL = 700;
    public static final int ITEM_COUNT = 30;

    // 图片组件的起始缩放比例
    private float mStartScale = 0.5f;
    // 图片坐标
    private int mX;
    private int mY;
    private List<Bitmap> mBmps = new ArrayList<>();
    private Bitmap mKiss1;
    private Bitmap mKiss2;
    private int[] mStartX;
    private int[] mStartY;
    private float[] mScale;
    private int[] mDegree;
    private int[] mDelay;
    private int mMaxDelay;

    public KissItem(Context context, int width, int height) {
        mWidth = width;
        mHeight = height;
        Resources res = context.getResources();
        Random random = new Random();
        mKiss1 = BitmapFactory.decodeResource(res, R.drawable.anim_kiss_red);
        mKiss2 = BitmapFactory.decodeResource(res, R.drawable.anim_kiss_pink);
        mBmps.add(mKiss1);
        mBmps.add(mKiss2);
        mStartX = new int[ITEM_COUNT];
        mStartY = new int[ITEM_COUNT];
        mScale = new float[ITEM_COUNT];
        mDegree = new int[ITEM_COUNT];
        mDelay = new int[ITEM_COUNT];
        for (int i = 0; i < ITEM_COUNT; i++) {
            // Positions keep the red bitmap inside the view; Random.nextInt throws if the view is
            // not larger than that bitmap in both directions.
            mStartX[i] = random.nextInt(mWidth - mKiss1.getWidth());
            mStartY[i] = random.nextInt(mHeight - mKiss1.getHeight());
            // Final scale is 0.5 to 1.1 in steps of 0.1, tilt is -30 to 29 degrees, and delay is 0
            // to 4200 ms in steps of 200.
            mScale[i] = (float) (mStartScale + random.nextInt(7) * 0.1f);
            mDegree[i] = random.nextInt(60) - 30;
            mDelay[i] = random.nextInt(22) * 200;
            // The largest delay sets when the whole effect ends.
            if (mDelay[i] > mMaxDelay) {
                mMaxDelay = mDelay[i];
            }
        }
    }

    @Override
    public void draw(Canvas canvas, Paint paint, long time) {
        if (mStartTime == 0) {
            mStartTime = time;
        }
        // 计算出当前达到的是哪一帧
        int duration = (int) (time - mStartTime);
        // Runs until the last-starting mark has had its full 700 ms; the paint alpha is saved and
        // restored around drawing.
        if (duration <= mMaxDelay + DURATION_TOTAL) {
            int alpha = paint.getAlpha();
            drawKiss(canvas, paint, duration);
            paint.setAlpha(alpha);
        } else {
            clean();
            mIsEnd = true;
        }
    }

    private void drawKiss(Canvas canvas, Paint paint, int duration) {
        Bitmap bmp;
        // 设置alpha起点、终点值、使用时间
        for (int i = 0; i < ITEM_COUNT; i++) {
            // 设置图片的当前位置和大小
            if (duration < mDelay[i]) {
                continue;
            }
            float progress = (duration - mDelay[i]) * 1.0f / DURATION_TOTAL;
            if(progress > 1) {
                continue;
            }
            bmp = mKiss1;
            // Even-indexed marks use mKiss2, odd ones mKiss1.
            if (i % 2 == 0) {
                bmp = mKiss2;
            }
            // Alpha falls from 255 to 0 while scale grows from 0.5 to the mark's own scale; e.g.
            // delay 400, duration 750 and scale 0.9 give progress 0.5, alpha 127 and scale 0.7.
            int a = (int) (255 * (1 - progress));
            float scale = (float) ((mScale[i] - mStartScale) * progress + mStartScale);
            mX = mStartX[i];
            mY = mStartY[i];
            paint.setAlpha(a);
            canvas.save();
            // Rotation and scale both pivot on the bitmap's bottom-right corner, and save/restore
            // keeps each mark's transform separate.
            canvas.rotate(mDegree[i], mX + bmp.getWidth(), mY + bmp.getHeight());
            canvas.scale(scale, scale, mX + bmp.getWidth(), mY + bmp.getHeight());
            canvas.drawBitmap(bmp, mX, mY, paint);
            canvas.restore();
        }
    }

    @Override
    public void clean() {
        // Recycles both bitmaps; drawing must stop after this.
        for (Bitmap bmp : mBmps) {
            if (bmp != null && !bmp.isRecycled()) {
                bmp.recycle();
            }
        }
        mBmps.clear();
    }
}
