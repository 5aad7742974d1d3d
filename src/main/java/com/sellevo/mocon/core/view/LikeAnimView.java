/*
 * Floats heart icons up the view: each rises from the bottom centre along a random curve,
 * untilting and fading out over about three seconds. addLikeAnim builds LikeItems into a queue
 * bounded at 50, each with a random bitmap, interpolator, tilt and path, and a start delay
 * staggered by its index. The thread started in surfaceCreated redraws the surface about every
 * 16ms, draws up to 21 queued items per frame and removes those that have ended. mQueue and the
 * decoded bitmaps are shared with that thread, and mHolder's monitor keeps detach from recycling
 * bitmaps during a frame.
 */
package com.sellevo.mocon.core.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.sellevo.mocon.R;

import java.util.Iterator;
import java.util.Random;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * @description 点赞动画
 * 
*/
public class LikeAnimView extends SurfaceView implements SurfaceHolder.Callback {
	private static final int MAX_NUM = 50; // 同时存在最大的图标数量
	/**
	 * The draw loop keeps visiting items while its count is at most this, so up to 21 are handled
	 * per frame.
	 */
	private static final int MAX_SHOW_NUM = 20; // 同一时间最大绘制图标数量
	// 曲线插值器
	private static final Interpolator[] INTERPOLATORS = new Interpolator[] {
			new DecelerateInterpolator(), new DecelerateInterpolator(),
			new DecelerateInterpolator(), new DecelerateInterpolator(),
			new LinearInterpolator() };
	// 随机的图标
	private static final int[] ICONS = new int[] { R.drawable.heart1,
			R.drawable.heart2, R.drawable.heart3, R.drawable.heart4, R.drawable.heart5, R.drawable.heart6 };
	private SurfaceHolder mHolder; 
	private Paint mPaint;
	private Bitmap[] mBmps;
	private Random mRandom;
	private ArrayBlockingQueue<LikeItem> mQueue = new ArrayBlockingQueue<LikeItem>(MAX_NUM, false);
	private AniDrawThread drawThread;

