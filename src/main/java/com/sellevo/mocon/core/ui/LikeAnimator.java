/*
 * Floats like-icons up through a layout, starting near a button. Each addImageView call places one
 * ImageView in the base layout and moves it along a random cubic Bezier curve toward the
 * horizontal centre at the top. The icon fades, grows and straightens as it rises. Layout and
 * button sizes are cached on the first call. Finished views go back to an idle list for reuse, and
 * at most MAX_ANIM_COUNT run at once. A listener hears the running count each time an animation
 * starts.
 */
package com.sellevo.mocon.core.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PointF;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import java.util.LinkedList;
import java.util.Random;

/**
 * 高级点击动画:
 * 内部存放了baseLayout的宽和高, 拿来做动画区域的限制.
 * 内部存放了btnLayout的宽和高, 拿来做动画起始位置的限制.
 * 内部存入了一个动画最大容量, 到达容量后, 再添加动画会失败.
 * Contract:
 * ViewGroup: 哪个布局使用动画
 * View图片动画的起始位置
 * 图片资源集合
 * 图片最大宽和高
 */
public class LikeAnimator {
    /**
     * Receives runImageViewCount right after addImageView increments it; nothing calls it when an
     * animation ends.
     */
    public static interface Listener {
        void runCountCallBack(int count);
    }

    private static final String TAG = LikeAnimator.class.getSimpleName();
    private Listener listener;

    /**
     * Upper bound on running animations; isFull compares against it, and getImageView creates no
     * view beyond it.
     */
    public final static int MAX_ANIM_COUNT = 100;
    /**
     * Default animation length in milliseconds, used until setDuration replaces it.
     */
    private final static int DURATION = 4000;

    private ViewGroup selfGroup;
    private View selfBtn;
    /**
     * Drawable resource ids; getImageView picks one at random for each newly created view, so the
     * array must not be empty.
     */
    private int[] likeArray = new int[0];
    private int duration = 0;
    private int imageMaxWidth;
    private int imageMaxHeight;

    private int runImageViewCount = 0;
    /**
     * Views whose animation has ended, kept for reuse. A new view is created only when this list
     * is empty and fewer than MAX_ANIM_COUNT are running, so at most 100 views ever exist. A
     * reused view keeps the image picked when it was created.
     */
    private LinkedList<ImageView> idleImageViewList;

    /**
     * One shared wrap-content params instance passed to every addView call.
     */
    private ViewGroup.LayoutParams imageLayoutParams;


    /**
     * Measured sizes, read on the first addImageView and never refreshed; null means not yet read.
     * The first call must therefore come after both views have been measured.
     */
    private Integer mBtnWidth, mBtnHeight, mLayoutWidth, mLayoutHeight;

