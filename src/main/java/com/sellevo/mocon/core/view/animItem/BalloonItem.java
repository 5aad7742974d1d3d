/*
 * Plays a balloon gift animation of about 7.5 seconds on a canvas supplied by the caller. The
 * constructor decodes all bitmaps and precomputes positions from the view size. Each draw call
 * measures milliseconds since the first call and draws five side balloons rising linearly, then
 * one main balloon rising in three eased phases, each with cycling flame frames; the main balloon
 * also has an alternating passenger frame. The shared Paint's alpha is capped per layer and
 * restored afterwards, and everything fades out over the last 500 ms. Once elapsed time passes
 * DURATION_TOTAL the bitmaps are recycled, isEnd turns true, and draw must not be called again.
 */
package com.sellevo.mocon.core.view.animItem;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.sellevo.mocon.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: BalloonItem
 * @Description: 礼物特效
 */
public class BalloonItem extends BaseAnimItem {
    /**
     * Flame frames, drawn one per draw call in this order and wrapped back to the first after the
     * last.
     */
    private static final int ICON_FIRE_IDS[] = {
            R.drawable.anim_balloon_fire01,
            R.drawable.anim_balloon_fire02,
            R.drawable.anim_balloon_fire03,
            R.drawable.anim_balloon_fire04,
            R.drawable.anim_balloon_fire05,
            R.drawable.anim_balloon_fire06,
            R.drawable.anim_balloon_fire07,
            R.drawable.anim_balloon_fire08,
            R.drawable.anim_balloon_fire09,
            R.drawable.anim_balloon_fire10,
    };

    /**
     * Minimum milliseconds between switches of the passenger frame in drawBalloon.
     */
    public static final int PERIOD_PERSON_MOVIE = 100;
    /**
     * Main balloon phases: rising for DURATION_IN, easing through DURATION_SLOW, then accelerating
     * off screen until DURATION_TOTAL (1000 + 5000 + 1500 ms).
     */
    public static final int DURATION_IN = 1000;
    public static final int DURATION_SLOW = 5000;
    public static final int DURATION_OUT = 1000;
    public static final int DURATION_TOTAL = 7500;
    public static final int DURATION_FLY = 7000;
    /**
     * Length of the closing fade, which starts at DURATION_TOTAL minus this value (7000 ms).
     */
    public static final int DURATION_FADE_OUT = 500;

    // 图片组件的缩放比例，默认为1，表示无变化
    private float mScale = 1;
    /**
     * Alpha cap for every flame frame, so flames stay slightly translucent even when the paint is
     * fully opaque.
     */
    private int mAlphaFire = 200;
    // 图片坐标
    private int mX;
    private int mY;
    /**
     * Bitmaps recycled by clean; the flame frames are held separately in mFires.
     */
    private List<Bitmap> mBmps = new ArrayList<>();
    private Bitmap mBalloon;
    private Bitmap mPerson1;
    private Bitmap mPerson2;
    private Bitmap mBalloonPink;
    private Bitmap mBalloonOrange;
    private Bitmap mBalloonBlue;
    private Bitmap mFires[];
    private int mMainX;
    private int mStartY;
    private int mSlowY;
    private int mFastY;
    private int mDestY;
    /**
     * Next flame frame for the main balloon; it is wrapped to 0 before use in drawBalloon.
     */
    private int mFireIndex;
    /**
     * Per-side-balloon settings, all indexed in step with mBalloons (five entries): x, upward
     * offset from the shared y, flame position as fractions of balloon size, alpha cap, balloon
     * scale and extra flame scale.
     */
    private int[] mOtherX;
    private int[] mOtherYOffest;
    private float[] mOtherFireRatioX;
    private float[] mOtherFireRatioY;
    private int[] mOtherAlpha;
    private float[] mOtherScale;
    private float[] mOtherFireScale;
    private Bitmap mBalloons[];
    /**
     * Current flame frame of each side balloon, advanced independently of mFireIndex.
     */
    private int[] mOtherFireIndex;
    /**
     * Passenger frame counter, whose parity picks the bitmap, and the elapsed time of its last
     * switch.
     */
    private int mPersonCount;
    private long mPersonTime;
    private DecelerateInterpolator mInterpolatorD;
    private AccelerateInterpolator mInterpolatorA;