	private int mWidth;
	private int mHeight;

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
		// Drawing happens on the surface from the draw thread, not in onDraw.
		setWillNotDraw(true);
	}
	
	/**
	 * For count 3, items get index 2, 1 and 0 and delays of 400, 200 and 0ms, so the first one
	 * built appears last; four of the five interpolators decelerate. offer waits up to 200ms when
	 * the queue is full and drops the item if it is still full, and the loop stops once the queue
	 * holds 50.
	 */
	public void addLikeAnim(int count) {
		try {
			while(count>0){
				mQueue.offer(new LikeItem(mRandom, mBmps[mRandom.nextInt(mBmps.length)],
						INTERPOLATORS[mRandom.nextInt(INTERPOLATORS.length)], --count), 200, TimeUnit.MILLISECONDS);
				if(mQueue.size()>=MAX_NUM){
					break;
				}
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Decodes the icons again if an earlier detach recycled and nulled them.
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
		// The draw thread locks the same holder around each frame, so bitmaps are not recycled in
		// the middle of a draw.
		synchronized (mHolder) {
			mQueue.clear();
			for (Bitmap bmp : mBmps) {
				if (bmp != null && !bmp.isRecycled()) {
					bmp.recycle();
				}
			}
			mBmps = null;
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		drawThread = new AniDrawThread(holder, mPaint, mQueue);
		drawThread.isRun = true;
		drawThread.start();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		mWidth = width;
		mHeight = height;
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Clearing isRun ends the loop, and the interrupt cuts short the sleep between frames.
		drawThread.isRun = false;
		drawThread.interrupt();
	}

	private class LikeItem {
		public static final int DURATION_TOTAL = 3000;
		private Bitmap mBmp;
		private Path mPath;
		private PathMeasure mPm;
		private Interpolator mInterpolator;
		private int mDuration;
		private int mDelay = 0;
		private long mStartTime = 0;
		private boolean mIsEnd = false;
		private int mX, mY; // 绘制位置
		private float mScale = 1.0f; // 绘制大小
		private int mRotate = 0;
		private int mDegrees;
		private int mStartX, mStartY; // 初始坐标
		private int mDestX, mDestY; // 目标位置坐标

		public LikeItem(Random random, Bitmap bmp,
				Interpolator interpolator, int index) {
			if (random.nextBoolean()) {
				mRotate = random.nextInt(100);
			} else {
				mRotate = -random.nextInt(100);
			}
			mBmp = bmp;
			mInterpolator = interpolator;
			// The start is centred horizontally and 1.5 icon heights above the bottom, using the
			// surface size from surfaceChanged as it is at construction.
			mStartX = (int) ((LikeAnimView.this.mWidth - mBmp.getWidth()) * 0.5f);
			mStartY = (int) (LikeAnimView.this.mHeight - mBmp.getHeight() * 1.5f);
			if (LikeAnimView.this.mRandom.nextBoolean()) {
				// Ends left or right of centre by width/10 divided by 1 to 5: for a 1000px width
				// and a 100px icon, that is 450 ± 100, down to ± 20.
				mDestX = (LikeAnimView.this.mWidth - mBmp.getWidth()) / 2
						+ LikeAnimView.this.mWidth
						/ 10
						/ (random.nextInt(5) + 1);
			} else {
				mDestX = (LikeAnimView.this.mWidth - mBmp.getWidth()) / 2
						- LikeAnimView.this.mWidth
						/ 10
						/ (random.nextInt(5) + 1);
			}
			mDestY = (int) (mBmp.getHeight() * 1.5f);
			// Durations run from 2550 to 3000ms in steps of 50.
			mDuration = 3000 - random.nextInt(10) * 50;
			mDelay = index * 200;
			cratePath(random);
		}

		public boolean isEnd() {
			return mIsEnd;
		}

		public void drawSelf(Canvas canvas, Paint paint, long time) {
			if (mStartTime == 0) {
				mStartTime = time;
			}

			// Time counts from the first frame that draws the item, less the staggered delay;
			// nothing is drawn until the delay has passed.
			int duration = (int) (time - mStartTime - mDelay);
			if (duration > 0) {
				// Clamping to mDuration draws one last frame at the path's end with alpha 0 before
				// the item is marked ended.
				if (duration > mDuration) {
					duration = mDuration;
					mIsEnd = true;
				}
				float t = duration * 1.0f / mDuration;
				// Tilt and opacity fall linearly with t: halfway through, a tilt of 80 becomes 40
				// degrees and alpha becomes 127.
				mDegrees = (int) ((1 - t) * mRotate);
				paint.setAlpha((int) ((1 - t) * 255));
				float[] point = getPoint(t);
				mX = (int) point[0];
				mY = (int) point[1];
				// save and restore keep each item's rotation from carrying over to the next.
				canvas.save();
				canvas.rotate(mDegrees, mX + mBmp.getWidth() / 2, mY
						+ mBmp.getHeight() / 2);
				canvas.drawBitmap(mBmp, mX, mY, paint);
				canvas.restore();
			}
		}

		private float[] getPoint(float t) {
			float[] point = new float[2];
			if (t < 1.0f) {
				// The interpolator maps elapsed time to distance along the curve, and t of 1 reads
				// the exact end point.
				float p = mInterpolator.getInterpolation(t);
				mPm.getPosTan(mPm.getLength() * p, point, null);
			} else {
				mPm.getPosTan(mPm.getLength(), point, null);
			}
			return point;
		}

		private void cratePath(Random random) {
			mPath = new Path();
			mPath.moveTo(mStartX, mStartY);
			// Cubic curve whose control points sit at width/(1–5) across and at (height - 1.5 icon
			// heights)/(1–6) and /(1–4) down, so each heart bends differently on its way to the
			// top.
			mPath.cubicTo(
					LikeAnimView.this.mWidth / (random.nextInt(5) + 1),
					(LikeAnimView.this.mHeight - mBmp.getHeight() * 1.5f)
							/ (random.nextInt(6) + 1),
					LikeAnimView.this.mWidth / (random.nextInt(5) + 1),
					(LikeAnimView.this.mHeight - mBmp.getHeight() * 1.5f)
							/ (random.nextInt(4) + 1), mDestX, mDestY);
			mPm = new PathMeasure(mPath, false);
		}

	}

	/**
	 * Being static, the thread reaches only the holder, paint and queue passed in.
	 */
	private static class AniDrawThread extends Thread {
		private boolean isRun;
		private ArrayBlockingQueue<LikeItem> queue;
		private SurfaceHolder holder;
		private Paint paint;

		public AniDrawThread(SurfaceHolder holder, Paint paint,
				ArrayBlockingQueue<LikeItem> queue) {
			this.holder = holder;
			this.paint = paint;
			this.queue = queue;
		}

		public void run() {
			while (isRun) {
				Canvas canvas = null;
				long mDeltaTime = 0L;
				try {
					// With an empty queue no canvas is locked, mDeltaTime stays 0, and the thread
					// just sleeps 16ms.
					if (!queue.isEmpty()) {
						synchronized (holder) {
							canvas = holder.lockCanvas();
							canvas.drawColor(0, PorterDuff.Mode.CLEAR);
							Iterator<LikeItem> iterator = queue.iterator();
							long time = System.currentTimeMillis();
							LikeItem entry = null;
							int i = 0;
							// ArrayBlockingQueue's iterator tolerates offers from addLikeAnim
							// during the walk, and remove takes ended items out in place.
							while (iterator.hasNext() && i <= MAX_SHOW_NUM) {
								entry = iterator.next();
								i++;
								if (entry.isEnd()) {
									iterator.remove();
								} else {
									entry.drawSelf(canvas, paint, time);
								}
							}
							holder.unlockCanvasAndPost(canvas);
							canvas = null;
							mDeltaTime = System.currentTimeMillis() - time;
						}
					}
					// Pads each pass to about 16ms, roughly 60 frames a second.
					if (mDeltaTime < 16L) {
						sleep(16L - mDeltaTime);
					}
				} catch (Exception e) {
					// the frame is skipped; the loop re-checks isRun
				} finally {
					// Posts a canvas left locked when an exception cut the frame short.
					if (isRun && canvas != null) {
						holder.unlockCanvasAndPost(canvas);
					}
				}
			}
		}
	}
}