    public LikeAnimator(Context context, final ViewGroup baseLayout, View btnLayout,
                        final int[] likeArray, int imageMaxWidth, int imageMaxHeight) {
        this.selfGroup = baseLayout;
        this.selfBtn = btnLayout;
        this.likeArray = likeArray;
        this.duration = DURATION;
        this.imageMaxWidth = imageMaxWidth;
        this.imageMaxHeight = imageMaxHeight;
        this.idleImageViewList = new LinkedList<>();
        imageLayoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Affects only animations started after the call.
     */
    public void setDuration(int duration) {
        this.duration = duration;
    }

    public boolean isFull() {
        return runImageViewCount >= MAX_ANIM_COUNT;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Returns a recycled view first, otherwise a new one while below capacity, otherwise null,
     * which makes addImageView do nothing.
     */
    private ImageView getImageView() {
        if (idleImageViewList.size() > 0)
            return idleImageViewList.removeFirst();
        else if (isFull()) return null;
        else {
            ImageView imageView = new ImageView(selfGroup.getContext());
            imageView.setImageResource(likeArray[random.nextInt(likeArray.length)]);
            return imageView;
        }
    }

    /**
     * Four of the five entries decelerate, so each animation has an 80% chance of slowing toward
     * its end and a 20% chance of moving at constant speed.
     */
    private Interpolator[] inteceptors = new Interpolator[]{
            new DecelerateInterpolator(),
            new DecelerateInterpolator(),
            new DecelerateInterpolator(),
            new DecelerateInterpolator(),
            new LinearInterpolator(),
    };

    private Random random = new Random();

    public void addImageView() {
        if (mLayoutWidth == null) {
            mLayoutWidth = selfGroup.getMeasuredWidth();
        }
        if (mLayoutHeight == null) {
            mLayoutHeight = selfGroup.getMeasuredHeight();
        }
        if (mBtnWidth == null) {
            mBtnWidth = selfBtn.getMeasuredWidth();
        }
        if (mBtnHeight == null) {
            mBtnHeight = selfBtn.getMeasuredHeight();
        }
        final ImageView imageView = getImageView();
        if (imageView == null) return;

        selfGroup.addView(imageView, imageLayoutParams);

        runImageViewCount++;
        if (listener != null) listener.runCountCallBack(runImageViewCount);

        // The start point is one fifth of the way into the button from its top-left corner;
        // mBtnWidth / 5 is integer division, so a 120 px wide button gives 24.
        float startX = selfBtn.getX() + mBtnWidth / 5;
        float startY = selfBtn.getY() + mBtnHeight / 5;
        // The end point lands within 4 px either side of the layout's horizontal centre and 0 to 4
        // px from its top.
        float endX = (int)(mLayoutWidth / 2) + (random.nextBoolean() ? 1 : -1) * random.nextInt(5);
        float endY = random.nextInt(5);

        // These per-pixel factors make alpha, scale and rotation linear in y over the travel
        // startY − endY. With startY 1000 and endY 2, at y 1000: alpha is 0.9 × 1000/998 ≈ 0.90,
        // scale is 1.6 − 0.5 × 1000/998 ≈ 1.10, and rotation is about ±90°. Near y 2: alpha ≈ 0,
        // scale ≈ 1.6 and rotation ≈ 0.
        final float alpha = 0.9f / (startY - endY);
        final float scale = 0.5f / (startY - endY);
        final float baseRotation = (random.nextBoolean() ? 1 : -1) * 90;
        final float rotation = baseRotation / (startY - endY);

        // A fresh evaluator per animation gives each icon its own random control points. It reads
        // the cached layout size, so it is built after that size is set.
        ValueAnimator valueAnimator = ObjectAnimator.ofObject(new BezierEvaluator(),
                new PointF(startX, startY),
                new PointF(endX, endY));

        // Each frame moves the view to the curve point and derives alpha, scale and rotation from
        // y alone, using the factors above.
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                PointF pointF = (PointF) animation.getAnimatedValue();
                imageView.setX(pointF.x);
                imageView.setY(pointF.y);
                imageView.setAlpha(pointF.y * alpha);
                imageView.setScaleX(1.6f - pointF.y * scale);
                imageView.setScaleY(1.6f - pointF.y * scale);
                imageView.setRotation(pointF.y * rotation);
            }
        });

        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Removes the view, drops its hardware layer, lowers the running count and returns
                // the view to the idle list for getImageView to reuse.
                selfGroup.removeView(imageView);
                imageView.setLayerType(View.LAYER_TYPE_NONE, null);
                runImageViewCount--;
                idleImageViewList.addLast(imageView);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // The hardware layer is kept only while the view animates. The values set here
                // match what the update formulas give at startY.
                imageView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                imageView.setAlpha(0.9f);
                imageView.setScaleX(1.1f);
                imageView.setScaleY(1.1f);
                imageView.setRotation(baseRotation);
            }
        });

        valueAnimator.setDuration(duration);
        valueAnimator.setInterpolator(inteceptors[random.nextInt(inteceptors.length)]);
        valueAnimator.setTarget(imageView);
        valueAnimator.start();
    }

    /**
     * Cubic Bezier evaluator; its two inner control points are chosen once, in the constructor.
     */
    class BezierEvaluator implements TypeEvaluator<PointF> {

        private PointF point1 = new PointF(); // 贝塞尔曲线第一动点
        private PointF point2 = new PointF(); // 贝塞尔曲线第二动点

        public BezierEvaluator() {
            // The first control x lies up to 1.4 image widths left of centre, the second up to
            // half an image width right of it. A 1080 px layout and imageMaxWidth 100 give (401.4,
            // 540] and [540, 589]. nextInt(imageMaxWidth / 2) needs imageMaxWidth of at least 2,
            // since nextInt rejects a zero bound.
            float startX = mLayoutWidth / 2 - random.nextInt(imageMaxWidth) * 1.4f;
            float startX2 = mLayoutWidth / 2 + random.nextInt(imageMaxWidth / 2);
            // 计算两个动点共用的Y轴坐标
            float startY = random.nextInt(Math.max(1, (mLayoutHeight - imageMaxHeight) / 2));
            // The shared y lies in the top half of the height left after one image; 1920 and 100
            // give 0..909, and Math.max keeps the bound at least 1. The coin flip decides whether
            // the curve swings left first or right first.
            if (random.nextBoolean()) {
                point1.set(startX, startY);// 设置第一动点的x和y坐标
                point2.set(startX2, startY);
            } else {
                point1.set(startX2, startY);// 设置第一动点的x和y坐标
                point2.set(startX, startY);
            }
        }

        @Override
        public PointF evaluate(float t, PointF startValue, PointF endValue) {
            // 贝塞尔差值计算公式
            float oneMinust = 1.0f - t;
            // Cubic Bezier weights are (1−t)³, 3(1−t)²t, 3(1−t)t² and t³; at t = 0.5 they are
            // 0.125, 0.375, 0.375 and 0.125. A new PointF is returned for each frame.
            PointF point = new PointF();
            point.x = oneMinust * oneMinust * oneMinust * (startValue.x) +
            3 * oneMinust * oneMinust * t * (point1.x) +
            3 * oneMinust * t * t * (point2.x) +
            t * t * t * (endValue.x);
            point.y = oneMinust * oneMinust * oneMinust * (startValue.y) +
            3 * oneMinust * oneMinust * t * (point1.y) +
            3 * oneMinust * t * t * (point2.y) +
            t * t * t * (endValue.y);
            return point;
        }
    }
}