    public BalloonItem(Context context, int width, int height) {
        mWidth = width;
        mHeight = height;

        Resources res = context.getResources();
        mBalloon = BitmapFactory.decodeResource(res, R.drawable.anim_balloon_main);
        mPerson1 = BitmapFactory.decodeResource(res, R.drawable.anim_balloon_person1);
        mPerson2 = BitmapFactory.decodeResource(res, R.drawable.anim_balloon_person2);
        mBalloonPink = BitmapFactory.decodeResource(res, R.drawable.anim_balloon_pink);
        mBalloonOrange = BitmapFactory.decodeResource(res, R.drawable.anim_balloon_orange);
        mBalloonBlue = BitmapFactory.decodeResource(res, R.drawable.anim_balloon_blue);
        mBmps.add(mBalloon);
        mBmps.add(mPerson1);
        mBmps.add(mPerson2);
        mBmps.add(mBalloonPink);
        mBmps.add(mBalloonOrange);
        mBmps.add(mBalloonBlue);
        mFires = new Bitmap[ICON_FIRE_IDS.length];

        int index = 0;
        for (int id : ICON_FIRE_IDS) {
            mFires[index] = BitmapFactory.decodeResource(res, id);
            index++;
        }
        // The main balloon is centered in x. Its y waypoints start fully below the bottom edge,
        // reach four fifths of the height, slow to just above the middle, and end half above the
        // top edge; e.g. height 1000 and balloon height 300 give 1300, 800, 400 and -150.
        mMainX = (mWidth - mBalloon.getWidth()) / 2;
        mStartY = mHeight + mBalloon.getHeight();
        mSlowY = mHeight * 4 / 5;
        mFastY = mHeight / 2 - mBalloon.getHeight() / 3;
        mDestY = -mBalloon.getHeight() / 2;

        // The last side balloon sits flush with the right edge using the pink bitmap's width,
        // which is also its bitmap in mBalloons.
        mOtherX = new int[]{mWidth / 20, mWidth / 10, mWidth / 3, mWidth * 2 / 3, mWidth - mBalloonPink.getWidth()};
        mOtherYOffest = new int[]{0, mHeight / 6, mHeight / 4, mHeight / 8, mHeight / 20};
        mOtherFireRatioX = new float[]{0.33f, 0.38f, 0.33f, 0.34f, 0.38f};
        mOtherFireRatioY = new float[]{0.65f, 0.69f, 0.66f, 0.64f, 0.695f};
        mOtherAlpha = new int[]{255, 255, 255, 180, 255};
        mOtherScale = new float[]{1f, 0.5f, 0.5f, 1f, 1f};
        mOtherFireScale = new float[]{0.48f, 0.66f, 0.46f, 0.47f, 0.65f};
        mBalloons = new Bitmap[]{mBalloonOrange, mBalloonPink, mBalloonOrange, mBalloonBlue, mBalloonPink};
        mOtherFireIndex = new int[5];

        mInterpolatorD = new DecelerateInterpolator();
        mInterpolatorA = new AccelerateInterpolator();
    }

    @Override
    public void draw(Canvas canvas, Paint paint, long time) {
        // The first call fixes the start, so elapsed time counts from the first frame drawn.
        if (mStartTime == 0) {
            mStartTime = time;
        }

        // 计算出当前达到的是哪一帧
        int duration = (int) (time - mStartTime);
        int a = 255;
        // During the last 500 ms alpha drops linearly from 255 to 0; e.g. duration 7250 gives
        // progressA 0.5 and a = 127, and values past 7500 clamp to 0.
        if (duration > DURATION_TOTAL - DURATION_FADE_OUT) {
            float progressA = (duration - DURATION_TOTAL + DURATION_FADE_OUT) * 1.0f / DURATION_FADE_OUT;
            a = (int) (255 * (1 - progressA));
            if (a < 0) {
                a = 0;
            }
        }
        paint.setAlpha(a);

        float progress = duration * 1.0f / DURATION_TOTAL;
        // 线性插值运算
        mY = (int) ((mDestY - mStartY) * progress + mStartY);
        // Side balloons are drawn first so the main balloon appears on top of them.
        drawOtherBalloon(canvas, paint, mY, duration);
        paint.setAlpha(a);

        // Phase 1: linear rise from mStartY to mSlowY over the first second.
        if (duration <= DURATION_IN) {
            progress = duration * 1.0f / DURATION_IN;
            mX = mMainX;
            mY = (int) ((mSlowY - mStartY) * progress + mStartY);
            drawBalloon(canvas, paint, mX, mY, mBalloon, duration);
        } else if (duration <= DURATION_IN + DURATION_SLOW) {
            progress = (duration - DURATION_IN) * 1.0f / DURATION_SLOW;
            progress = mInterpolatorD.getInterpolation(progress);
            mX = mMainX;
            mY = (int) ((mFastY - mSlowY) * progress + mSlowY);
            drawBalloon(canvas, paint, mX, mY, mBalloon, duration);
        } else if (duration <= DURATION_TOTAL) {
            progress = (duration - DURATION_IN - DURATION_SLOW) * 1.0f / (DURATION_TOTAL - DURATION_IN - DURATION_SLOW);
            progress = mInterpolatorA.getInterpolation(progress);
            mX = mMainX;
            mY = (int) ((mDestY - mFastY) * progress + mFastY);
            drawBalloon(canvas, paint, mX, mY, mBalloon, duration);
        } else {
            clean();
            mIsEnd = true;
        }
    }

