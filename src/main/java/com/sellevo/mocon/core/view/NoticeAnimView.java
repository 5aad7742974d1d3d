/*
 * Transparent surface laid over the window that scrolls gift notices across its width, one at a
 * time in the order they were queued. addAnim turns each message into a NoticeItem and wakes a
 * background DrawThread that owns the canvas. On each frame the thread clears the canvas, draws
 * the head of the queue at a position interpolated from the elapsed time, and drops the item once
 * it is done. The queue and the current room id are shared with the UI thread under mLock.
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
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.sellevo.mocon.R;
import com.sellevo.mocon.core.model.MessageExtra;
import com.sellevo.mocon.core.model.MessageInfo;
import com.sellevo.mocon.core.utils.DisplayUtil;
import com.sellevo.mocon.core.utils.HBLog;
import com.sellevo.mocon.core.utils.StringUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutionException;

/**
 * channel 频道信息 中间 大号滚屏信息 动画控件
 */
public class NoticeAnimView extends SurfaceView implements SurfaceHolder.Callback, View.OnClickListener {

    private static final String TEXT_PREFIX = "%s 向 %s 赠送了"; // 用户 向 用户 赠送了
    private static final String TEXT_SUFFIX = " 点击查看"; // 点击查看

    private Paint mPaint;
    private SurfaceHolder mHolder;
    private DrawThread mDrawThread;

    private Gson mGson;
    private int mColorYellow;
    private int mColorBlue;

    private int mWidth;
    private int mHeight;

    private int DP2; // 2
    private int DP12; // text size
    private int DP20; // item bg height
    private int DP24; // pic size

    private List<NoticeItem> mList = new ArrayList<NoticeAnimView.NoticeItem>();

    private Bitmap mHead, mHeadRound;
    private Drawable mBg;

    /**
     * Monitor shared by addAnim, clear and DrawThread. It guards mList and mRoomId and carries the
     * wake-up when the queue stops being empty.
     */
    private Object mLock = new Object();

    /**
     * Room of the notice currently on screen. The draw thread writes it and onClick reads it; it
     * is null when nothing is shown.
     */
    private String mRoomId;

    private OnClickListener mListener;

    public NoticeAnimView(Context context) {
        super(context);
        init();
    }

