/*
 * Plays a gift-reward banner on a transparent SurfaceView, one gift at a time. Callers check
 * isIdle or isCombo and pass data to addAnim, which creates or updates the shared RewardItem under
 * mLock and wakes the draw thread. The surface callbacks start and stop a DrawThread that, about
 * every 30 ms, clears the canvas and has the item draw itself for the current time. When the item
 * reports that its timeline is over, the thread drops it and calls mInnerListener, which clears
 * the view's item and forwards to the listener set through setListener. Fallback bitmaps are
 * decoded in init and on re-attach, and recycled on detach.
 */
package com.sellevo.mocon.core.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.bumptech.glide.Glide;
import com.sellevo.mocon.R;
import com.sellevo.mocon.core.model.DaShangInfo;
import com.sellevo.mocon.core.utils.BitmapUtil;
import com.sellevo.mocon.core.utils.DisplayUtil;

import java.util.concurrent.ExecutionException;

/**
 * 打赏动画表现，逐个展示礼物
 */
public class RewardAnimView extends SurfaceView implements SurfaceHolder.Callback {
    /**
     * Monitor shared by addAnim and DrawThread; the thread waits on it while it has no item, and
     * addAnim notifies it after handing one over.
     */
    private final Object mLock = new Object();
    
    private SurfaceHolder mHolder;
    /**
     * Gift currently playing; null means idle. addAnim sets it and mInnerListener clears it.
     */
    private RewardItem mItem;
    private DrawThread mDrawThread;
    
    private int mColorRed;
    private int mColorYellow;
    private Bitmap mHead;
    private Bitmap mHeadRound;
    private Bitmap mBg;
    private Paint mPaint;
    
    /**
     * Pixel sizes converted once from dp: 40 for the avatar, 60 for the gift, 14 and 25 for text,
     * 15 for spacing.
     */
    private int DP15;
    private int DP25;
    private int DP40;
    private int DP60;
    private int DP14;
    
    /**
     * Surface size from surfaceChanged; RewardItem uses mWidth for the off-screen start of the
     * slide and mHeight for vertical centering.
     */
    private int mWidth;
    private int mHeight;
    
    /**
     * mListener belongs to the caller; mInnerListener is the one handed to the draw thread.
     */
    private AnimatorListenerAdapter mListener;
    private AnimatorListenerAdapter mInnerListener;
    
    public RewardAnimView(Context context) {
        super(context);
        init();
    }

    public RewardAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mColorRed = Color.parseColor("#dd4b39");
        mColorYellow = Color.parseColor("#FFFF00");
        DP14 = DisplayUtil.dip2px(getContext(), 14);
        DP15 = DisplayUtil.dip2px(getContext(), 15);
        DP25 = DisplayUtil.dip2px(getContext(), 25);
        DP40 = DisplayUtil.dip2px(getContext(), 40);
        DP60 = DisplayUtil.dip2px(getContext(), 60);
        
        mBg = BitmapFactory.decodeResource(getResources(), R.drawable.ds_bac);
        mHead = BitmapFactory.decodeResource(getResources(), R.drawable.default_head_60x60);
        // Round fallback avatar, drawn until the item's own avatar has loaded.
        mHeadRound = BitmapUtil.circleBitmap(mHead, DP40);
        
