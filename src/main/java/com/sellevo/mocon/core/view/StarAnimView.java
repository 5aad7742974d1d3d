/*
 * Plays a reward effect. A large star drops onto the view's center, bounces and shrinks away. The
 * view then paints a burst of small star bitmaps frame by frame, while a sender and gift caption
 * fades out. startAnim builds an AnimatorSet for the star, and its end callback sets mStart;
 * onDraw then redraws every 16 ms and passes the elapsed milliseconds to each FixedItem, which
 * picks its own position, alpha and scale for that moment. When the burst ends, the optional
 * listener's onAnimationEnd is called with null. All geometry uses the screen size read once in
 * init, not the view's measured size.
 */
package com.sellevo.mocon.core.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.BounceInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellevo.mocon.R;
import com.sellevo.mocon.core.model.DaShangInfo;
import com.sellevo.mocon.core.utils.DisplayUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class StarAnimView extends FrameLayout {

    /**
     * Count of randomly scattered stars; the heart outline adds MAX_HEART_COUNT + 1 more, so
     * mListF holds 111 items.
     */
    private final static int MAX_ITEM_COUNT = 70;
    private final static int MAX_HEART_COUNT = 40;

    private ImageView mIvStar;

    private LinearLayout mLlInfo;
    private TextView mTvName, mTvGift;

    private ObjectAnimator mAnimFade;

    private Paint mPaint;
    private Bitmap mBmp;

    // 自带的下落动画
    private AnimatorSet mAnim;

    // 列表的动画
    private List<FixedItem> mListF = new ArrayList<FixedItem>();
    private Random mRandom;
    private int mWidth, mHeight;
    /**
     * mStartTime stays 0 until the first frame of the burst; mTime is the milliseconds since then
     * and is fed to every FixedItem.
     */
    private long mTime, mStartTime;
    private boolean mStart;

    /**
     * Pixel sizes converted once in init: DP9_75 and DP10 scale the heart curve horizontally and
     * vertically, and DP40 and DP16 are the two bounce heights.
     */
    private int DP9_75, DP10, DP16, DP40;

    private Animator.AnimatorListener mListener;

    public StarAnimView(Context context) {
        super(context);
        init();
    }

    public StarAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // FrameLayout skips onDraw by default, and the burst is drawn there, so drawing must be
        // enabled.
        setWillNotDraw(false);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mBmp = BitmapFactory.decodeResource(getResources(), R.drawable.img_star_small);

        mIvStar = new ImageView(getContext());
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        addView(mIvStar, lp);

        mLlInfo = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_reward_user, this, false);
        mTvName = (TextView) mLlInfo.findViewById(R.id.tv_reward_user);
        mTvGift = (TextView) mLlInfo.findViewById(R.id.tv_reward_gift);
        addView(mLlInfo);

        DP9_75 = DisplayUtil.dip2px(getContext(), 9.75f);
        DP10 = DisplayUtil.dip2px(getContext(), 10);
        DP16 = DisplayUtil.dip2px(getContext(), 16);
        DP40 = DisplayUtil.dip2px(getContext(), 40);
        // Screen size must be known before the items below are built, because FixedItem's
        // constructors derive destinations and distances from mWidth and mHeight.
        mWidth = DisplayUtil.getScreenWidth(getContext());
        mHeight = DisplayUtil.getScreenHeight(getContext());

        mRandom = new Random();
        mListF.clear();
        for (int i = 0; i < MAX_ITEM_COUNT; i++) {
            mListF.add(new FixedItem(mRandom));
        }

        // Heart items use angles 10, 14.25, … 180 (i runs from 0 to 40 inclusive) and
        // disappear=false, so they hold on the outline and fade last.
        float angle = 4.25f;
        for (int i = 0; i <= MAX_HEART_COUNT; i++) {
            Point point = getHeartPoint(angle * i + 10);// 偏移一些
            mListF.add(new FixedItem(mRandom, point.x, point.y, false));
        }
    }

    public void startAnim(DaShangInfo info) {
        // The star's alpha and scale are reset because the previous fade sequence left them at 0
        // and 0.1.
        cancelAnim();
        mIvStar.setImageResource(R.drawable.img_star_large);
        mIvStar.setAlpha(1.0f);
        mIvStar.setScaleX(1.0f);
        mIvStar.setScaleY(1.0f);

        mAnim = new AnimatorSet();
        // Drop (500 ms), bounce (500 ms jump then 1000 ms of scaling) and fade (150 ms) run one
        // after another, about 2150 ms in all, before the drawn burst begins.
        mAnim.playSequentially(dropAnim(mIvStar), bounceAnim(mIvStar), fadeAnim(mIvStar));
        mAnim.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                startDrawAnim();
            }
        });
        mAnim.start();

        if (info != null && info.gifItem != null) {
            mTvName.setText(info.getName());
            mTvGift.setText("送了一个" + info.gifItem.name);
            mLlInfo.setVisibility(View.VISIBLE);
            mLlInfo.setAlpha(1.0f);
            // 渐变消失
            mAnimFade = fadeInfoAnim(mLlInfo);
            mAnimFade.start();
        } else {
            mLlInfo.setVisibility(View.GONE);
        }
    }

    public void cancelAnim() {
        if (mAnim != null) {
            mAnim.cancel();
            mAnim = null;
        }

        if (mAnimFade != null) {
            mAnimFade.cancel();
            mAnimFade = null;
        }

        // These are cleared after the cancels on purpose: cancelling mAnim still delivers its
        // onAnimationEnd, which runs startDrawAnim and sets mStart to true.
        mStart = false;
        mStartTime = 0;
        mTime = 0;
    }

    public void setListener(Animator.AnimatorListener mListener) {
        this.mListener = mListener;
    }

    private void startDrawAnim() {
        // 重绘
        mStart = true;
        // Zeroing mStartTime makes the next onDraw take its own timestamp, so the burst's clock
        // starts at the first drawn frame.
        mStartTime = 0;
        mTime = 0;
        postInvalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The bitmap is recycled on detach, so a re-attached view decodes it again before drawing.
        if (mBmp == null || mBmp.isRecycled()) {
            mBmp = BitmapFactory.decodeResource(getResources(), R.drawable.img_star_small);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mBmp != null) {
            if (!mBmp.isRecycled()) {
                mBmp.recycle();
            }
            mBmp = null;
        }
        // cancelAnim clears mStart, so any frame still queued skips the loop that uses the now
        // null mBmp.
        cancelAnim();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mStart) {
            // On the first burst frame only the start time is recorded, and items are drawn with
            // mTime 0, at the screen center.
            if (mStartTime == 0) {
                mStartTime = System.currentTimeMillis();
            } else {
                mTime = System.currentTimeMillis() - mStartTime;
            }
            for (FixedItem item : mListF) {
                item.drawSelf(mBmp, canvas, mPaint, mTime);
            }
            // Frames continue for 1500 ms past DURATION_TOTAL (7000 ms), until 8500 ms. The
            // slowest heart item has a 700 ms delay and mAlpha 1.0, and it reaches alpha 0 at 7765
            // + 700 = 8465 ms, just inside that window.
            if (mTime < FixedItem.DURATION_TOTAL + 1500) {
                this.postInvalidateDelayed(16);
            } else {
                if (mListener != null) {
                    // Passes null because no Animator drives this phase.
                    mListener.onAnimationEnd(null);
                }
                mStart = false;
            }
        }
    }

    /**
     * 下落的画面
     */
    private ObjectAnimator dropAnim(View view) {
        // Starts two thirds of the screen height above its laid-out place; on a 1920 px screen,
        // from -1280 to 0.
        ObjectAnimator dropAnim = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, -mHeight * 2 / 3, 0);
        dropAnim.setDuration(500);
        dropAnim.setInterpolator(new AccelerateInterpolator());
        return dropAnim;
    }

    /**
     * 落地震动 形成轻微弹起又跌落
     */
    private AnimatorSet bounceAnim(View view) {
        // 上移再回来
        ObjectAnimator jumpAnim = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, new float[]{-DP40, 0, -DP16, 0});
        jumpAnim.setDuration(500);
        jumpAnim.setInterpolator(new AccelerateDecelerateInterpolator());

        // 缩放 1.4 - 0.5 - 1 - 1.4 - 0.5 - 1
        ObjectAnimator animX = ObjectAnimator.ofFloat(view, View.SCALE_X,
                new float[]{1.4f, 0.5f, 1.0f});
        animX.setDuration(500);
        animX.setRepeatCount(1);
        animX.setInterpolator(new BounceInterpolator());

        ObjectAnimator animY = ObjectAnimator.ofFloat(view, View.SCALE_Y,
                new float[]{1.4f, 0.5f, 1.0f});
        animY.setDuration(500);
        animY.setRepeatCount(1);
        animY.setInterpolator(new BounceInterpolator());

        AnimatorSet bounceAnim = new AnimatorSet();
        // The jump (up 40 dp, down, up 16 dp, down) runs first; then both scale animators run
        // together, each 500 ms and repeated once, so the bounce lasts 1500 ms.
        bounceAnim.play(animX).with(animY).after(jumpAnim);
        return bounceAnim;
    }

    /**
     * 消失的画面
     */
    private AnimatorSet fadeAnim(View view) {
        // 缩小 1 - 0.1
        ObjectAnimator animX = ObjectAnimator.ofFloat(view, View.SCALE_X,
                new float[]{1.0f, 0.1f});
        animX.setDuration(150);
        animX.setInterpolator(new DecelerateInterpolator());

        ObjectAnimator animY = ObjectAnimator.ofFloat(view, View.SCALE_Y,
                new float[]{1.0f, 0.1f});
        animY.setDuration(150);
        animY.setInterpolator(new DecelerateInterpolator());

        // 透明度 1 - 0;
        ObjectAnimator animFade = ObjectAnimator.ofFloat(view, View.ALPHA,
                new float[]{1.0f, 0.0f});
        animFade.setDuration(150);
        animFade.setInterpolator(new DecelerateInterpolator());

        AnimatorSet fadeAnim = new AnimatorSet();
        // All three run in parallel for 150 ms, leaving the star at 0.1 scale and invisible until
        // startAnim restores it.
        fadeAnim.playTogether(animX, animY, animFade);

        return fadeAnim;
    }

    private ObjectAnimator fadeInfoAnim(View view) {
        // 透明度 1 - 0;
        ObjectAnimator animFade = ObjectAnimator.ofFloat(view, View.ALPHA,
                new float[]{1.0f, 0.0f});
        // The caption stays opaque for 9.5 s, then fades out by 10 s after startAnim.
        animFade.setStartDelay(9500);
        animFade.setDuration(500);
        animFade.setInterpolator(new DecelerateInterpolator());
        return animFade;
    }

    /**
     * 列表项
     */
    private class FixedItem {

        private Random mRandom;

        /**
         * Start offset for the shine and fade phases: 0 to 700 ms in 50 ms steps. The 200 ms move
         * phase ignores it because it checks the undelayed interval.
         */
        private long mDelay;

        private float mScale = 1;
        private float mAlpha = 1;
        /**
         * Target point in screen pixels; mDistanceX/Y are its offsets from the screen center, the
         * vector the item travels along.
         */
        private int mDestX, mDestY;
        private double mDistanceX, mDistanceY;
        private int mX, mY;

        /**
         * true for scattered items, which shine and then vanish; false for heart items, which hold
         * their place, blink and fade at the end.
         */
        private boolean mDisappear = true;

        private static final int DURATION_MOVE_REAL = 180;
        private static final int DURATION_MOVE = 200;
        private static final int DURATION_SHINE = 4500;
        /**
         * 7000 ms: the end of the heart items' blinking phase; onDraw also uses it to decide how
         * long to keep redrawing.
         */
        public static final int DURATION_TOTAL = DURATION_SHINE + DURATION_MOVE + 2300;

        public FixedItem(Random random, int destX, int destY, boolean disappear) {
            mRandom = random;
            mDelay = random.nextInt(15) * 50;// x 50 millis
            // mAlpha (0.6 to 1.0) only sets the starting opacity of the final fade. mScale
            // (0.3–0.9 scattered, 0.5–0.7 heart) is applied as a canvas scale about the screen
            // center.
            mAlpha = 0.6f + random.nextInt(5) * 0.1f;
            if (disappear) {
                mScale = 0.3f + random.nextInt(7) * 0.1f;
            } else {
                mScale = 0.5f + random.nextInt(3) * 0.1f;
            }

            mDestX = destX;
            mDestY = destY;

            mDistanceX = mDestX - mWidth / 2;
            mDistanceY = mDestY - mHeight / 2;
            mDisappear = disappear;
        }

        public FixedItem(Random random) {
            // Integer division comes first: on a 1080 px wide screen mWidth / 100 is 10, so x is
            // one of 10, 20, … 1000, and y is picked the same way from the height.
            this(random, mWidth / 100 * (random.nextInt(100) + 1), (mHeight / 100 * (random.nextInt(100) + 1)), true);
        }

        /**
         * Called each frame with interval in ms since the burst began. It picks one of four
         * phases, sets the paint's alpha and mX/mY, and draws under a canvas scale of mScale. The
         * paint passed in is the same object later used for drawBitmap.
         */
        public void drawSelf(Bitmap bmp, Canvas canvas, Paint paint, long interval) {

            boolean shine = false;
            float scale = mScale;
            long time = interval - mDelay;
            time = time > 0 ? time : 0;

            // Move phase, the first 200 ms for every item. Offsets are divided by scale because
            // the canvas scale about the screen center multiplies them back. Scattered items
            // divide by 180, so at 200 ms they sit at 200/180 ≈ 1.11 times their distance, past
            // the destination; heart items land exactly on it.
            if (interval <= DURATION_MOVE) {
                if (mDisappear) {
                    mX = (int) (mWidth / 2 - bmp.getWidth() / 2 * scale
                            + 1.0 * mDistanceX * interval / DURATION_MOVE_REAL / scale);
                    mY = (int) (mHeight / 2 - bmp.getHeight() / 2 * scale
                            + 1.0 * mDistanceY * interval / DURATION_MOVE_REAL / scale);
                } else {
                    mX = (int) (mWidth / 2 - bmp.getWidth() / 2 * scale
                            + 1.0 * mDistanceX * interval / DURATION_MOVE / scale);
                    mY = (int) (mHeight / 2 - bmp.getHeight() / 2 * scale
                            + 1.0 * mDistanceY * interval / DURATION_MOVE / scale);
                }
                paint.setAlpha(255);
            } else if (mDisappear && time < DURATION_SHINE) {
                // Shine phase for scattered items until their delayed time reaches 4500 ms; they
                // stay at the overshoot position from the move phase.
                mX = (int) (mWidth / 2 - bmp.getWidth() / 2 * scale
                        + 1.0 * mDistanceX * DURATION_MOVE / DURATION_MOVE_REAL / scale);
                mY = (int) (mHeight / 2 - bmp.getHeight() / 2 * scale
                        + 1.0 * mDistanceY * DURATION_MOVE / DURATION_MOVE_REAL / scale);
                int duration = 896;
                // Alpha ramps with (time - 200) over an 896 ms cycle, one step per 3 ms (896 / 256
                // in integer math); time 500 gives 300 / 3 = 100. That value also drives the extra
                // scale: 100 / 255 ≈ 0.39 is clamped up to 0.5, within a range of 0.5–1.2.
                int a = (int) (((time - DURATION_MOVE) % duration) / (duration / 256));
                paint.setAlpha(a);
                shine = true;
                scale = (a * 1.0f / 255.0f);
                if (scale < 0.5) {
                    scale = 0.5f;
                } else if (scale > 1.2) {
                    scale = 1.2f;
                }
            } else if (!mDisappear && time < DURATION_TOTAL) {
                // Heart items, once moved, hold exactly at their destination until their delayed
                // time reaches 7000 ms.
                mX = (int) (mWidth / 2 - bmp.getWidth() / 2 * scale
                        + (1.0 * mDistanceX / scale));
                mY = (int) (mHeight / 2 - bmp.getHeight() / 2 * scale
                        + (1.0 * mDistanceY / scale));
                // Alpha rises from 0 to 255 over 1024 ms, then jumps back to 0 and repeats; time
                // 1224 gives 1024 / 4 % 256 = 0.
                int a = (int) (((time - DURATION_MOVE) / 4) % 256);// 每4毫秒变化一次透明度
                paint.setAlpha(a);
            } else {
                // Final fade; mX and mY keep their last values. A heart item with mAlpha 1.0 loses
                // 1 alpha per 3 ms and is gone 765 ms after 7000. Scattered items count from 200
                // ms, so on entering at 4500 ms a is at most 255 - 716 < 0, and they stop drawing
                // at once.
                int a;
                if (!mDisappear) {
                    a = (int) (255 * mAlpha - (time - DURATION_TOTAL) / 3);
                } else {
                    a = (int) (255 * mAlpha - (time - DURATION_MOVE) / 6);
                }
                if (a <= 0) {
                    return;
                }
                paint.setAlpha(a);
                scale = mScale;
            }

            // save/restore keeps each item's scales from piling onto the next item's.
            canvas.save();
            canvas.scale(mScale, mScale, mWidth / 2, mHeight / 2);
            if (shine) {
                // While shining, the icon is also scaled about its own center, so it pulses in
                // place.
                canvas.scale(scale, scale, mX + bmp.getWidth() / 2, mY + bmp.getHeight() / 2);
            }
            canvas.drawBitmap(bmp, mX, mY, mPaint);
            canvas.restore();
        }
    }

    /**
     * 获取空心的心形
     */
    private Point getHeartPoint(float angle) {

        // The angle is divided by π and used as radians. Angles 10 to 180 give t from about 3.18
        // to 57.3, several turns of the 2π-periodic curve, so the 41 points land at scattered
        // places on one outline.
        float t = (float) (angle / Math.PI);
        // The well-known heart curve x = 16 sin³t, y = 13 cos t − 5 cos 2t − 2 cos 3t − cos 4t; y
        // is negated because screen y grows downward.
        float x = (float) (DP9_75 * (16 * Math.pow(Math.sin(t), 3)));
        float y = (float) (-DP10 * (13 * Math.cos(t) - 5 * Math.cos(2 * t)
                - 2 * Math.cos(3 * t) - Math.cos(4 * t)));

        // Centered on the screen and shifted up by 55 px.
        return new Point(mWidth / 2 + (int) x, (int) (mHeight / 2 - 55 + y));
    }

}