    /**
     * Draws one balloon bitmap at (x, y) with its passenger and, at set times, its flame, each
     * placed by fractions of the balloon bitmap's size.
     */
    private void drawBalloon(Canvas canvas, Paint paint, int x, int y, Bitmap bmp, int duration) {
        canvas.drawBitmap(bmp, x, y, paint);
        // The passenger frame flips only after more than PERIOD_PERSON_MOVIE ms since the last
        // flip, so it alternates at most about every 100 ms whatever the frame rate.
        if (duration - mPersonTime > PERIOD_PERSON_MOVIE) {
            mPersonTime = duration;
            mPersonCount++;
        }
        if (mPersonCount % 2 == 0) {
            canvas.drawBitmap(mPerson1, x + bmp.getWidth() * 0.45f, y + bmp.getHeight() * 0.87f, paint);
        } else {
            canvas.drawBitmap(mPerson2, x + bmp.getWidth() * 0.45f, y + bmp.getHeight() * 0.87f, paint);
        }

        // The flame shows only during the first 2000 ms and after 5200 ms; in between only the
        // balloon and passenger are drawn.
        if (duration < 2000 || duration > 5200) {
            // Alpha is capped at mAlphaFire only for the flame and restored after, so a fading
            // paint below 200 keeps its lower value.
            int a = paint.getAlpha();
            if (a > mAlphaFire) {
                paint.setAlpha(mAlphaFire);
            }
            // Wraps before use, since the index was advanced past the end on the previous call.
            if (mFireIndex >= mFires.length) {
                mFireIndex = 0;
            }
            canvas.drawBitmap(mFires[mFireIndex], x + bmp.getWidth() * 0.44f, y + bmp.getHeight() * 0.71f, paint);
            mFireIndex++;
            paint.setAlpha(a);
        }
    }

    /**
     * Draws the five side balloons at the shared y, each raised by its offset and scaled about its
     * own center, each with its own scaled flame.
     */
    private void drawOtherBalloon(Canvas canvas, Paint paint, int y, int duration) {
        // The entry alpha is restored after each balloon, so one balloon's cap does not carry to
        // the next.
        int a = paint.getAlpha();
        for (int i = 0; i < mBalloons.length; i++) {
            // Caps the balloon's alpha at its own limit; e.g. index 3 draws at 180 even when the
            // paint is at 255.
            if (paint.getAlpha() > mOtherAlpha[i]) {
                paint.setAlpha(mOtherAlpha[i]);
            }
            canvas.save();
            // Scaling about the balloon's center keeps shrunken balloons centered on their slot.
            canvas.scale(mOtherScale[i], mOtherScale[i], mOtherX[i] + mBalloons[i].getWidth() / 2,
                    y - mOtherYOffest[i] + mBalloons[i].getHeight() / 2);
            canvas.drawBitmap(mBalloons[i], mOtherX[i], y - mOtherYOffest[i], paint);

            // The flame cap tests the entry alpha, not the current one, so when that alpha is 200
            // or below the flame keeps whatever the balloon used.
            if (a > mAlphaFire) {
                paint.setAlpha(mAlphaFire);
            }
            if (mOtherFireIndex[i] >= mFires.length) {
                mOtherFireIndex[i] = 0;
            }
            // This scale stacks on the balloon's scale because the canvas is not restored in
            // between, so the flame is scaled by both factors (e.g. 0.5 × 0.66 = 0.33 for index 1)
            // around the flame's center.
            canvas.scale(mOtherFireScale[i], mOtherFireScale[i],
                    mOtherX[i] + mBalloons[i].getWidth() * mOtherFireRatioX[i] + mFires[mOtherFireIndex[i]].getWidth() / 2,
                    y + mBalloons[i].getHeight() * mOtherFireRatioY[i] - mOtherYOffest[i] + mFires[mOtherFireIndex[i]].getHeight() / 2);
            canvas.drawBitmap(mFires[mOtherFireIndex[i]],
                    mOtherX[i] + mBalloons[i].getWidth() * mOtherFireRatioX[i],
                    y + mBalloons[i].getHeight() * mOtherFireRatioY[i] - mOtherYOffest[i],
                    paint);
            mOtherFireIndex[i]++;
            // Restoring the canvas drops both scales before the next balloon.
            canvas.restore();
            paint.setAlpha(a);
        }
    }

    @Override
    public void clean() {
        for (Bitmap bmp : mBmps) {
            if (bmp != null && !bmp.isRecycled()) {
                bmp.recycle();
            }
        }
        mBmps.clear();

        for (Bitmap bmp : mFires) {
            if (bmp != null && !bmp.isRecycled()) {
                bmp.recycle();
            }
        }
        mFires = null;
    }
}
