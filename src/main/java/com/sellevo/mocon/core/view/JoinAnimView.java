/*
 * Shows a banner that slides in from the right, holds, then slides out to the left each time
 * addAnim gets a nonzero user level, and plays queued banners one after another. addAnim loads the
 * level icon and pill background, builds a JoinItem and wakes the draw thread. That thread,
 * started in surfaceCreated, draws only the head of mList each pass and removes it once it reports
 * isEnd. mList, guarded by mLock, is the state shared between callers and the thread, and mWidth
 * and mHeight from surfaceChanged set each banner's height and start position.
 */
package com.sellevo.mocon.core.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.sellevo.mocon.R;
import com.sellevo.mocon.core.utils.DisplayUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * @description 用户加入房间动画
 * 
*/
public class JoinAnimView extends SurfaceView implements SurfaceHolder.Callback {
	private static final String TEXT_SUFFIX = "进入";
	private SurfaceHolder mHolder;
	private Bitmap mIcon;
	private Drawable mBg;
	private Drawable mIconBg;
	private Paint mPaint;
	private int mWidth;
	private int mHeight;
	private int mColorBlue;
	private int DP14, DP11;
	private int DP10;
	private int DP20;
	private int DP200;
	private int DP30;
	private int DrawablePadding;
	private DrawThread mDrawThread;
	/**
	 * Banners waiting or playing; the draw thread only touches the first element, so the order
	 * items are added is the order they are shown.
	 */
	private List<JoinItem> mList = new ArrayList<JoinItem>();
	/**
	 * Guards mList and is the monitor the draw thread waits on while the list is empty.
	 */
	private Object mLock = new Object();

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
		mColorBlue = Color.parseColor("#24c6e3");
		DP10 = DisplayUtil.dip2px(getContext(), 10);
		DP11 = DisplayUtil.dip2px(getContext(), 11);
		DP14 = DisplayUtil.dip2px(getContext(), 14);
		DP20 = DisplayUtil.dip2px(getContext(), 20);
		DP200 = DisplayUtil.dip2px(getContext(), 200);
		DP30 = DisplayUtil.dip2px(getContext(), 30);
		mBg = getResources().getDrawable(R.drawable.shape_bg_join);

