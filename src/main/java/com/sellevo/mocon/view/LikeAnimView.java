/*
 * Floats heart icons up a transparent surface drawn above other windows, each along its own random
 * curve while it fades and unwinds a random tilt. addLikeAnim adds items to a list shared under
 * mLock and notifies a static draw thread. That thread receives the holder, paint, list and lock
 * when the surface is created. It waits while the list is empty; otherwise it redraws a bounded
 * number of items about every 30 ms and removes those that have finished. Bitmaps are decoded in
 * init, recycled on detach and decoded again on attach.
 */
package com.sellevo.mocon.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceHolder.Callback;
import android.view.SurfaceView;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.sellevo.mocon.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * 喜欢的动画View
 * 
 * 
 */
public class LikeAnimView extends SurfaceView implements Callback {

	/**
	 * One is picked at random per item, so four in five hearts slow down toward the top and one in
	 * five moves at a constant speed along its path.
	 */
	private static final Interpolator[] INTERPOLATORS = {
			new DecelerateInterpolator(),
			new DecelerateInterpolator(),
			new DecelerateInterpolator(),
			new DecelerateInterpolator(),
			new LinearInterpolator(), };

	private static final int ICONS[] = { R.drawable.heart1, R.drawable.heart2, R.drawable.heart3, R.drawable.heart4,
			R.drawable.heart5, R.drawable.heart6 };

	private static final int MAX_SHOW_NUM = 20;
	/**
	 * addLikeAnim stops adding once the list reaches this size.
	 */
	private static final int MAX_NUM = 50;

	private Paint mPaint;
	private SurfaceHolder mHolder;
	private DrawThread mDrawThread;

	private Bitmap[] mBmps;
	private Random mRandom;

	private int mWidth, mHeight;

	private Object mLock = new Object();
	private List<LikeItem> mList = new ArrayList<LikeAnimView.LikeItem>();

	public LikeAnimView(Context context) {
		super(context);
		init();
	}

	public LikeAnimView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		mHolder = getHolder();
		mHolder.setFormat(PixelFormat.TRANSLUCENT);
		setZOrderOnTop(true);
		mHolder.addCallback(this);

		mBmps = new Bitmap[ICONS.length];
		for (int i = 0; i < ICONS.length; i++) {
			mBmps[i] = BitmapFactory.decodeResource(getResources(), ICONS[i]);
		}

		mPaint = new Paint();
		mPaint.setAntiAlias(true);

