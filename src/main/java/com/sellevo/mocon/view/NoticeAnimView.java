/*
 * Shows a queue of gift notices as banners that scroll, one at a time, across a transparent
 * surface drawn above the window. addAnim and clear change the shared list under mLock, and a
 * DrawThread started in surfaceCreated waits while the list is empty. Otherwise, about every 20
 * ms, the thread clears the canvas and draws only the head NoticeItem, removing it once its
 * 8-second pass has ended. While an item is drawn, its room id is kept in mRoomId, and onClick
 * hands it to the listener through the view's tag.
 */
package com.sellevo.mocon.view;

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

public class NoticeAnimView extends SurfaceView implements SurfaceHolder.Callback, View.OnClickListener {

    /**
     * Format string with two slots, filled with the sender's and the receiver's names, each cut by
     * getLimitLenthString to 6.
     */
    private static final String TEXT_PREFIX = "%s 向 %s 赠送了";

    private static final String TEXT_SUFFIX = " 点击查看";

    private Drawable mBg;

    private Bitmap mHead;

    private Bitmap mHeadRound;

    private SurfaceHolder mHolder;

    private DrawThread mDrawThread;

    /**
     * Pending notices, oldest first; added and cleared on the caller's thread and read and trimmed
     * on the draw thread, so every access holds mLock.
     */
    private List<NoticeItem> mList = new ArrayList<NoticeItem>();

    private Gson mGson;

    private int mColorYellow, mColorBlue;

    private Paint mPaint;

    private int mWidth, mHeight;

    /**
     * DP2, DP12, DP20 and DP24 hold the pixel sizes of those dp values for this display, set once
     * in init.
     */
    private int DP2;

    private int DP12;

    private int DP20;

    private int DP24;

    /**
     * Guards mList, mRoomId and the default head bitmaps, and is also the monitor the draw thread
     * waits on.
     */
    private Object mLock = new Object();

    /**
     * Room of the banner now on screen; set by the draw thread, nulled when an item ends or on
     * clear, and read by onClick.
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
        // The circled default avatar is sized DP24 square, the same size as a loaded avatar, so
        // either one fills the same slot.
        mHeadRound = circleBitmap(mHead, DP24);

        mGson = new Gson();
        mHolder = getHolder();
        // A translucent format plus setZOrderOnTop let the cleared, transparent parts of the
        // surface show the views beneath it.
        mHolder.setFormat(PixelFormat.TRANSLUCENT);
        setZOrderOnTop(true);
        mHolder.addCallback(this);
        setOnClickListener(this);
    }

    /**
     * notifyAll wakes the draw thread if it is blocked in wait on an empty list.
     */
    public void addAnim(MessageInfo info) {
        synchronized (mLock) {
            mList.add(new NoticeItem(info));
            mLock.notifyAll();
        }
    }