        mInnerListener = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Cleared before forwarding so the caller's listener already sees isIdle() as true
                // and can add the next gift.
                mItem = null;
                if(mListener != null) {
                    mListener.onAnimationEnd(animation);
                }
            }
        };
        
        mHolder = getHolder();
        // A translucent format together with Z order on top lets the banner appear over other
        // content with transparent gaps.
        mHolder.setFormat(PixelFormat.TRANSLUCENT);//背景透明 
        setZOrderOnTop(true);
        mHolder.addCallback(this);
    }
    
    public void setListener(AnimatorListenerAdapter l) {
        mListener = l;
    }
    
    /**
     * 当前没有正在播放的礼物时为 true
     * @return
     */
    public boolean isIdle() {
        return mItem == null;
    }
    
    public boolean isCombo(DaShangInfo data) {
        return mItem != null && mItem.isCombo(data);
    }
    
    /**
     * Accepts data only when idle or when it combos with the playing gift, and returns false
     * otherwise. Example: while user A's gift with id 5 plays, another A/5 raises the count, but
     * A/6 is refused.
     */
    public boolean addAnim(DaShangInfo data) {
        if(data == null || (!isIdle() && !isCombo(data))) return false;
        synchronized (mLock) {
            // A non-null item here is always a combo, so it is updated in place and its count
            // grows instead of the animation restarting.
            if(mItem != null) {
                mItem.setInfo(data);
            } else {
                mItem = new RewardItem(data);
            }
            // Before surfaceCreated there is no thread; the new thread then receives mItem through
            // its constructor.
            if(mDrawThread != null) {
                mDrawThread.setItem(mItem);
            }
            // Wakes the draw thread if it is waiting for an item.
            mLock.notifyAll();
        }
        return true;
    }
    
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Bitmaps recycled in onDetachedFromWindow are decoded again when the view is attached
        // once more.
        if(mBg == null) {
            mBg = BitmapFactory.decodeResource(getResources(), R.drawable.ds_bac);
            mHead = BitmapFactory.decodeResource(getResources(), R.drawable.default_head_60x60);
            mHeadRound = BitmapUtil.circleBitmap(mHead, DP40);
        }
    }
    
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Each bitmap is recycled only if that has not happened yet, and its field is nulled so
        // onAttachedToWindow knows to reload.
        if(mBg != null) {
            if(!mBg.isRecycled()) {
                mBg.recycle();
            }
            mBg = null;
        }
        
        if(mHead != null) {
            if(!mHead.isRecycled()) {
                mHead.recycle();
            }
            mHead = null;
        }
        
        if(mHeadRound != null) {
            if(!mHeadRound.isRecycled()) {
                mHeadRound.recycle();
            }
            mHeadRound = null;
        }
    }
    
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A new thread is created each time the surface appears and starts with whatever item is
        // current.
        mDrawThread = new DrawThread(holder, mItem, mPaint, mInnerListener, mLock);
        mDrawThread.isRun = true;
        mDrawThread.start();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Clearing the flag ends the loop, and the interrupt breaks a pending wait or sleep.
        mDrawThread.isRun = false;
        mDrawThread.interrupt();
    }
    
    /**
     * Holds one gift's data, its combo counters, its loaded bitmaps and the time-based position,
     * scale and alpha of the banner.
     */
    private class RewardItem {
        private static final int DURATION_TRANSLATION = 500;
        private static final int DURATION_BOUNCE = 400;
        private static final int DURATION_FADE = 500;
        /**
         * Times in ms: slide from 0 to 500, bounce until 900, hold until 2400, fade until 2900.
         */
        private static final int DURATION_FADE_DELAY = 1500;
        
        private long mStartTime = 0;
        private DaShangInfo mData;
        
        private Bitmap mBmpAvatar;
        
        private boolean mIsEnd = false;
        
        /**
         * mCount is the number of combos still to be shown; mCountShow is the number drawn after
         * "x".
         */
        private int mCount = 1;
        private int mCountShow = 1;
        
        private int mX;
        private int mY;

        /**
         * Starts one surface width to the left, so the banner slides in from off screen; mWidth is
         * read when the item is created.
         */
        private int mStartX = -mWidth;
        private int mStartY = 0;
        private int mDestX = 0;
        private int mDestY = 0;
        private Bitmap mBmpGift;
        private float mGiftScale;
        
        public RewardItem(DaShangInfo data) {
            setInfo(data);
        }
        
        public void setInfo(DaShangInfo data) {
            // A combo adds one pending count; a different gift resets both counters.
            if(isCombo(data)) {
                ++mCount;
            } else {
                mCount = 1;
                mCountShow = 1;
            }
            mData = data;
            
            // Avatar and gift image are each loaded once per item on background threads, since
            // Glide's get() blocks. Until they arrive, drawItem uses the default avatar and skips
            // the gift.
            if(mBmpAvatar == null) {
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            mBmpAvatar = BitmapUtil.circleBitmap(Glide.with(getContext())
                                    .load(mData.getHead())
                                    .asBitmap() //必须
                                    .into(DP40, DP40)
                                    .get(), DP40);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        } catch (ExecutionException e) {
                            e.printStackTrace();
                        }
                    }
                }.start();
            }
            
            if(mBmpGift == null) {
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            mBmpGift = Glide.with(getContext())
                                    .load(mData.getGifItem().xxhImg)
                                    .asBitmap() //必须
                                    .into(DP60, DP60)
                                    .get();
                            // Scale factor that makes the gift's drawn height DP60.
                            mGiftScale = DP60 * 1.0f / mBmpGift.getHeight();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        } catch (ExecutionException e) {
                            e.printStackTrace();
                        }
                    }
                }.start();
            }
        }
        
        public boolean isEnd() {
            return mIsEnd;
        }
        
        /**
         * Same gift id and same user id; false when either side or its gift item is null.
         */
        public boolean isCombo(DaShangInfo data) {
            return mData != null && mData.gifItem != null && data != null && data.gifItem != null 
                    && mData.gifItem.id == data.gifItem.id && mData.userId.equals(data.userId);
        }
        
        /***
         * 定义
         * #
         * 0            500         900        2400           2900
         * 滑入         缩放        停留       淡出           结束
         * #
         */
        public void drawSelf(Canvas canvas, Paint paint, long t) {
            // The first frame fixes the start time, so period counts from the first draw.
            if(mStartTime == 0) {
                mStartTime = t;
            }
            int period = (int)(t - mStartTime);
            
            //先计算动画
            float s = 1.0f;
            int alpha = 255;
            
            //下一个礼物准备
            if(period > 900 && mCount > 1) {
                mStartTime = mStartTime + period - DURATION_FADE;
                period = DURATION_FADE;
                
                --mCount;
                ++mCountShow;
            }
            
            // x moves linearly from mStartX to mDestX. Example: width 1000 and period 250 give
            // ratio 0.5, so x is -500. y centers the background vertically.
            if(period <= DURATION_TRANSLATION) {
                float ratio = period * 1.0f / DURATION_TRANSLATION;
                mX = (int)((mDestX - mStartX) * ratio + mStartX);
                mY = (mHeight - mBg.getHeight()) / 2;
                
                drawItem(canvas, paint, mX, mY, s, alpha);
            } else if(period <= DURATION_TRANSLATION + DURATION_BOUNCE) {
                // Scale goes from 1 to 2 over 500–600 and from 2 to 0.5 over 600–750. After that
                // it grows again from 0.5, reaching 1 at 850 and 1.25 at 900. s only affects the
                // count text.
                if(period <= 600) {
                    float ratio = (period - 500) * 1.0f / 100;
                    s = ratio + 1;
                } else if(period <= 750) {
                    float ratio = (period - 500 - 100) * 1.0f / 150;
                    s = 2 - ratio * 1.5f;
                }else {
                    float ratio = (period - 500 - 250) * 1.0f / 100;
                    s = 0.5f + ratio * 0.5f; 
                }
                
                drawItem(canvas, paint, mDestX, mY, s, alpha);
            } else if(period <= DURATION_TRANSLATION + DURATION_BOUNCE + DURATION_FADE_DELAY + DURATION_FADE) {
                // Fade over the last 500 ms. Example: period 2650 gives ratio 0.5, so alpha is
                // 127.
                if(period > DURATION_TRANSLATION + DURATION_BOUNCE + DURATION_FADE_DELAY) {
                    float ratio = (period - DURATION_TRANSLATION - DURATION_BOUNCE - DURATION_FADE_DELAY) * 1.0f / DURATION_FADE;
                    alpha = (int)(255 - ratio * alpha);
                }
                drawItem(canvas, paint, mDestX, mY, s, alpha);
            } else {
                // After 2900 the item is drawn fully transparent and marked ended; the draw thread
                // removes it on its next frame.
                drawItem(canvas, paint, mDestX, mY, s, 0);
                mIsEnd = true;
            }
        }
        
        /**
         * Draws the background at x,y and the avatar centered at its left. The gift is centered on
         * the background's right edge and scaled about that point. Name and gift text fill the two
         * halves of the background, and the count is drawn right of the gift at scale s.
         */
        private void drawItem(Canvas canvas, Paint paint, int x, int y, float s, int alpha) {
            paint.setAlpha(alpha);
            canvas.drawBitmap(mBg, x, y, paint);
            if(mBmpAvatar != null) {
                canvas.drawBitmap(mBmpAvatar, 
                        x, 
                        (mBg.getHeight() - mBmpAvatar.getHeight()) / 2 + y, 
                        paint);
            } else {
                canvas.drawBitmap(mHeadRound, 
                        x, 
                        (mBg.getHeight() - mHeadRound.getHeight()) / 2 + y, 
                        paint);
            }
            if(mBmpGift != null) {
                // save and restore keep the gift's scale from affecting the text drawn afterwards.
                canvas.save();
                canvas.scale(mGiftScale, mGiftScale, mBg.getWidth() + x, mHeight / 2);
                canvas.drawBitmap(mBmpGift, 
                        mBg.getWidth() + x - mBmpGift.getWidth() / 2, 
                        (mHeight - mBmpGift.getHeight()) / 2, 
                        paint);
                canvas.restore();
            }
            
            // setColor also replaces alpha, so alpha is applied again after each color change.
            paint.setTextSize(DP14);
            paint.setColor(Color.WHITE);
            paint.setAlpha(alpha);
            Paint.FontMetricsInt fontInt = mPaint.getFontMetricsInt();
            // Offset that vertically centers one text line within half the background height;
            // fontInt.top is negative.
            int offset = (mBg.getHeight() /2 - fontInt.bottom + fontInt.top) / 2 - fontInt.top;
            
            paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
            // Both text rows start at the default head's width plus DP15 right of x.
            canvas.drawText(mData.getName(), x + mHead.getWidth() + DP15, y + offset, paint);
            
            paint.setColor(mColorYellow);
            paint.setAlpha(alpha);
            canvas.drawText("送了一个" + mData.getGifItem().name, x + mHead.getWidth() + DP15, y + mBg.getHeight() / 2 + offset, paint);
            
            // The count's text size follows the bounce scale s.
            paint.setTextSize(DP25 * s);
            paint.setColor(mColorRed);
            paint.setAlpha(alpha);
            fontInt = mPaint.getFontMetricsInt();
            offset = (mHeight / 2 - fontInt.bottom + fontInt.top) / 2 - fontInt.top;
            
            paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
            canvas.drawText("x" + mCountShow, x + mBg.getWidth() + DP15 * 2, y + offset, paint);
        }
    }
    
    /**
     * Static, so it holds no reference to the view; everything it uses is passed in.
     */
    private static class DrawThread extends Thread {
        private boolean isRun;
        private SurfaceHolder holder;
        private RewardItem item;
        private Paint paint;
        private AnimatorListenerAdapter listener;
        private Object lock;
        
        public DrawThread(SurfaceHolder h, RewardItem i, Paint p, AnimatorListenerAdapter l, Object obj) {
            holder = h;
            paint = p;
            item = i;
            listener = l;
            lock = obj;
        }
        
        /**
         * Called by addAnim while holding the lock.
         */
        public void setItem(RewardItem i) {
            item = i;
        }

        @Override
        public void run() {
            Canvas c;
            while (isRun) {
                c = null;
                try {
                    synchronized (lock) {
                        // Waits while there is no item; notifyAll in addAnim wakes it.
                        if(item == null) {
                            lock.wait();
                        }
                        c = holder.lockCanvas();
                        // 消除残影
                        c.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                        long t = System.currentTimeMillis();
                        // The end check comes before drawing, so once an item ends, a cleared
                        // frame is posted and the listener fires.
                        if(item.isEnd()) {
                            item = null;
                            if(listener != null) {
                                listener.onAnimationEnd(null);
                            }
                        } else {
                            item.drawSelf(c, paint, t);
                        }
                        holder.unlockCanvasAndPost(c);
                        c = null;
                    }
                    // Sleeps outside the lock so addAnim can take it, which gives a frame interval
                    // of about 30 ms.
                    Thread.sleep(30);
                }catch (InterruptedException e) {
                    
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // 出现异常时确保解锁画布
                    if(isRun && c != null) {
                        holder.unlockCanvasAndPost(c);
                        c = null;
                    }
                }
            }
        }
    }
}
