/*
 * Plays a reward overlay with three phases in order. A cupid image flies along a curve while
 * growing and turning, shoots an arrow off to the right, then bobs and fades. When the bobbing
 * starts, onDraw begins redrawing 100 heart bitmaps along random cubic paths every 16 ms until the
 * largest heart delay plus duration has passed, then calls the listener's onAnimationEnd with
 * null. Hearts are built once in init, and each one raises the shared mMaxDelay and mMaxDuration.
 * Every coordinate comes from the screen size given by DisplayUtil, not from this view's own size.
 */
package com.sellevo.mocon.core.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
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

public class CupidAnimView extends FrameLayout {
  private static final String TAG = "CupidAnimView";
  private static final int MAX_ITEM_COUNT = 100;

  /**
   * Heart bitmap used by all hearts; it is recycled on detach and decoded again on attach.
   */
  private Bitmap mBmp;
  private Paint mPaint;
  private ImageView mIvCupid, mIvArrow;
  private LinearLayout mLlInfo;
  private TextView mTvName, mTvGift;

  private AnimatorSet mAnim;
  private ObjectAnimator mAnimFade;
  private Animator.AnimatorListener mListener;

  /**
   * Point where the cupid stops and the arrow starts: 20% across and 48% down the screen.
   */
  private float mArrowX, mArrowY;
  private int DP10, DP160;
  private int mWidth, mHeight;
  /**
   * Largest delay and duration over all hearts, written by HeartItem constructors; their sum is
   * the length of the heart phase in onDraw.
   */
  private int mMaxDelay, mMaxDuration;

  /**
   * Screen height over width, used to push heart start points down as they move right.
   */
  private float mRatio;

  private List<HeartItem> mList = new ArrayList<HeartItem>();

  private Random mRandom;
  /**
   * mStart keeps the frame loop running. mStartTime 0 means the next frame sets the clock, and
   * mTime holds the milliseconds since then.
   */
  private boolean mStart;
  private int mTime;
  private long mStartTime;

  public CupidAnimView(Context context) {
    super(context);
    init();
  }

  public CupidAnimView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  private void init() {
    // FrameLayout skips onDraw by default, and the hearts are painted there.
    setWillNotDraw(false);
    mPaint = new Paint();
    mPaint.setAntiAlias(true);
    mPaint.setColor(Color.DKGRAY);
    mPaint.setStrokeWidth(5.0f);
    mPaint.setStyle(Paint.Style.STROKE);
    mBmp = BitmapFactory.decodeResource(getResources(), R.drawable.img_heart_small);

    mIvArrow = new ImageView(getContext());
    LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    addView(mIvArrow, lp);

    mIvCupid = new ImageView(getContext());
    LayoutParams lp1 = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    addView(mIvCupid, lp1);

    // Inflated against this view only for its layout params, then added above the two images.
    mLlInfo = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_reward_user, this, false);
    mTvName = (TextView) mLlInfo.findViewById(R.id.tv_reward_user);
    mTvGift = (TextView) mLlInfo.findViewById(R.id.tv_reward_gift);
    addView(mLlInfo);

    DP10 = DisplayUtil.dip2px(getContext(), 10);
    DP160 = DisplayUtil.dip2px(getContext(), 160);
    mWidth = DisplayUtil.getScreenWidth(getContext());
    mHeight = DisplayUtil.getScreenHeight(getContext());
    mRatio = (float) mHeight / mWidth;

    mArrowX = mWidth * 0.2f;
    mArrowY = mHeight * 0.48f;