    public NoticeAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);

        mColorYellow = Color.parseColor("#fef850");
        mColorBlue = Color.parseColor("#24c6e3");

        DP2 = DisplayUtil.dip2px(getContext(), 2);
        DP12 = DisplayUtil.dip2px(getContext(), 12);
        DP20 = DisplayUtil.dip2px(getContext(), 20);
        DP24 = DisplayUtil.dip2px(getContext(), 24);

        mBg = getResources().getDrawable(R.drawable.shape_bg_notice);
        mHead = BitmapFactory.decodeResource(getResources(), R.drawable.default_head_60x60);
        // The default head is cut into a DP24 circle once and reused for every notice whose own
        // avatar has not loaded yet.
        mHeadRound = circleBitmap(mHead, DP24);

        mGson = new Gson();

        mHolder = getHolder();
        mHolder.setFormat(PixelFormat.TRANSLUCENT); // 设置透明
        setZOrderOnTop(true); // 置于WINDOW层上
        mHolder.addCallback(this);

        setOnClickListener(this);
    }

    /**
     * The message is parsed and its text measured here, on the caller's thread, while the lock is
     * held. notifyAll then releases a draw thread that is blocked on an empty queue.
     */
    public void addAnim(MessageInfo info) {
        synchronized (mLock) {
            mList.add(new NoticeItem(info));
            mLock.notifyAll();
        }
    }

    public void clear() {
        synchronized (mLock) {
            mList.clear();
            mRoomId = null;
            mLock.notifyAll();
        }
    }

    public void setListener(OnClickListener listener) {
        mListener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (null == mHead) {
            mHead = BitmapFactory.decodeResource(getResources(), R.drawable.default_head_60x60);
        }
        if (null == mHeadRound) {
            mHeadRound = circleBitmap(mHead, DP24);
        }
    }

    /**
     * Recycles both default head bitmaps and nulls them, so onAttachedToWindow can decode and
     * round them again if the view comes back.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (null != mHead) {
            if (!mHead.isRecycled()) {
                mHead.recycle();
            }
            mHead = null;
        }

        if (null != mHeadRound) {
            if (!mHeadRound.isRecycled()) {
                mHeadRound.recycle();
            }
            mHeadRound = null;
        }
    }

    /**
     * Render loop that runs from surfaceCreated until surfaceDestroyed clears isRun and interrupts
     * it.
     */
    class DrawThread extends Thread {
        private SurfaceHolder holder;
        private boolean isRun;

        public DrawThread(SurfaceHolder holder) {
            this.holder = holder;
        }

        @Override
        public void run() {
            while (isRun) {
                Canvas c = null;
                try {
                    synchronized (mLock) {
                        if (mList.isEmpty()) {
                            // Blocks while the queue is empty; addAnim, clear or an interrupt from
                            // surfaceDestroyed wakes it.
                            mLock.wait();
                        }
                        // The canvas is locked and posted inside mLock, so addAnim and clear wait
                        // out a whole frame.
                        c = holder.lockCanvas();
                        c.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR); // 清屏
                        long time = System.currentTimeMillis();

                        // 画动画
                        Iterator<NoticeItem> listItr = mList.iterator();
                        // Items play one after another. A finished item is removed without being
                        // drawn, and the next one shows on the following frame.
                        NoticeItem i = listItr.next();
                        if (null != i) {
                            if (i.isEnd()) {
                                mRoomId = null;
                                listItr.remove();
                            } else {
                                mRoomId = i.getRoomId();
                                i.drawSelf(c, mPaint, mBg, time);
                            }
                        }

                        holder.unlockCanvasAndPost(c);
                        c = null;
                    }

                    // Sleeping outside the lock caps the loop at about one frame every 20 ms,
                    // roughly 50 per second, and leaves a gap in which addAnim can take the lock.
                    Thread.sleep(20); // 刷新率
                } catch (InterruptedException e) {
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // If an exception is thrown between lockCanvas and the normal post, the canvas
                    // is still locked. It is posted here, but only while the thread is still meant
                    // to run.
                    if (isRun) {
                        if (null != c) {
                            holder.unlockCanvasAndPost(c);
                            c = null;
                        }
                    }
                }
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mDrawThread = new DrawThread(holder);
        mDrawThread.isRun = true;
        mDrawThread.start();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // The width stored here is read by each NoticeItem when it is built, to put its start
        // position just past the right edge.
        mWidth = width;
        mHeight = height;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mDrawThread.isRun = false;
        mDrawThread.interrupt();
    }

    @Override
    public void onClick(View v) {
        HBLog.i("NoticeAnimView", "onClick mRoomId:" + mRoomId);
        if (null == mListener || TextUtils.isEmpty(mRoomId)) {
            return;
        }
        // The room id travels as the view's tag, so the listener reads it with getTag on the view
        // it receives.
        setTag(mRoomId);
        mListener.onClick(this);
    }

    /**
     * Draws an opaque circle into a new size-by-size bitmap, then draws src scaled into the same
     * square with SRC_IN. Only pixels inside the circle keep the image, and the corners stay
     * transparent.
     */
    private Bitmap circleBitmap(Bitmap src, int size) {
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, size, size);
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        canvas.drawCircle(size / 2, size / 2, size / 2, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(src, null, rect, paint);
        return output;
    }

    /**
     * One scrolling notice. It builds three text segments from the message, measures them, and
     * moves linearly from the right edge until it is fully past the left edge over
     * DURATION_TRANSLATION milliseconds.
     */
    private class NoticeItem {
        private static final int DURATION_TRANSLATION = 1000 * 8;
        private long mStartTime = 0;
        private boolean mIsEnd = false;

        private MessageInfo mInfo;
        private MessageExtra mExtra;
        private Bitmap mBmpAvatar;

        private String mStrPrefix; // sender and receiver
        private String mStrInfix; // gift name
        private String mStrSuffix; // click to view

        private int mWidthPrefix;
        private int mWidthInfix;
        private int mWidthSuffix;

        /**
         * Total drawn width: the three text widths plus two avatar widths. The item ends its run
         * at minus this value, so its tail has left the screen.
         */
        private int mMsgWidth;
        private int mStartX, mStartY, mDestX, mDestY;
        private int mX, mY;

        private String mRoomId; // 在该频道的ID

        /**
         * When the extra JSON is missing, malformed or has no receiver, the item is marked ended
         * at once. The draw thread then discards it on its first pass.
         */
        public NoticeItem(MessageInfo info) {
            mInfo = info;
            String extra = mInfo.getMessageExtra();
            if (!TextUtils.isEmpty(extra)) {
                try {
                    mExtra = mGson.fromJson(extra, MessageExtra.class);
                } catch (JsonSyntaxException e) {
                    mExtra = null;
                }
            }

            if (null != mExtra && null != mExtra.getReceiverUser()) {
                mStrPrefix = String.format(TEXT_PREFIX, StringUtil.getLimitLenthString(mInfo.getUsername(), 6), StringUtil.getLimitLenthString(mExtra.getReceiverUser().getName(), 6));
                mStrInfix = mExtra.getGiftName();
                mStrSuffix = TEXT_SUFFIX;
                mPaint.setTextSize(DP12);

                mWidthPrefix = (int) mPaint.measureText(mStrPrefix);
                mWidthInfix = (int) mPaint.measureText(mStrInfix);
                mWidthSuffix = (int) mPaint.measureText(mStrSuffix);
                mMsgWidth = mWidthPrefix + mWidthInfix + mWidthSuffix + DP24 * 2;

                mStartX = mWidth;
                mStartY = 0;
                mDestX = -mMsgWidth;
                mDestY = 0;
                mRoomId = mExtra.getRoomId();

                if (null == mBmpAvatar) {
                    // Glide's get blocks, so the avatar is fetched on its own thread. Until it
                    // arrives drawItem uses the default round head, and on failure the default
                    // stays.
                    new Thread() {
                        @Override
                        public void run() {
                            try {
                                Bitmap bmp = Glide.with(getContext()).load(mInfo.getUserFace()).asBitmap().into(DP24, DP24).get();
                                mBmpAvatar = circleBitmap(bmp, DP24);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            } catch (ExecutionException e) {
                                e.printStackTrace();
                            }
                        }
                    }.start();
                }
            } else {
                mIsEnd = true;
            }
        }

        public boolean isEnd() {
            return mIsEnd;
        }

        public String getRoomId() {
            return mRoomId;
        }

        public void drawSelf(Canvas canvas, Paint paint, Drawable bg, long time) {
            // The clock starts at the first frame in which the item is drawn, not when it was
            // queued. Time spent waiting behind other items therefore does not shorten its run.
            if (0 == mStartTime) {
                mStartTime = time;
            }
            int durationTime = (int) (time - mStartTime);
            if (durationTime <= DURATION_TRANSLATION) {
                float percent = durationTime * 1.0f / DURATION_TRANSLATION;
                // Linear interpolation from mStartX to mDestX. With a 1000 px surface and a 400 px
                // message, 4000 ms in gives percent 0.5 and x = (-400 - 1000) * 0.5 + 1000 = 300.
                mX = (int) ((mDestX - mStartX) * percent + mStartX);
                mY = 0;
                drawItem(canvas, paint, bg, mX, mY);
            } else {
                // Past eight seconds nothing is drawn. The draw thread sees isEnd on its next
                // frame and removes the item.
                mIsEnd = true;
            }
        }

        private void drawItem(Canvas canvas, Paint paint, Drawable bg, int x, int y) {
            // The background starts at the avatar's centre, so the round head overlaps its left
            // end. It spans DP2 to DP2+DP20 vertically, inside the DP24 band.
            bg.setBounds(x + DP24 / 2, y + DP2, x + mMsgWidth, DP2 + DP20);
            bg.draw(canvas);
            if (null == mBmpAvatar) {
                canvas.drawBitmap(mHeadRound, x, y, paint);
            } else {
                canvas.drawBitmap(mBmpAvatar, x, y, paint);
            }

            paint.setTextSize(DP12);
            Paint.FontMetricsInt fontMetrics = mPaint.getFontMetricsInt();
            // Centres the text in the DP24 avatar band. The space left after the text height
            // (bottom minus top) is halved, then top, which is negative, is subtracted to reach
            // the baseline.
            int baseline = y + (DP24 - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;

            paint.setColor(Color.WHITE);
            paint.setUnderlineText(false);
            // The segments start after an offset equal to the default head bitmap's width. Each
            // one is shifted further by the measured widths of the segments before it.
            canvas.drawText(mStrPrefix, x + mHead.getWidth(), baseline, paint);

            paint.setColor(mColorYellow);
            canvas.drawText(mStrInfix, x + mWidthPrefix + mHead.getWidth(), baseline, paint);

            paint.setColor(mColorBlue);
            // Only the suffix is underlined, so underlining is switched off again before the
            // prefix on every frame.
            paint.setUnderlineText(true);
            canvas.drawText(mStrSuffix, x + mWidthPrefix + mWidthInfix + mHead.getWidth(), baseline, paint);
        }
    }
}