    /**
     * Clearing mRoomId here makes clicks do nothing until the draw thread sets the next item's
     * room.
     */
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
        synchronized (mLock) {
            // Decodes the default head again if an earlier detach recycled it, so the view can be
            // attached a second time.
            if (mHead == null) {
                mHead = BitmapFactory.decodeResource(getResources(), R.drawable.default_head_60x60);
                mHeadRound = circleBitmap(mHead, DP24);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Both bitmaps are recycled under mLock so the draw thread, which draws under the same
        // lock, cannot hold them halfway through a frame.
        synchronized (mLock) {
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
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A new thread is made for each surface, since surfaceDestroyed stops the previous one.
        mDrawThread = new DrawThread(holder);
        mDrawThread.isRun = true;
        mDrawThread.start();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // mWidth is read only when a NoticeItem is built, as that item's starting x.
        mWidth = width;
        mHeight = height;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The flag is cleared before the interrupt, so the InterruptedException that wait or sleep
        // throws leads to the loop check, which then exits.
        mDrawThread.isRun = false;
        mDrawThread.interrupt();
    }

    @Override
    public void onClick(View v) {
        HBLog.i("NoticeAnimView", "onClick mRoomId:" + mRoomId);
        if (mListener != null && !TextUtils.isEmpty(mRoomId)) {
            // The room id goes in the tag so a listener taking only a View can read it; clicks
            // pass through only while a banner with a room is showing.
            setTag(mRoomId);
            mListener.onClick(this);
        }
    }

    private class DrawThread extends Thread {

        private SurfaceHolder holder;

        private boolean isRun;

        public DrawThread(SurfaceHolder holder) {
            this.holder = holder;
        }

        @Override
        public void run() {
            // One pass draws a single frame: it takes the head item, then either drops it or draws
            // it at its place for the current time.
            while (isRun) {
                Canvas canvas = null;
                try {
                    synchronized (mLock) {
                        if (mList.isEmpty()) {
                            // wait releases mLock, which lets addAnim take the lock and add an
                            // item.
                            mLock.wait();
                        }
                        canvas = holder.lockCanvas();
                        // The whole surface is cleared to transparent each frame, so only the
                        // current banner position remains visible.
                        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                        long time = System.currentTimeMillis();
                        Iterator<NoticeItem> iterator = mList.iterator();

                        // Only the head item is looked at; the rest stay queued until it has been
                        // removed.
                        NoticeItem item = iterator.next();
                        if (item != null) {
                            if (item.isEnd()) {
                                // 如果top消息结束了，就移除该消息
                                mRoomId = null;
                                iterator.remove();
                            } else {
                                mRoomId = item.getRoomId();
                                //只绘制正在进行中的消息，最上层的消息
                                item.drawSelf(canvas, mPaint, mBg, time);
                            }
                        }

                        // The canvas is nulled after posting, so the finally block posts only a
                        // canvas left locked by an exception.
                        holder.unlockCanvasAndPost(canvas);
                        canvas = null;
                    }
                    // 20毫秒绘制一次（1秒绘制50次）
                    sleep(20);
                } catch (InterruptedException e) {
                    // Goes back to the isRun check, which ends the loop after surfaceDestroyed.
                    continue;
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (isRun && canvas != null) {
                        holder.unlockCanvasAndPost(canvas);
                    }
                }
            }
        }
    }

    private class NoticeItem {

        /**
         * Milliseconds a banner takes to cross from the right edge until it is fully off the left.
         */
        private static final int DURATION_TRANSLATION = 8000;

        /**
         * 当前坐标x
         */
        private int mX;

        /**
         * 当前坐标y
         */
        private int mY;

        private Bitmap mBmpAvatar;

        /**
         * Zero means not yet drawn; drawSelf stamps it on the first frame, so the 8 seconds count
         * from first appearance, not from queueing.
         */
        private long mStartTime = 0;

        private boolean mIsEnd = false;

        private MessageInfo mInfo;

        private MessageExtra mExtra;

        private String mStrPrefix;

        private String mStrInfix;

        private String mStrSuffix;

        private int mWidthPrefix;

        private int mWidthInfix;

        private int mWidthSuffix;

        private int mMsgWidth;

        private int mStartX, mStartY, mDestX, mDestY;

        private String mRoomId;

        /**
         * Uses the outer mGson, mPaint and mWidth, so items must be built on a live view instance.
         */
        public NoticeItem(MessageInfo info) {
            mInfo = info;

            String extraStr = mInfo.getMessageExtra();
            if (!TextUtils.isEmpty(extraStr)) {
                mExtra = mGson.fromJson(extraStr, MessageExtra.class);
            }
            // An item without extra data or a receiver is born ended, so the draw thread removes
            // it on its first pass without drawing it.
            if (mExtra == null || mExtra.getReceiverUser() == null) {
                // 缺少附加信息时直接标记为结束
                mIsEnd = true;
                return;
            }

            mStrPrefix = String.format(TEXT_PREFIX, StringUtil.getLimitLenthString(info.getUsername(), 6), StringUtil.getLimitLenthString(mExtra.getReceiverUser().getName(), 6));
            mStrInfix = mExtra.getGiftName();
            mStrSuffix = TEXT_SUFFIX;

            // Widths are measured at the same DP12 text size that drawItem uses, so the three text
            // runs line up end to end.
            mPaint.setTextSize(DP12);
            mWidthPrefix = (int) mPaint.measureText(mStrPrefix);
            mWidthInfix = (int) mPaint.measureText(mStrInfix);
            mWidthSuffix = (int) mPaint.measureText(mStrSuffix);

            // Total banner width is the three text runs plus two DP24 widths.
            mMsgWidth = mWidthPrefix + mWidthInfix + mWidthSuffix + DP24 * 2;
            // Starts just past the right edge and ends at minus the banner width, fully off the
            // left side.
            mStartX = mWidth;
            mStartY = 0;
            mDestX = -mMsgWidth;
            mDestY = 0;

            mRoomId = mExtra.getRoomId();

            if (mBmpAvatar == null) {
                // 开启异步线程加载图片，如果加载图片成功了，下次就能拿到Avatar绘制
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            // Glide loads the user face at DP24 square on this thread and it is
                            // then circled; until it is set, drawItem uses the default round head.
                            mBmpAvatar = circleBitmap(Glide.with(getContext()).load(mInfo.getUserFace()).asBitmap().into(DP24, DP24).get(), DP24);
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

        public String getRoomId() {
            return mRoomId;
        }

        public void drawSelf(Canvas canvas, Paint paint, Drawable bg, long time) {
            if (mStartTime == 0) {
                mStartTime = time;
            }

            int duration = (int) (time - mStartTime);
            // Past 8000 ms the item is only marked ended; nothing is drawn this frame, and the
            // next pass removes it.
            if (duration > DURATION_TRANSLATION) {
                // 移动时间结束之后，消息item标记为结束
                mIsEnd = true;
            } else {
                float rate = duration * 1.0f / DURATION_TRANSLATION;
                // 根据时间比例控制坐标
                mX = (int) ((mDestX - mStartX) * rate + mStartX);
                mY = 0;
                drawItem(canvas, paint, bg, mX, mY);
            }
        }

        private void drawItem(Canvas canvas, Paint paint, Drawable bg, int x, int y) {
            // 绘制背景
            bg.setBounds(x + DP24 / 2, y + DP2, x + mMsgWidth, DP2 + DP20);
            bg.draw(canvas);

            // 绘制头像
            if (mBmpAvatar != null) {
                canvas.drawBitmap(mBmpAvatar, x, y, paint);
            } else {
                canvas.drawBitmap(mHeadRound, x, y, paint);
            }

            // 绘制文字
            paint.setTextSize(DP12);

            Paint.FontMetricsInt fm = mPaint.getFontMetricsInt();
            // Baseline offset that centres the text in the DP24 row; e.g. DP24 72, top -38 and
            // bottom 10 give (72 - 48) / 2 + 38 = 50.
            int dx = (DP24 - fm.bottom + fm.top) / 2 - fm.top;

            paint.setColor(Color.WHITE);
            // The shared paint keeps the underline left on by the suffix on the last frame, so it
            // is reset before the first run.
            paint.setUnderlineText(false);
            // The text runs begin after the width of the default head bitmap and follow one
            // another using the widths measured in the constructor.
            canvas.drawText(mStrPrefix, mHead.getWidth() + x, y + dx, paint);

            paint.setColor(mColorYellow);
            canvas.drawText(mStrInfix, mWidthPrefix + x + mHead.getWidth(), y + dx, paint);

            paint.setColor(mColorBlue);
            paint.setUnderlineText(true);
            canvas.drawText(mStrSuffix, mWidthPrefix + x + mWidthInfix + mHead.getWidth(), y + dx, paint);
        }
    }

    private Bitmap circleBitmap(Bitmap bmp, int size) {
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        Rect destR = new Rect(0, 0, size, size);
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        // The opaque circle acts as a mask: under SRC_IN the avatar, scaled to size square by
        // destR, is kept only where the circle was drawn.
        canvas.drawCircle(size / 2, size / 2, size / 2, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bmp, null, destR, paint);
        return output;
    }
}