		mHolder = getHolder();
		// A translucent format with the surface on top lets the views beneath show through the
		// cleared areas between banners.
		mHolder.setFormat(PixelFormat.TRANSLUCENT);
		setZOrderOnTop(true);
		mHolder.addCallback(this);
	}

	/**
	 * intLevelBg must run first, because it fills mIcon and mIconBg, which the new JoinItem
	 * captures; a level of "0" adds nothing, and a non-numeric level makes Integer.valueOf throw.
	 */
	public void addAnim(String userName, String userLevel) {
		synchronized (mLock) {
			if(intLevelBg(userLevel)){
				mList.add(new JoinItem(userName, DP10, userLevel));
				mLock.notifyAll();
			}
		}
	}

	/**
	 * Empties the queue, including the banner on screen, and wakes the draw thread.
	 */
	public void clear() {
		synchronized (mLock) {
			mList.clear();
			mLock.notifyAll();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		synchronized (mLock) {
			mList.clear();
		}
		// mIcon holds the bitmap last decoded by intLevelBg; it is recycled once the view leaves
		// the window.
		if (mIcon != null) {
			if (!mIcon.isRecycled()) {
				mIcon.recycle();
			}
			mIcon = null;
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Each created surface gets its own thread, which surfaceDestroyed stops.
		mDrawThread = new DrawThread(holder);
		mDrawThread.isRun = true;
		mDrawThread.start();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		mWidth = width;
		mHeight = height;
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Clearing isRun ends the loop after the current pass, and the interrupt breaks a pending
		// wait() or sleep().
		mDrawThread.isRun = false;
		mDrawThread.interrupt();

	}

	private class JoinItem {
		private static final int DURATION_IN = 400; // 入场时间
		private static final int DURATION_STAY = 3000; // 停留时间
		private static final int DURATION_OUT = 300; // 出场时间
		private int mX, mY; // 绘制位置
		private long mStartTime = 0; // 动画开始时间
		private boolean mIsEnd = false;
		private int mStartX, mStartY; // 初始坐标
		private int mDestX, mDestY; // 目标位置坐标
		private String mStrName; // name
		private String mStrSuffix; // 在xxx后的后缀
		private int mWidthName; // name 宽度
		private int mWidthSuffix; // 后缀宽度
		private int mMsgWidth; // 消息框宽度
		private String level;// 等级
		private Bitmap mItemIcon; // 等级图标
		private Drawable mItemIconBg; // 等级背景

		public JoinItem(String name, int iconWidth, String userLevel) {
			mPaint.setTextSize(DP14);
			this.mStrName = name;
			this.mStrSuffix = TEXT_SUFFIX;
			this.mWidthName = (int) mPaint.measureText(mStrName);
			this.mWidthSuffix = (int) mPaint.measureText(mStrSuffix);
			// Width covers the name, the suffix, 20dp padding on each side and the icon width; at
			// density 1, a 60px name and 28px suffix give 60+28+40+10 = 138, which is raised to
			// the 200dp floor.
			this.mMsgWidth = mWidthName + mWidthSuffix + DP20 * 2 + iconWidth;
			if (mMsgWidth < DP200) {
				mMsgWidth = DP200;
			}
			// The banner starts at the right edge, using the surface width known when the item is
			// built.
			this.mStartX = mWidth;
			this.mStartY = 0;
			this.mDestX = -mMsgWidth;
			this.mDestY = 0;
			this.level = userLevel;
			this.mItemIcon = mIcon;
			this.mItemIconBg = mIconBg;
		}

		public boolean isEnd() {
			return mIsEnd;
		}

		public void drawSelf(Canvas canvas, Paint paint, Drawable bg, long time) {
			// Timing starts at the first pass that draws the item, not at creation, so a queued
			// banner gets its full time once it reaches the head.
			if (mStartTime == 0) {
				mStartTime = time;
			}

			int duration = (int) (time - mStartTime);
			if (duration <= DURATION_IN) { // 入场
				float t = duration * 1.0f / DURATION_IN;

				// Linear slide from mStartX to 0: with mStartX 1080 and duration 200, t = 0.5 and
				// mX = 540.
				this.mX = (int) (-mStartX * t + mStartX);
				this.mY = 0;
				drawItem(canvas, paint, bg, mX, mY);
			} else if (duration <= DURATION_IN + DURATION_STAY) { // 停留
				this.mX = 0;
				this.mY = 0;
				drawItem(canvas, paint, bg, mX, mY);
			} else if (duration <= DURATION_IN + DURATION_STAY + DURATION_OUT) { // 出场
				// Slides from 0 to -mMsgWidth over 300ms; 150ms in, a 200px banner sits at x =
				// -100.
				float t = (duration - DURATION_IN - DURATION_STAY) * 1.0f
						/ DURATION_OUT;
				this.mX = (int) (-mMsgWidth * t);
				this.mY = 0;
				drawItem(canvas, paint, bg, mX, mY);
			} else {
				// This pass draws nothing; the draw thread removes the item on its next pass.
				mIsEnd = true;
			}
		}

		private void drawItem(Canvas canvas, Paint paint, Drawable bg, int x,
				int y) {
			// The background spans the full surface height; the level pill below it is 30dp by
			// 14dp, centred vertically and 14dp in from the banner's left edge.
			bg.setBounds(x, y, x + mMsgWidth, mHeight);
			bg.draw(canvas);
			mItemIconBg.setBounds(x + DP14, (mHeight - DP14) / 2 + y, x + DP30
					+ DP14, (mHeight - DP14) / 2 + DP14);
			mItemIconBg.draw(canvas);
			canvas.drawBitmap(mItemIcon, x + DP14 + DrawablePadding, (mHeight - mItemIcon.getHeight()) / 2 + y, paint);
			paint.setTextSize(DP11);
			paint.setColor(Color.WHITE);
			Paint.FontMetricsInt fm = mPaint.getFontMetricsInt();
			// Centres text vertically: bottom minus top is the text height, and subtracting top
			// (which is negative) moves from the box top down to the baseline; the metrics come
			// from mPaint at 11dp, the same object passed in as paint.
			int baseline = (mHeight - fm.bottom + fm.top) / 2 - fm.top;// 坐标原点到baseline的距离

			// The level number sits right of the icon, a further DrawablePadding away.
			canvas.drawText(level, x + DP14 + DrawablePadding * 2
					+ mItemIcon.getWidth(), y + baseline, paint);
			paint.setTextSize(DP14);
			paint.setColor(mColorBlue);
			// The name starts at a fixed 50dp offset, and the suffix follows it at the name's
			// measured width.
			canvas.drawText(mStrName, x + DP30 + DP20, y + baseline, paint);
			paint.setColor(Color.WHITE);
			canvas.drawText(mStrSuffix, x + DP30 + DP20 + mWidthName, y
					+ baseline, paint);
		}

	}

	private class DrawThread extends Thread {
		private boolean isRun;
		private SurfaceHolder holder;

		public DrawThread(SurfaceHolder holder) {
			this.holder = holder;
		}

		public void run() {
			while (isRun) {
				Canvas canvas = null;
				try {
					synchronized (mLock) {
						// With an empty list the thread blocks until addAnim or clear notifies
						// mLock.
						if (mList.isEmpty()) {
							mLock.wait();
						}
						// The whole frame is drawn while holding mLock, so addAnim and clear wait
						// for it to finish.
						canvas = holder.lockCanvas();
						canvas.drawColor(0, PorterDuff.Mode.CLEAR);
						long time = System.currentTimeMillis();
						Iterator<JoinItem> iterator = mList.iterator();
						// Only the head item is handled per pass; an ended item is removed in a
						// pass that draws nothing, and the next item starts on the following pass.
						JoinItem item = iterator.next();
						if (item != null) {
							if (item.isEnd()) {
								iterator.remove();
							} else {
								item.drawSelf(canvas, mPaint, mBg, time);
							}
						}
						holder.unlockCanvasAndPost(canvas);
						canvas = null;
					}
					// Sleeping outside the lock lets callers add items between frames, which come
					// about every 30ms.
					sleep(30);
				} catch (InterruptedException e) {
					// interrupted when the surface is destroyed; the loop re-checks isRun
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Posts a canvas that stayed locked because an exception skipped the normal
					// unlock, but only while the loop is still meant to run.
					if (isRun && canvas != null) {
						holder.unlockCanvasAndPost(canvas);
					}
				}
			}
		}

	}

	 /**
	   * 判断是否显示用户等级，若显示则切换对应图片
	   * @param userLevel  用户级别
	   * @return           true:显示用户等级，false:不显示等级
	  */
	private boolean intLevelBg(String userLevel) {
		// Tiers: below 20 (negatives included) star, below 40 moon, below 60 sun, below 80
		// diamond, otherwise crown; level 0 loads nothing.
		int level = Integer.valueOf(userLevel);
		int resIconId = 0;
		int resIconBgId = 0;
		DrawablePadding = DisplayUtil.dip2px(getContext(), 2);
		if(level != 0 ){
			if (level < 20) {
				resIconId = R.drawable.rank_star;
				resIconBgId = R.drawable.level_one_bg;
			} else if (level < 40) {
				resIconId = R.drawable.rank_moon;
				resIconBgId = R.drawable.level_two_bg;
			} else if (level < 60) {
				resIconId = R.drawable.rank_sun;
				resIconBgId = R.drawable.level_three_bg;
			} else if (level < 80) {
				resIconId = R.drawable.rank_diamond;
				resIconBgId = R.drawable.level_four_bg;
			} else {
				resIconId = R.drawable.rank_crown;
				resIconBgId = R.drawable.level_five_bg;
			}
			mIcon = BitmapFactory.decodeResource(getResources(), resIconId);
			mIconBg = getResources().getDrawable(resIconBgId);
		}
		
		// Returns true only for a nonzero level with a decoded icon; for level 0, mIcon keeps
		// whatever was loaded before, but the result is false.
		return level != 0 && mIcon!=null;
	}
}
