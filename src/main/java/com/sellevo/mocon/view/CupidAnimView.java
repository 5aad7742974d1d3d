/*
 * Plays a cupid gift animation using both its child views and its own canvas. startAnim chains
 * three stages on the cupid ImageView: a 3000 ms curved fly-in that scales it up from 0, a 200 ms
 * shot that launches the arrow off the right edge, and a bobbing wave that ends in a fade. A
 * separate animator fades the sender label. When the wave stage starts, onDraw runs a loop of
 * about 60 frames per second that draws 80 pre-built hearts along random curves for 7000 ms and
 * then notifies the listener. cancelAnim stops both animators and the heart loop; it runs at the
 * start of every startAnim and on detach.
 */
package com.sellevo.mocon.view;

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
import com.sellevo.mocon.model.DaShangInfo;
import com.sellevo.mocon.core.utils.DisplayUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class CupidAnimView extends FrameLayout {

	private static final String TAG = "CupidAnimView";

	/**
	 * Built once in init and reused on every run, so each replay shows the same paths, delays and
	 * sizes.
	 */
	private List<HeartItem> mList = new ArrayList<HeartItem>();
	private Paint mPaint;
	private Bitmap mBmp;
	private long mStartTime;
	private Random mRandom;
	private float mRatio;
	private int mWidth;
	private int mHeight;

	private static final int MAX_ITEM_COUNT = 80;

	/**
	 * Milliseconds since the first heart frame; HeartItem.drawSelf subtracts each heart's own
	 * delay from it.
	 */
	private int mTime;
	/**
	 * True while onDraw should keep drawing hearts and rescheduling itself.
	 */
	private boolean mStart;

	private ImageView mIvCupid;
	private ImageView mIvArrow;

	/**
	 * The point at 20% of the screen width and 48% of its height where the fly-in ends, the arrow
	 * leaves and the wave bobs.
	 */
	private float mArrowX;
	private float mArrowY;

	private AnimatorSet mAnim;
	private ObjectAnimator mAnimFade;

	private LinearLayout mLlInfo;
	private TextView mTvName;
	private TextView mTvGift;

	/**
	 * DP10 is the wave's bob amplitude; DP160 is how far past the right edge the arrow flies.
	 */
	private int DP10;
	private int DP160;

	private Animator.AnimatorListener mListener;

	public CupidAnimView(Context context) {
		super(context);
		init();
	}

	public CupidAnimView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		// FrameLayout skips onDraw by default, and without this no heart would ever be drawn.
		setWillNotDraw(false);

		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setColor(Color.DKGRAY);
		mPaint.setStrokeWidth(5.0f);
		mPaint.setStyle(Paint.Style.STROKE);

		mBmp = BitmapFactory.decodeResource(getResources(), R.drawable.img_heart_small);

		// The arrow is added before the cupid so the cupid draws over it; the label is added last
		// and sits on top. Hearts drawn in onDraw end up beneath all three children.
		mIvArrow = new ImageView(getContext());
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		addView(mIvArrow, lp);

		mIvCupid = new ImageView(getContext());
		LayoutParams lp1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		addView(mIvCupid, lp1);

		mLlInfo = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_reward_user, this, false);
		mTvName = (TextView) mLlInfo.findViewById(R.id.tv_reward_user);
		mTvGift = (TextView) mLlInfo.findViewById(R.id.tv_reward_gift);
		addView(mLlInfo);

		DP10 = DisplayUtil.dip2px(getContext(), 10);
		DP160 = DisplayUtil.dip2px(getContext(), 160);

		// Positions and paths use screen coordinates, not this view's own bounds.
		mWidth = DisplayUtil.getScreenWidth(getContext());
		mHeight = DisplayUtil.getScreenHeight(getContext());
		mRatio = mHeight / mWidth;

		mArrowX = mWidth * .2f;
		mArrowY = mHeight * .48f;

		mRandom = new Random();
		mList.clear();
		for (int i = 0; i < MAX_ITEM_COUNT; i++) {
			mList.add(new HeartItem(mRandom));
		}
	}

	public void startAnim(DaShangInfo dsInfo) {
		// Cancelling first makes a repeated call restart the sequence instead of running two at
		// once.
		cancelAnim();

		mIvCupid.setImageResource(R.drawable.img_cupid);
		// A finished wave stage leaves alpha at 0, so it is reset here; scale 0 matches the
		// fly-in's starting value.
		mIvCupid.setAlpha(1.0f);
		mIvCupid.setScaleX(0);
		mIvCupid.setScaleY(0);

		mIvArrow.setImageResource(R.drawable.img_cupid_arrow);
		mIvArrow.setVisibility(View.GONE);

		mAnim = new AnimatorSet();
		AnimatorSet anim = waveAnim(mIvCupid);
		// The stages run one after another (fly 3000 ms, shoot 200 ms, then wave), so hearts begin
		// about 3200 ms after this call.
		mAnim.playSequentially(flyAnim(mIvCupid), shootAnim(mIvCupid, mIvArrow), anim);
		anim.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				super.onAnimationStart(animation);
				startDrawAnim();
			}
		});
		mAnim.start();

		// The label appears only when both the info and its gift item are non-null; otherwise it
		// stays hidden.
		if (dsInfo != null && dsInfo.gifItem != null) {
			mTvName.setText(dsInfo.getName());
			mTvGift.setText("送了一个" + dsInfo.gifItem.name);
			mLlInfo.setVisibility(View.VISIBLE);
			mLlInfo.setAlpha(1.0f);
			// Starts after a 9500 ms delay and lasts 500 ms, so the label is gone 10000 ms after
			// startAnim.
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

		// With mStart false, a pending onDraw neither draws nor schedules another frame.
		mStart = false;
		mStartTime = 0;
		mTime = 0;
	}

	private void startDrawAnim() {
		mStart = true;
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
		// The bitmap is released on detach, and onAttachedToWindow decodes it again so a
		// reattached view can replay.
		if (mBmp != null) {
			if (!mBmp.isRecycled()) {
				mBmp.recycle();
			}
			mBmp = null;
		}

		cancelAnim();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mStart) {
			// The first frame only records the clock, so mTime is 0 and drawSelf skips every
			// heart.
			if (mStartTime == 0) {
				mStartTime = System.currentTimeMillis();
			} else {
				mTime = (int) (System.currentTimeMillis() - mStartTime);
			}

			for (HeartItem item : mList) {
				item.drawSelf(mBmp, canvas, mPaint, mTime);
			}

			// 7000 ms outlasts the slowest heart: the maximum delay of 4500 ms plus 1500 ms of
			// movement plus at most 765 ms of fading gives 6765 ms.
			if (mTime < 7000) {
				postInvalidateDelayed(16);
			} else {
				if (mListener != null) {
					// The listener receives a null Animator and must not use its argument.
					mListener.onAnimationEnd(null);
				}
				mStart = false;
			}
		}
	}

	private AnimatorSet flyAnim(final View view) {
		TimeInterpolator interpolator = new AccelerateInterpolator();
		long duration = 3000;

		float startX = mWidth * .2f;
		float startY = mHeight * .08f;

		Path p = new Path();
		p.moveTo(startX, startY);
		// A quadratic curve from (20% w, 8% h) that bends toward a control point off the left edge
		// at (-25% w, 48% h) and ends at the arrow point.
		p.quadTo(0 - mWidth * .25f, mHeight * .48f, mArrowX, mArrowY);
		final PathMeasure pm = new PathMeasure(p, false);

		ObjectAnimator move = null;
		ValueAnimator moveValue = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			move = ObjectAnimator.ofFloat(view, View.TRANSLATION_X, View.TRANSLATION_Y, p);
			move.setDuration(duration);
			move.setInterpolator(interpolator);
		} else {
			// Path-based ObjectAnimator is unavailable, so walk the path manually
			moveValue = ValueAnimator.ofFloat(0, 1);
			moveValue.setDuration(duration);
			moveValue.setInterpolator(interpolator);
			moveValue.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				float[] point = new float[2];

				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					// The animated fraction already has the accelerate interpolator applied, so
					// the position speeds up in step with the scale and rotation.
					float val = animation.getAnimatedFraction();
					pm.getPosTan(pm.getLength() * val, point, null);
					view.setX(point[0]);
					view.setY(point[1]);
				}
			});
		}

		ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, View.SCALE_X, 0, 1);
		scaleX.setDuration(duration);
		scaleX.setInterpolator(interpolator);
		ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, View.SCALE_Y, 0, 1);
		scaleY.setDuration(duration);
		scaleY.setInterpolator(interpolator);

		// Turns from 80 to -10 degrees while flying; shootAnim then rotates the arrow to the same
		// -10.
		ObjectAnimator rotate = ObjectAnimator.ofFloat(view, View.ROTATION, 80, -10);
		rotate.setDuration(duration);
		rotate.setInterpolator(interpolator);

		AnimatorSet set = new AnimatorSet();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			set.playTogether(move, scaleX, scaleY, rotate);
		} else {
			set.playTogether(moveValue, scaleX, scaleY, rotate);
		}
		return set;
	}

	private AnimatorSet shootAnim(final ImageView cupid, final View arrow) {
		// With a single value, this animates from the arrow's current rotation to -10.
		ObjectAnimator angle = ObjectAnimator.ofFloat(arrow, View.ROTATION, -10);
		angle.setDuration(200);
		angle.setInterpolator(new LinearInterpolator());

		// In 200 ms the arrow travels from the arrow point to 160 dp beyond the right edge and
		// rises by a third of the screen height.
		ObjectAnimator shootX = ObjectAnimator.ofFloat(arrow, View.TRANSLATION_X, mArrowX, mWidth + DP160);
		shootX.setDuration(200);
		shootX.setInterpolator(new LinearInterpolator());

		ObjectAnimator shootY = ObjectAnimator.ofFloat(arrow, View.TRANSLATION_Y, mArrowY, mArrowY - mHeight / 3);
		shootY.setDuration(200);
		shootY.setInterpolator(new LinearInterpolator());

		angle.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				super.onAnimationStart(animation);
				// When the shot begins, the cupid switches to its arrowless image, is pinned at
				// the arrow point, and the arrow becomes visible.
				cupid.setImageResource(R.drawable.img_cupid_without_arrow);
				cupid.setX(mArrowX);
				cupid.setY(mArrowY);
				arrow.setVisibility(View.VISIBLE);
			}
		});

		AnimatorSet set = new AnimatorSet();
		set.playTogether(angle, shootX, shootY);
		return set;
	}

	private AnimatorSet waveAnim(final View view) {
		float y = mArrowY;

		// Each cycle goes down 10 dp, back, up 10 dp and back in 800 ms; a repeat count of 6 gives
		// 7 cycles (5600 ms) before the 500 ms fade.
		ObjectAnimator moveY = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, y, y + DP10, y, y - DP10, y);
		moveY.setDuration(800);
		moveY.setRepeatCount(6);
		moveY.setInterpolator(new LinearInterpolator());

		ObjectAnimator alpha = ObjectAnimator.ofFloat(view, View.ALPHA, 1.0f, 0.0f);
		alpha.setDuration(500);
		alpha.setInterpolator(new LinearInterpolator());

		AnimatorSet set = new AnimatorSet();
		set.playSequentially(moveY, alpha);

		return set;
	}

	private ObjectAnimator fadeInfoAnim(final View view) {
		ObjectAnimator animFade = ObjectAnimator.ofFloat(view, View.ALPHA, 1.0f, 0.0f);
		animFade.setStartDelay(9500);
		animFade.setDuration(500);
		animFade.setInterpolator(new DecelerateInterpolator());
		return animFade;
	}

	/**
	 * One heart sprite whose delay, path, peak alpha, scale and rotation are all fixed when it is
	 * constructed.
	 */
	private class HeartItem {
		public Path mPath;
		private PathMeasure mPm;
		private long mDuration;
		private long mDelay;

		private int mStartX;
		private int mStartY;
		private int mDestX;
		private int mDestY;

		private int mX;
		private int mY;

		public static final int DURATION_TOTAL = 1500;

		private int mDegrees;

		private float mScale = 1.0f;
		private float mAlpha = 1.0f;
		private int mRotate = 0;

		private Random mRandom;

		public HeartItem(Random random) {
			mRandom = random;

			// The delay is 0 to 4500 ms in 150 ms steps; the duration is 1500 to 5500 ms in 100 ms
			// steps.
			mDelay = random.nextInt(31) * 150;
			mDuration = random.nextInt(41) * 100 + DURATION_TOTAL;

			// Alpha and scale each range from 0.6 to 1.0 in steps of 0.1; the final rotation is
			// between -99 and 99 degrees.
			mAlpha = 0.6f + random.nextInt(5) * 0.1f;
			if (random.nextBoolean()) {
				mRotate = random.nextInt(100);
			} else {
				mRotate = -random.nextInt(100);
			}
			mScale = 0.6f + random.nextInt(5) * 0.1f;

			// The start x is 1% to 100% of the width; the destination moves up to half the width
			// left or right and is clamped to 0..width.
			mStartX = mWidth * (random.nextInt(100) + 1) / 100;
			mStartY = (int) (mStartX * mRatio * (random.nextInt(100) + 1) / 100) + mHeight / 10;

			if (random.nextBoolean()) {
				mDestX = mStartX + mWidth / 2 * (random.nextInt(100) + 1) / 100;
				if (mDestX > mWidth) {
					mDestX = mWidth;
				}
			} else {
				mDestX = mStartX - mWidth / 2 * (random.nextInt(100) + 1) / 100;
				if (mDestX < 0) {
					mDestX = 0;
				}
			}
			if (random.nextBoolean()) {
				// The vertical offset scales with the start x and is clamped to 0..height.
				mDestY = (int) (mStartY + mStartX * mRatio / 2 * (random.nextInt(100) + 1) / 100);
				if (mDestY > mHeight) {
					mDestY = mHeight;
				}
			} else {
				mDestY = (int) (mStartY - mStartX * mRatio / 2 * (random.nextInt(100) + 1) / 100);
				if (mDestY < 0) {
					mDestY = 0;
				}
			}

			cratePath(random);
		}

		public void drawSelf(Bitmap bmp, Canvas canvas, Paint paint, int time) {
			// This is time measured from the heart's own delay; zero or less means the heart has
			// not started and nothing is drawn.
			time = (int) (time - mDelay);
			if (time > 0) {
				float scale;
				if (time <= DURATION_TOTAL) {
					// Movement lasts 1500 ms, but the path is timed by mDuration, so only
					// 1500/mDuration of it is covered; with mDuration 3000 the heart stops at the
					// path's midpoint.
					float[] point = getPoint(time);
					mX = (int) point[0];
					mY = (int) point[1];
					mDegrees = (int) (time * 1.0f / DURATION_TOTAL * mRotate);
					paint.setAlpha((int) (mAlpha * 255f));
					// Shrinks linearly from 1.0 toward mScale over 1500 ms; for example, mScale
					// 0.6 at 750 ms gives 0.8.
					scale = 1.0f - (1.0f - mScale) * time / DURATION_TOTAL;
				} else {
					// After moving, the heart keeps its last position, angle and scale and loses
					// one alpha unit every 3 ms; mAlpha 0.6 (153) hits zero after 459 ms.
					int a = (int) (mAlpha * 255f - (time - DURATION_TOTAL) / 3);
					if (a <= 0) {
						return;
					}
					paint.setAlpha(a);
					scale = mScale;
				}

				// save and restore keep this heart's rotation and scale from affecting the next
				// one; both pivot on the bitmap's centre.
				canvas.save();
				if (mRotate != 0) {
					canvas.rotate(mDegrees, mX + bmp.getWidth() / 2, mY + bmp.getHeight() / 2);
				}
				if (scale < 1) {
					canvas.scale(scale, scale, mX + bmp.getWidth() / 2, mY + bmp.getHeight() / 2);
				}
				canvas.drawBitmap(bmp, mX, mY, mPaint);
				canvas.restore();
			}
		}

		private float[] getPoint(int time) {
			float[] point = new float[2];
			// Past mDuration the position is held at the path's end.
			if (time < mDuration) {
				mPm.getPosTan(mPm.getLength() * time * 1.0f / mDuration, point, null);
			} else {
				mPm.getPosTan(mPm.getLength(), point, null);
			}
			return point;
		}

		private void cratePath(Random random) {
			// Control points lie at random fractions of the way from start to destination
			int c_x = (mDestX - mStartX) / (random.nextInt(4) + 1) + mStartX;
			int c_y = (mDestY - mStartY) / (random.nextInt(4) + 1) + mStartY;

			int d_x = (mDestX - mStartX) / (random.nextInt(3) + 1) + mStartX;
			int d_y = (mDestY - mStartY) / (random.nextInt(3) + 1) + mStartY;

			mPath = new Path();
			mPath.moveTo(mStartX, mStartY);
			mPath.cubicTo(c_x, c_y, d_x, d_y, mDestX, mDestY);
			mPm = new PathMeasure(mPath, false);
		}
	}
}