    mRandom = new Random();
    mList.clear();
    // The screen fields above must already be set, because each HeartItem builds its path from
    // them and updates mMaxDelay and mMaxDuration.
    for (int i = 0; i < MAX_ITEM_COUNT; i++) {
      mList.add(new HeartItem(mRandom));
    }
  }

  public void startAnim(DaShangInfo info) {
    // Stops any running sequence and the heart loop, so calling again restarts from the beginning.
    cancelAnim();
    mIvCupid.setImageResource(R.drawable.img_cupid);
    mIvCupid.setAlpha(1.0f);
    // The cupid starts at zero scale and flyAnim grows it to full size; the arrow stays hidden
    // until the shoot step starts.
    mIvCupid.setScaleX(0.0f);
    mIvCupid.setScaleY(0.0f);
    mIvArrow.setImageResource(R.drawable.img_cupid_arrow);
    mIvArrow.setVisibility(View.GONE);

    mAnim = new AnimatorSet();
    AnimatorSet set1 = waveAnim(mIvCupid);
    // Runs the fly step (3000 ms), then the shoot step (200 ms), then the wave step (nine 800 ms
    // bobs followed by a 500 ms fade).
    mAnim.playSequentially(flyAnim(mIvCupid), shootAnim(mIvCupid, mIvArrow), set1);
    // The hearts start together with the wave step, not with the whole sequence.
    set1.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        startDrawAnim();
      }
    });
    mAnim.start();

    if (info != null && info.gifItem != null) {
      mTvName.setText(info.getName());
      mTvGift.setText("送了一个" + info.gifItem.name);
      mLlInfo.setVisibility(View.VISIBLE);
      mLlInfo.setAlpha(1);
      // The info box fades out after 9500 ms on its own timer, separate from the cupid sequence.
      mAnimFade = fadeInfoAnim(mLlInfo);
      mAnimFade.start();
    } else {
      mLlInfo.setVisibility(View.GONE);
    }
  }

  public void setListener(Animator.AnimatorListener listener) {
    mListener = listener;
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
    // Clearing mStart ends the frame loop, because onDraw only schedules another frame while it is
    // true.
    mStart = false;
    mStartTime = 0;
    mTime = 0;
  }

  private void startDrawAnim() {
    mStart = true;
    // With mStartTime at 0, heart time counts from the first frame drawn after this call.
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
    if (mBmp == null || mBmp.isRecycled()) {
      mBmp = BitmapFactory.decodeResource(getResources(), R.drawable.img_heart_small);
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
    // cancelAnim after recycling stops the heart loop that would otherwise draw the recycled
    // bitmap.
    cancelAnim();
  }

  @Override
  protected void onDraw(final Canvas canvas) {
    super.onDraw(canvas);
    if (mStart) {
      // The first frame only records the clock, so mTime stays 0 and every heart has deltaT 0 or
      // less, which means none is drawn yet.
      if (mStartTime == 0) {
        mStartTime = System.currentTimeMillis();
      } else {
        mTime = (int) (System.currentTimeMillis() - mStartTime);
      }
      for (HeartItem item : mList) {
        item.drawSelf(mBmp, canvas, mPaint, mTime);
      }
      // Roughly 60 frames a second until every heart's delay and duration have passed; after that
      // the listener is told once and the loop stops.
      if (mTime < mMaxDelay + mMaxDuration) {
        postInvalidateDelayed(16);
      } else {
        if (mListener != null) {
          mListener.onAnimationEnd(null);
        }
        mStart = false;
      }
    }
  }

  /** 丘比特沿曲线飞到射箭的位置 */
  private AnimatorSet flyAnim(final View view) {
    TimeInterpolator interpolator = new AccelerateInterpolator();
    long duration = 3000;
    float startX = mWidth * 0.2f;
    float startY = mHeight * 0.08f;

    Path p = new Path();
    p.moveTo(startX, startY);

    // The control point lies a quarter of the width left of the screen, so the curve bows outward
    // before ending at the shoot point.
    p.quadTo(0 - mWidth * 0.25f, mHeight * 0.48f, mArrowX, mArrowY);
    final PathMeasure pm = new PathMeasure(p, false);

    ObjectAnimator animPath = null;
    ValueAnimator animPath2 = null;
    // API 21 and later animate translation straight along the Path. Older versions sample the
    // PathMeasure by animated fraction and set absolute x and y.
    if (Build.VERSION.SDK_INT >= 21) {
      animPath = ObjectAnimator.ofFloat(view, View.TRANSLATION_X, View.TRANSLATION_Y, p);
      animPath.setDuration(duration);
      animPath.setInterpolator(interpolator);
    } else {
      animPath2 = ValueAnimator.ofFloat(0, 1);
      animPath2.setDuration(duration);
      animPath2.setInterpolator(interpolator);
      animPath2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
        float[] point = new float[2];

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
          float val = animation.getAnimatedFraction();
          pm.getPosTan(pm.getLength() * val, point, null);
          view.setX(point[0]);
          view.setY(point[1]);
        }
      });
    }

    // All four animators share the duration and interpolator, so movement, growth and the turn
    // from 80 to -10 degrees end together.
    ObjectAnimator animScaleX = ObjectAnimator.ofFloat(view, View.SCALE_X, 0, 1);
    animScaleX.setDuration(duration);
    animScaleX.setInterpolator(interpolator);

    ObjectAnimator animScaleY = ObjectAnimator.ofFloat(view, View.SCALE_Y, 0, 1);
    animScaleY.setDuration(duration);
    animScaleY.setInterpolator(interpolator);

    ObjectAnimator animRotation = ObjectAnimator.ofFloat(view, View.ROTATION, 80f, -10f);
    animRotation.setDuration(duration);
    animRotation.setInterpolator(interpolator);

    AnimatorSet animSet = new AnimatorSet();
    if (Build.VERSION.SDK_INT >= 21) {
      animSet.playTogether(animPath, animScaleX, animScaleY, animRotation);
    } else {
      animSet.playTogether(animPath2, animScaleX, animScaleY, animRotation);
    }
    return animSet;
  }

  /** 射出箭 */
  private AnimatorSet shootAnim(final ImageView cupid, final View arrow) {
    // 旋转箭的同时射出箭
    ObjectAnimator animRot = ObjectAnimator.ofFloat(arrow, View.ROTATION, -10f);
    animRot.setDuration(200);
    animRot.setInterpolator(new LinearInterpolator());

    // Within 200 ms the arrow travels from the shoot point to DP160 past the right edge, rising by
    // a third of the screen height.
    ObjectAnimator animX = ObjectAnimator.ofFloat(arrow, View.TRANSLATION_X, mArrowX, mWidth + DP160);
    animX.setDuration(200);
    animX.setInterpolator(new LinearInterpolator());

    ObjectAnimator animY = ObjectAnimator.ofFloat(arrow, View.TRANSLATION_Y, mArrowY, mArrowY - mHeight / 3);
    animY.setDuration(200);
    animY.setInterpolator(new LinearInterpolator());

    // Runs when the shoot step begins: it swaps in the arrowless cupid, pins the cupid at the
    // shoot point and reveals the arrow.
    animRot.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        cupid.setImageResource(R.drawable.img_cupid_without_arrow);
        cupid.setX(mArrowX);
        cupid.setY(mArrowY);
        arrow.setVisibility(View.VISIBLE);
      }
    });

    AnimatorSet animSet = new AnimatorSet();
    animSet.playTogether(animRot, animX, animY);

    return animSet;
  }

  /** 消失前的摇摆颤动 */
  private AnimatorSet waveAnim(final View view) {
    // Moves translationY by ±DP10 around mArrowY. A repeat count of 8 gives 9 plays, 7200 ms in
    // total, before the 500 ms fade.
    ObjectAnimator animShake = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, mArrowY, mArrowY + DP10, mArrowY, mArrowY - DP10, mArrowY);
    animShake.setDuration(800);
    animShake.setRepeatCount(8);
    animShake.setInterpolator(new LinearInterpolator());

    ObjectAnimator animFade = ObjectAnimator.ofFloat(view, View.ALPHA, 1f, 0f);
    animFade.setDuration(500);
    animFade.setInterpolator(new LinearInterpolator());

    AnimatorSet animSet = new AnimatorSet();
    animSet.playSequentially(animShake, animFade);

    return animSet;
  }

  private ObjectAnimator fadeInfoAnim(final View view) {
    ObjectAnimator animFade = ObjectAnimator.ofFloat(view, View.ALPHA, 1f, 0f);
    animFade.setStartDelay(3000 * 3 + 500);
    animFade.setDuration(500);
    animFade.setInterpolator(new DecelerateInterpolator());
    return animFade;
  }

  /** 每个心形的信息 */
  private class HeartItem {
    /**
     * Time over which each heart moves, turns and shrinks; after it the heart stays in place and
     * fades.
     */
    public static final int DURATION_TOTAL = 1500;
    private PathMeasure mPm;
    private Random mRandom;
    public Path mPath;

    private int mStartX, mStartY, mDestX, mDestY;
    private int mX, mY;
    private float mScale = 1f;
    private float mAlpha = 1f;
    private int mRotate = 0, mDegrees;
    private int mDelay, mDuration;

    public HeartItem(Random random) {
      mRandom = random;
      // Delay is 0–6750 ms in 150 ms steps and duration 1500–5500 ms in 100 ms steps. Alpha and
      // final scale are 0.6–1.0, and rotation is -99 to 99 degrees.
      mDelay = random.nextInt(46) * 150;
      mDuration = random.nextInt(41) * 100 + 1500;
      mAlpha = random.nextInt(5) * 0.1f + 0.6f;
      if (random.nextBoolean()) {
        mRotate = random.nextInt(100);
      } else {
        mRotate = -random.nextInt(100);
      }
      mScale = random.nextInt(5) * 0.1f + 0.6f;
      // Writes the outer view's shared maxima, which onDraw uses to end the loop.
      if (mMaxDelay < mDelay) {
        mMaxDelay = mDelay;
      }
      if (mMaxDuration < mDuration) {
        mMaxDuration = mDuration;
      }
      // Example: width 1000, height 2000 (ratio 2), start X 500 and a random 50 give start Y 500 ×
      // 2 × 50 / 100 + 200 = 700.
      mStartX = mWidth * (random.nextInt(100) + 1) / 100;
      mStartY = (int) ((mStartX * mRatio) * (random.nextInt(100) + 1) / 100.0f) + mHeight / 10;
      if (random.nextBoolean()) {
        // The destination moves up to half the width left or right and is clamped to the screen.
        mDestX = mStartX + (mWidth / 2 * (random.nextInt(100) + 1) / 100);
        if (mDestX > mWidth) {
          mDestX = mWidth;
        }
      } else {
        mDestX = mStartX - (mWidth / 2 * (random.nextInt(100) + 1) / 100);
        if (mDestX < 0) {
          mDestX = 0;
        }
      }
      if (random.nextBoolean()) {
        // The destination moves vertically by up to half of startX × ratio either way, clamped to
        // 0..mHeight.
        mDestY = (int) (mStartY + (mStartX * mRatio / 2.0f) * (random.nextInt(100) + 1) / 100.0f);
        if (mDestY > mHeight) {
          mDestY = mHeight;
        }
      } else {
        mDestY = (int) (mStartY - (mStartX * mRatio / 2.0f) * (random.nextInt(100) + 1) / 100.0f);
        if (mDestY < 0) {
          mDestY = 0;
        }
      }

      cratePath(random);
    }

    public void drawSelf(final Bitmap bmp, final Canvas canvas, final Paint paint, int time) {
      int deltaT = time - mDelay;
      if (deltaT > 0) {
        int alpha = 0;
        float scale = 0;
        if (deltaT <= DURATION_TOTAL) {
          float[] pts = getPoint(deltaT);
          mX = (int) pts[0];
          mY = (int) pts[1];
          // Angle grows from 0 to mRotate and scale falls from 1.0 to mScale, both linearly across
          // DURATION_TOTAL.
          mDegrees = (int) (deltaT * 1.0f / DURATION_TOTAL * mRotate);
          paint.setAlpha((int) (mAlpha * 255));

          scale = 1.0f - (1.0f - mScale) * deltaT / DURATION_TOTAL;
        } else {
          // Alpha drops one step every 3 ms. Example: mAlpha 0.8 starts at 204 and is gone about
          // 612 ms later, after which the heart is skipped.
          alpha = (int) (mAlpha * 255 - (deltaT - DURATION_TOTAL) / 3);
          if (alpha <= 0) {
            return;
          }
          paint.setAlpha(alpha);

          scale = mScale;
        }
        canvas.save();
        if (mRotate != 0) {
          // Rotation and scale pivot on the bitmap centre, and save/restore keeps them from
          // carrying over to the next heart.
          canvas.rotate(mDegrees, mX + bmp.getWidth() / 2, mY + bmp.getHeight() / 2);
        }
        if (scale < 1.0f) {
          canvas.scale(scale, scale, mX + bmp.getWidth() / 2, mY + bmp.getHeight() / 2);
        }
        // mPaint is the same paint onDraw passes in, so the alpha set above applies to this draw.
        canvas.drawBitmap(bmp, mX, mY, mPaint);
        canvas.restore();
      }
    }

    private float[] getPoint(int time) {
      float[] pts = new float[2];
      if (time < mDuration) {
        // Takes the fraction time/mDuration of the path. drawSelf stops asking after 1500 ms, so a
        // heart with mDuration 3000 covers only half its path.
        mPm.getPosTan(mPm.getLength() * time * 1.0f / mDuration, pts, null);
      } else {
        mPm.getPosTan(mPm.getLength(), pts, null);
      }
      return pts;
    }

    private void cratePath(Random random) {
      mPath = new Path();
      mPath.moveTo(mStartX, mStartY);
      // Control points sit at 1/1 to 1/4 and 1/1 to 1/3 of the start-to-destination offset, using
      // integer division.
      mPath.cubicTo((mDestX - mStartX) / (random.nextInt(4) + 1) + mStartX, (mDestY - mStartY) / (random.nextInt(4) + 1) + mStartY, (mDestX - mStartX)
          / (random.nextInt(3) + 1) + mStartX, (mDestY - mStartY) / (random.nextInt(3) + 1) + mStartY, mDestX, mDestY);
      mPm = new PathMeasure(mPath, false);
    }
  }
}
