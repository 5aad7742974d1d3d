/*
 * Scrolls queued danmaku messages across a transparent SurfaceView that sits above other windows,
 * one message at a time. Callers queue items with addAnim, which takes mLock and wakes the
 * DrawThread. The thread runs from surfaceCreated to surfaceDestroyed and redraws the head item
 * about every 20 ms. Each item moves from the right edge to fully off the left edge over ten
 * seconds and is then dropped so the next one starts. Once an item with a sender has been added, a
 * click opens the profile of whichever sender is at the head of the queue.
 */
package com.sellevo.mocon.core.view;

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
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.bumptech.glide.Glide;
import com.sellevo.mocon.R;
import com.sellevo.mocon.core.model.DanmakuInfo;
import com.sellevo.mocon.core.model.UserProfile;
import com.sellevo.mocon.core.ui.ChatUserLayout;
import com.sellevo.mocon.core.utils.BitmapUtil;
import com.sellevo.mocon.core.utils.DisplayUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class DanmakuAnimView extends SurfaceView implements SurfaceHolder.Callback{
    private Paint mPaint;

    private SurfaceHolder mHolder;
    private DrawThread mDrawThread;
    private AnimatorListenerAdapter mListener;
    private AnimatorListenerAdapter mInnerListener;
    private int mWidth;
    private int mHeight;
    private List<DanmakuItem> mList = new ArrayList<>();
    /**
     * Guards mList, and is the monitor the draw thread waits on while the queue is empty.
     */
    private final Object mLock = new Object();
    private int mColorRed;

    private Drawable mBg;
    private Bitmap mHead, mHeadRound;

    /**
     * Pixel sizes converted from dp once in init. DP30 is the full item height and DP28 the avatar
     * diameter.
     */
    private int DP1, DP6, DP11, DP13, DP30, DP28;

    private class DanmakuItem {
        /**
         * Milliseconds an item takes to travel from its start position to its end position.
         */
        private final static int DURATION_TRANSLATION = 10000;

        private int mX, mY;
        private int mDestX, mDestY, mStartX, mStartY;
        private DanmakuInfo mData;
        private UserProfile mSender;
        /**
         * mDamakuWidth spans avatar plus the wider text line and sets how far off-screen the item
         * ends. mMsgBgWidth is only the background behind the message line.
         */
        private int mDamakuWidth, mMsgBgWidth;

        private boolean mIsEnd = false;

        /**
         * Zero means not yet drawn. The first drawSelf sets it, so the ten seconds count from the
         * first frame, not from queueing.
         */
        private long mStartTime = 0;

        private Bitmap mBmpAvatar;

        public DanmakuItem(DanmakuInfo data) {
            this(data, null);
        }

        public DanmakuItem(DanmakuInfo data, UserProfile sender) {
            mSender = sender;
            mData = data;
            // Sizes match the ones drawItem uses (11dp name, 13dp message), so the measured widths
            // fit the drawn text.
            mPaint.setTextSize(DP11);
            int nameWidth = (int) mPaint.measureText(data.getUserName());
            mPaint.setTextSize(DP13);
            int msgWidth = (int) mPaint.measureText(data.getContent());

            int nameMsgWidth = (nameWidth > msgWidth) ? nameWidth : msgWidth;
            // Example at DP30=90, DP6=18, name 120 px and message 200 px: mDamakuWidth = 90+200+54
            // = 344 and mMsgBgWidth = 45+200+54 = 299.
            mDamakuWidth = DP30 + nameMsgWidth + DP6 * 3;
            mMsgBgWidth = DP30/2 + msgWidth + DP6 * 3 ;

            // Uses the width from surfaceChanged at construction time, so the item starts at the
            // right edge known when it was queued.
            mStartX = mWidth;
            mStartY = 0;
            // A negative full width means the item's right edge reaches the left border exactly
            // when the run ends.
            mDestX = -mDamakuWidth;
            mDestY = 0;

            if(mBmpAvatar == null){
                // Glide's get() blocks, so the avatar loads on its own thread. Until it finishes,
                // or if it fails and only prints the error, drawItem uses the default round head.
                new Thread(){
                    @Override
                    public void run() {
                        try {
                            mBmpAvatar = BitmapUtil.circleBitmap( Glide.with(getContext()).load(mData.getAvatar()).asBitmap()
                                    .into(DP28, DP28)
                                    .get(), DP28);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        } catch (ExecutionException e) {
                            e.printStackTrace();
                        }
                    }
                }.start();
            }
            if (mSender != null) {
                // The view holds a single listener, and each item with a sender installs a new
                // one. The handler reads the queue head at click time rather than this item, so it
                // shows whoever is currently on screen and does nothing if that item has no
                // sender.
                DanmakuAnimView.this.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UserProfile shown = null;
                        // Read under mLock because the draw thread removes finished items
                        // concurrently.
                        synchronized (mLock) {
                            if (!mList.isEmpty()) {
                                shown = mList.get(0).mSender;
                            }
                        }
                        if (shown != null) {
                            ChatUserLayout.show(getContext(), shown);
                        }
                    }
                });
            }
        }

        public boolean isEnd() {
            return mIsEnd;
        }

        public void drawSelf(Canvas canvas, Paint paint, Drawable bg, long currentTime) {
            if (mStartTime == 0) {
                mStartTime = currentTime;
            }
            // Example: start 1000, now 6000 gives duration 5000 and scale 0.5. With mWidth 1080
            // and item width 344, mX = (-344-1080)*0.5+1080 = 368.
            int duration = (int) (currentTime - mStartTime);
            if (duration <= DURATION_TRANSLATION) {
                float scale = duration * 1.0f / DURATION_TRANSLATION;
                mX = (int) ((mDestX - mStartX) * scale + mStartX);
                mY = 0;
                drawItem(canvas, paint, bg, mX, mY);
            } else {
                // An ending item is not drawn on this frame; the draw thread removes it on its
                // next pass.
                mIsEnd = true;
            }

        }

        private void drawItem(Canvas canvas, Paint paint, Drawable bg, int x, int y) {

            // The background begins at the avatar's centre and half-way down, so it sits behind
            // the message line only.
            bg.setBounds(x + DP30/2, y + DP30/2, x + mMsgBgWidth , DP30);

            bg.draw(canvas);
            if(mBmpAvatar!= null){
                // Inset by DP1 so the DP28 avatar and its DP1 white ring fit inside the DP30
                // square.
                canvas.drawBitmap(mBmpAvatar, x + DP1, y + DP1, paint);
            }else {
                canvas.drawBitmap(mHeadRound, x + DP1, y + DP1, paint);
            }


            paint.setColor(Color.WHITE);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(DP1);
            canvas.drawCircle(x + DP30/2, y + DP30/2, DP28/2, paint);

            paint.setStyle(Paint.Style.FILL);
            paint.setTextSize(DP11);
            paint.setColor(mColorRed);
            // Metrics come from mPaint, which is the same Paint the draw thread passes in, already
            // at 11dp. The baseline centres text in a half-height row, and the message reuses it
            // shifted down by DP30/2.
            Paint.FontMetricsInt fontMetrics = mPaint.getFontMetricsInt();
            int baseline = (DP30/2 - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;

            paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
            canvas.drawText(mData.getUserName(), x + DP30, y + baseline, paint);
            paint.setColor(Color.WHITE);
            paint.setTextSize(DP13);
            canvas.drawText(mData.getContent(), x + DP30, y + DP30/2 + baseline, paint);

        }
    }

    public DanmakuAnimView(Context context) {
        super(context);
        init();
    }

    public DanmakuAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        // Colour used for the sender name.
        mColorRed = Color.parseColor("#e72668");

        DP1 = DisplayUtil.dip2px(getContext(), 1);
        DP6 = DisplayUtil.dip2px(getContext(), 6);
        DP11 = DisplayUtil.dip2px(getContext(), 11);
        DP13 = DisplayUtil.dip2px(getContext(), 13);
        DP30 = DisplayUtil.dip2px(getContext(), 30);
        DP28 = DisplayUtil.dip2px(getContext(), 28);

        mBg = getResources().getDrawable(R.drawable.anim_24trans_black_bg);
        mHead = BitmapFactory.decodeResource(getResources(), R.drawable.default_head_60x60);
        // The default avatar is cropped to a circle at avatar size once and serves as the fallback
        // for every item.
        mHeadRound = BitmapUtil.circleBitmap(mHead, DP28);

        mHolder = getHolder();
        // A translucent format plus on-top Z order let the cleared surface show the views beneath.
        mHolder.setFormat(PixelFormat.TRANSLUCENT);
        this.setZOrderOnTop(true);
        mHolder.addCallback(this);
    }

    /**
     * Queues an item with no sender, so no click listener is installed.
     */
    public void addAnim(DanmakuInfo data) {
        synchronized (mLock) {
            mList.add(new DanmakuItem(data));
            // Wakes the draw thread if it is waiting on an empty queue.
            mLock.notifyAll();
        }
    }
    public void addAnim(DanmakuInfo data, UserProfile sender) {
        synchronized (mLock) {
            mList.add(new DanmakuItem(data, sender));
            mLock.notifyAll();
        }
    }
    public void clear(){
        synchronized (mLock) {
            mList.clear();
            mLock.notifyAll();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Reloads the default head when a previous detach recycled it, so a reattached view still
        // has a fallback avatar.
        if (mHead == null) {
            mHead = BitmapFactory.decodeResource(getResources(), R.drawable.default_head_60x60);
            mHeadRound = BitmapUtil.circleBitmap(mHead, DP28);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Recycles the bitmaps to free their memory, then nulls them so onAttachedToWindow knows
        // to reload.
        if (mHead != null) {
            if (!mHead.isRecycled()) {
                mHead.recycle();
            }
            mHead = null;
        }
        if (mHeadRound != null) {
            if (!mHeadRound.isRecycled()) {
                mHeadRound.recycle();
            }
            mHeadRound = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A fresh thread per surface. isRun is set before start so the loop is entered.
        mDrawThread = new DrawThread(holder);
        mDrawThread.isRun = true;
        mDrawThread.start();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Only the width is read, when new items are built.
        mWidth = width;
        mHeight = height;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mDrawThread.isRun = false;
        // The interrupt breaks the thread out of wait or sleep so it sees isRun false promptly.
        mDrawThread.interrupt();
    }

    private class DrawThread extends Thread{
        private SurfaceHolder holder;
        private boolean isRun;
        public DrawThread(SurfaceHolder holder) {
            this.holder = holder;
        }

        public void run() {
            while (isRun) {
                Canvas canvas = null;
                try {
                    synchronized (mLock) {
                        if (mList.isEmpty()) {
                            // Releases mLock while waiting. addAnim, clear or an interrupt wake
                            // it.
                            mLock.wait();
                        }
                        canvas = holder.lockCanvas();
                        // Clears the whole surface to transparent each frame, so only the current
                        // position shows.
                        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                        long currentTime = System.currentTimeMillis();
                        // only the head of the queue is shown at a time
                        Iterator<DanmakuItem> it = mList.iterator();
                        DanmakuItem item = it.next();
                        if (item != null) {
                            if (item.isEnd()) {
                                // Removing the finished head lets the next queued item start on
                                // the following frame. This frame is posted blank.
                                it.remove();
                            } else {
                                item.drawSelf(canvas, mPaint, mBg, currentTime);
                            }
                        }
                        holder.unlockCanvasAndPost(canvas);
                        canvas = null;
                    }
                    // Sleeps outside the lock so producers can queue during the pause, capping the
                    // loop near 50 frames per second.
                    sleep(20);
                } catch (InterruptedException e) {
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Unlocks here only when an exception left the canvas locked.
                    if (isRun) {
                        if (canvas != null) {
                            holder.unlockCanvasAndPost(canvas);
                        }
                    }
                }
            }
        }
    }

}