		mRandom = new Random();
	}

	/**
	 * Adds count items with indexes from count-1 down to 0, so the first one added waits longest:
	 * for count 3 the delays are 400, 200 and 0 ms. The size check runs after each add, so a
	 * positive count always adds at least one item, even when the list is full.
	 */
	public synchronized void addLikeAnim(int count) {
		synchronized (mLock) {
			while (count > 0) {
				mList.add(new LikeItem(mRandom, mBmps[mRandom.nextInt(mBmps.length)], INTERPOLATORS[mRandom.nextInt(INTERPOLATORS.length)], count - 1));
				--count;
				if (mList.size() >= MAX_NUM) break;
			}
			// Wakes the draw thread if it is waiting on an empty list.
			mLock.notifyAll();
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// mBmps is nulled on detach, so a reattached view decodes the icons again.
		if (mBmps == null) {
			mBmps = new Bitmap[ICONS.length];
			for (int i = 0; i < ICONS.length; i++) {
				mBmps[i] = BitmapFactory.decodeResource(getResources(), ICONS[i]);
			}
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// The list is cleared under the lock so it does not change while the draw thread is
		// iterating over it.
		synchronized (mLock) {
			mList.clear();
		}
		for (Bitmap bmp : mBmps) {
			if (bmp != null && !bmp.isRecycled()) {
				bmp.recycle();
			}
		}
		mBmps = null;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The thread is given the paint, list and lock that it shares with this view. A new thread
		// is made for each surface, and surfaceDestroyed stops it.
		mDrawThread = new DrawThread(holder, mWidth, mHeight, mPaint, mList, mLock);
		mDrawThread.isRun = true;
		mDrawThread.start();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		mWidth = width;
		mHeight = height;
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The interrupt wakes the thread out of wait or sleep, so the loop sees that isRun is
		// false.
		mDrawThread.isRun = false;
		mDrawThread.interrupt();
	}

	private static class DrawThread extends Thread {

		private SurfaceHolder holder;
		private boolean isRun;

		private Paint paint;
		private List<LikeItem> list = new ArrayList<LikeAnimView.LikeItem>();
		private Object lock;

		public DrawThread(SurfaceHolder holder, int width, int height, Paint paint, List<LikeItem> list, Object lock) {
			this.holder = holder;
			this.paint = paint;
			this.list = list;
			this.lock = lock;
		}

		@Override
		public void run() {

			while (isRun) {
				Canvas canvas = null;
				try {
					synchronized (lock) {
						// Blocks until addLikeAnim calls notifyAll; the lock is released while
						// waiting.
						if (list.isEmpty()) lock.wait();
						canvas = holder.lockCanvas();
						canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
						long time = System.currentTimeMillis();

						Iterator<LikeItem> iterator = list.iterator();
						int count = 0;
						// count is checked before it is incremented, so at most MAX_SHOW_NUM + 1 =
						// 21 entries from the head are visited per frame. Later items keep their
						// start time unset until the loop reaches them.
						while (iterator.hasNext() && count <= MAX_SHOW_NUM) {
							LikeItem item = iterator.next();
							++count;
							// Finished items still use up a slot in this frame's count.
							if (item.isEnd()) {
								iterator.remove();
							} else {
								item.drawSelf(canvas, paint, time);
							}
						}
						holder.unlockCanvasAndPost(canvas);
						canvas = null;
					}
					// Sleeping outside the lock lets addLikeAnim and detach run between frames.
					sleep(30);
				} catch (InterruptedException e) {
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Posts a canvas that was left locked because drawing threw.
					if (isRun && canvas != null) holder.unlockCanvasAndPost(canvas);
				}
			}
		}
	}

	private class LikeItem {

		public static final int DURATION_TOTAL = 3000;

		private int mX, mY;
		private float mScale = 1.0f;
		private int mDegrees;
		private int mRotate = 0;
		private int mDelay = 0;
		private Bitmap mBmp;
		private Interpolator mInterpolator;
		private long mStartTime = 0;

		private boolean mIsEnd = false;
		private Path mPath;
		private PathMeasure mPm;

		private int mStartX, mStartY;
		private int mDestX, mDestY;

		private int mDuration;

		public LikeItem(Random random, Bitmap bmp, Interpolator interpolator, int index) {
			if (random.nextBoolean()) {
				// The tilt lies between -99 and 99 degrees and decays to 0 over the flight.
				mRotate = random.nextInt(100);
			} else {
				mRotate = -random.nextInt(100);
			}

			mBmp = bmp;
			mInterpolator = interpolator;

			// Starts centred horizontally, 1.5 icon heights above the bottom, and ends 1.5 icon
			// heights below the top.
			mStartX = (mWidth - mBmp.getWidth()) / 2;
			mStartY = (int) (mHeight - mBmp.getHeight() * 1.5f);

			if (mRandom.nextBoolean()) {
				// Ends left or right of centre by a tenth of the width divided by 1 to 5. For
				// example, width 1000 and icon 100 give a destination x of 470 to 550 or 350 to
				// 430.
				mDestX = (mWidth - mBmp.getWidth()) / 2 + (mWidth / 10) / (random.nextInt(5) + 1);
			} else {
				mDestX = (mWidth - mBmp.getWidth()) / 2 - (mWidth / 10) / (random.nextInt(5) + 1);
			}
			mDestY = (int) (mBmp.getHeight() * 1.5f);

			// Flight time is 3000 ms minus 0 to 450 ms, in 50 ms steps.
			mDuration = DURATION_TOTAL - random.nextInt(10) * 50;

			mDelay = index * 200;
			cratePath(random);
		}

		public boolean isEnd() {
			return mIsEnd;
		}

		public void drawSelf(final Canvas canvas, final Paint paint, final long time) {
			if (mStartTime == 0) mStartTime = time;

			// Elapsed time after the staggered delay; nothing is drawn until it turns positive.
			int duration = (int) (time - mStartTime - mDelay);
			if (duration > 0) {
				// Clamped so the last frame draws the end of the path at full transparency before
				// the item is marked finished.
				if (duration > mDuration) {
					duration = mDuration;
					mIsEnd = true;
				}

				// Progress from 0 to 1 drives both rotation and fade: at 0.5 with a tilt of 80,
				// the angle is 40 and alpha is 127.
				float scale = duration * 1.0f / mDuration;
				mDegrees = (int) (mRotate * (1.0f - scale));
				// The paint is shared by all items, so each one sets its own alpha before drawing.
				paint.setAlpha((int) (255 * (1.0f - scale)));

				float[] p = getPoint(scale);
				mX = (int) p[0];
				mY = (int) p[1];

				canvas.save();
				// Rotates about the icon centre, then restores so the next item draws unrotated.
				canvas.rotate(mDegrees, mX + mBmp.getWidth() / 2, mY + mBmp.getHeight() / 2);
				canvas.drawBitmap(mBmp, mX, mY, paint);
				canvas.restore();
			}
		}

		private float[] getPoint(final float scale) {
			float[] point = new float[2];

			if (scale < 1.0f) {
				// The interpolator maps time progress to distance along the path, and the
				// PathMeasure turns that distance into an x, y point.
				float input = mInterpolator.getInterpolation(scale);
				mPm.getPosTan(mPm.getLength() * input, point, null);
			} else {
				// At the end the full path length is used, so the icon lands exactly on the
				// destination.
				mPm.getPosTan(mPm.getLength(), point, null);
			}
			return point;
		}

		private void cratePath(Random random) {
			mPath = new Path();
			mPath.moveTo(mStartX, mStartY);

			// A cubic curve from start to destination. Both control points take x as the width
			// divided by 1 to 5, and y as the start height divided by 1 to 6 and 1 to 4, so each
			// heart bends differently.
			mPath.cubicTo(
					mWidth / (random.nextInt(5) + 1),
					(mHeight - mBmp.getHeight() * 1.5f) / (random.nextInt(6) + 1),
					mWidth / (random.nextInt(5) + 1),
					(mHeight - mBmp.getHeight() * 1.5f) / (random.nextInt(4) + 1),
					mDestX,
					mDestY);

			// forceClosed is false, so the measured length runs only from start to destination.
			mPm = new PathMeasure(mPath, false);
		}
	}
}
