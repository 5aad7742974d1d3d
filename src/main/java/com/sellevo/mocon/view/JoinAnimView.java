/*
 * Shows a queue of user-entry banners on a transparent surface drawn above other windows. Callers
 * enqueue a name with addAnim, and a background thread started when the surface is created draws a
 * frame about every 30 ms. The list of pending banners is shared under mLock: addAnim and clear
 * notify the thread, which waits while the list is empty. Only the head of the list is animated.
 * Each banner slides in from the right, stays, then slides out to the left, and is removed once
 * finished so the next one can start.
 */
package com.sellevo.mocon.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.FontMetricsInt;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceHolder.Callback;
import android.view.SurfaceView;

import com.sellevo.mocon.R;
import com.sellevo.mocon.core.utils.DisplayUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 用户进入动画效果
 * 
 * 
 */
public class JoinAnimView extends SurfaceView implements Callback {

	/**
	 * Drawn in white right after the user name, which is drawn in blue.
	 */
	private static final String TEXT_SUFFIX = "进入";

	private Paint mPaint;
	private SurfaceHolder mHolder;
	private DrawThread mDrawThread;

	/**
	 * Guards mList between callers and the draw thread, and is the object the thread waits on
	 * while there is nothing to show.
	 */
	private Object mLock = new Object();
	private List<JoinItem> mList = new ArrayList<JoinAnimView.JoinItem>();
	private Bitmap mIcon;
	private Drawable mBg;

	private int mWidth, mHeight;
	private int mColorBlue;
	/**
	 * Pixel sizes for 14, 20 and 200 dp, converted once in init: text size and icon inset, padding
	 * beside the text, and the minimum banner width.
	 */
	private int DP14, DP20, DP200;

	public JoinAnimView(Context context) {
		super(context);
		init();
	}

	public JoinAnimView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		mPaint = new Paint();
		mPaint.setAntiAlias(true);

		mColorBlue = Color.parseColor("#24c6e3"); //$NON-NLS-1$
		DP14 = DisplayUtil.dip2px(getContext(), 14);
		DP20 = DisplayUtil.dip2px(getContext(), 20);
		DP200 = DisplayUtil.dip2px(getContext(), 200);
		mIcon = BitmapFactory.decodeResource(getResources(), R.drawable.icon_rich);
		mBg = getResources().getDrawable(R.drawable.shape_bg_join);

		mHolder = getHolder();
		// A translucent format and top z-order let the cleared parts of each frame show whatever
		// lies beneath.
		mHolder.setFormat(PixelFormat.TRANSLUCENT);
		setZOrderOnTop(true);
		mHolder.addCallback(this);
	}

	public void addAnim(String userName) {
		synchronized (mLock) {
			// The icon is recycled and nulled on detach, so it is decoded again here before its
			// width is used to size the banner.
			if (mIcon == null) mIcon = BitmapFactory.decodeResource(getResources(), R.drawable.icon_rich);
			mList.add(new JoinItem(userName, mIcon.getWidth()));
			mLock.notifyAll();
		}
	}

	public void clear() {
		synchronized (mLock) {
			mList.clear();
			mLock.notifyAll();
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (mIcon == null) mIcon = BitmapFactory.decodeResource(getResources(), R.drawable.icon_rich);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (mIcon != null) {
			if (!mIcon.isRecycled()) mIcon.recycle();
			mIcon = null;
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// A new thread is created for each surface because a finished thread cannot be restarted;
		// surfaceDestroyed stops it.
		mDrawThread = new DrawThread(holder);
		mDrawThread.isRun = true;
		mDrawThread.start();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		// Banner items read these values: the width sets where a new banner starts, and the height
		// sets the banner height and vertical centring.
		mWidth = width;
		mHeight = height;
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		mDrawThread.isRun = false;
		// The interrupt wakes the thread if it is blocked in wait or sleep, so it sees that isRun
		// is false and exits.
		mDrawThread.interrupt();
	}

	private class DrawThread extends Thread {

		private boolean isRun;
		private SurfaceHolder holder;

		public DrawThread(SurfaceHolder holder) {
			this.holder = holder;
		}

		@Override
		public void run() {

			while (isRun) {
				Canvas canvas = null;
				try {
					synchronized (mLock) {
						// Blocks until addAnim or clear calls notifyAll; the lock is released
						// while waiting.
						if (mList.isEmpty()) mLock.wait();
						canvas = holder.lockCanvas();
						canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

						long time = System.currentTimeMillis();
						Iterator<JoinItem> iterator = mList.iterator();
						// Only the first queued item is drawn each frame, so banners play one
						// after another in the order they were added.
						JoinItem item = iterator.next();
						if (item != null) {
							if (item.isEnd()) {
								iterator.remove();
							} else item.drawSelf(canvas, mPaint, mBg, time);
						}
						holder.unlockCanvasAndPost(canvas);
						canvas = null;
					}
					// Sleeping outside the synchronized block lets addAnim and clear run between
					// frames; 30 ms gives at most about 33 frames a second.
					sleep(30);
				} catch (InterruptedException e) {
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// If drawing threw after the canvas was locked, the canvas is still posted
					// here so the surface is not left locked.
					if (isRun && canvas != null) holder.unlockCanvasAndPost(canvas);
				}
			}
		}
	}

	private class JoinItem {

		private String mStrName, mStrSuffix;
		private int mWidthName, mWidthSuffix;
		private int mMsgWidth;

		/**
		 * Zero means not drawn yet. The first drawSelf call stores the frame time, so the timeline
		 * starts when the banner reaches the head of the queue, not when it was added.
		 */
		private long mStartTime = 0;
		private int mX, mY;
		private int mStartX, mStartY;
		private int mDestX, mDestY;

		private static final int DURATION_IN = 400, DURATION_OUT = 300, DURATION_STAY = 3000;
		private boolean mIsEnd = false;

		public JoinItem(String name, int iconWidth) {
			mPaint.setTextSize(DP14);
			mStrName = name;
			mStrSuffix = TEXT_SUFFIX;
			mWidthName = (int) mPaint.measureText(mStrName);
			mWidthSuffix = (int) mPaint.measureText(mStrSuffix);

			// The width covers the name, the suffix, 20 dp on each side and the icon, with a floor
			// of 200 dp. For example, a 120 px name, 40 px suffix, DP20 of 40 and 60 px icon give
			// 300.
			mMsgWidth = mWidthName + mWidthSuffix + DP20 * 2 + iconWidth;
			if (mMsgWidth < DP200) mMsgWidth = DP200;

			// Starts just off the right edge, at the surface width known when the item is created.
			mStartX = mWidth;
			mStartY = 0;
			mDestX = -mMsgWidth;
			mDestY = 0;
		}

		public boolean isEnd() {
			return mIsEnd;
		}

		public void drawSelf(final Canvas canvas, final Paint paint, final Drawable bg, final long time) {
			if (mStartTime == 0) mStartTime = time;

			// Phases by elapsed ms: 0 to 400 slide in, up to 3400 stay at x 0, up to 3700 slide
			// out, then end. For example, at 200 ms with a start x of 1080, the scale is 0.5 and x
			// is 540.
			int duration = (int) (time - mStartTime);
			float scale;
			if (duration <= DURATION_IN) {

				scale = duration * 1.0f / DURATION_IN;
				mX = (int) (-mStartX * scale + mStartX);
				mY = 0;
				drawItem(canvas, paint, bg, mX, mY);

			} else if (duration <= DURATION_IN + DURATION_STAY) {

				mX = 0;
				mY = 0;
				drawItem(canvas, paint, bg, mX, mY);

			} else if (duration <= DURATION_IN + DURATION_STAY + DURATION_OUT) {

				scale = (duration - DURATION_IN - DURATION_STAY) * 1.0f / DURATION_OUT;
				// Moves from 0 to minus the banner width, so the banner is fully off the left edge
				// when scale reaches 1.
				mX = (int) (-scale * mMsgWidth);
				mY = 0;
				drawItem(canvas, paint, bg, mX, mY);

			} else {
				// Nothing is drawn in the finishing frame; the draw thread removes the item on its
				// next pass.
				mIsEnd = true;
			}
		}

		private void drawItem(final Canvas canvas, final Paint paint, final Drawable bg, final int x, final int y) {
			// The background spans the full surface height; the icon sits 14 dp from its left
			// edge, centred vertically.
			bg.setBounds(x, y, x + mMsgWidth, mHeight);
			bg.draw(canvas);

			canvas.drawBitmap(mIcon, x + DP14, y + (mHeight - mIcon.getHeight()) / 2, paint);

			paint.setTextSize(DP14);
			FontMetricsInt fontMetrics = mPaint.getFontMetricsInt();
			// Centres the text vertically. With height 100, top -20 and bottom 5, the baseline is
			// (100 - 25) / 2 + 20 = 57.
			int baseline = (mHeight - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;
			paint.setColor(mColorBlue);
			// The name starts 20 dp past the icon width; the suffix follows directly after the
			// measured width of the name.
			canvas.drawText(mStrName, x + mIcon.getWidth() + DP20, y + baseline, paint);
			paint.setColor(Color.WHITE);
			canvas.drawText(mStrSuffix, x + mIcon.getWidth() + DP20 + mWidthName, y + baseline, paint);
		}
	}

}
