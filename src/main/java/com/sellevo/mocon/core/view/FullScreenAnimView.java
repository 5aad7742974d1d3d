/*
 * Plays one full-screen gift animation at a time on a transparent, on-top SurfaceView and shows
 * the sender in a caller-supplied info layout. startAnim picks a BaseAnimItem by gift id and hands
 * it to the DrawThread under mLock. If no surface exists yet, the gift is held and replayed from
 * surfaceCreated. The thread draws the item every 30 ms until it ends, then the inner listener
 * hides the info layout and notifies the setListener listener on the main thread. A newer gift
 * replaces and cleans the one playing.
 */
package com.sellevo.mocon.core.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellevo.mocon.R;
import com.sellevo.mocon.core.model.DaShangInfo;
import com.sellevo.mocon.core.view.animItem.BalloonItem;
import com.sellevo.mocon.core.view.animItem.BaseAnimItem;
import com.sellevo.mocon.core.view.animItem.CarItem;
import com.sellevo.mocon.core.view.animItem.KissItem;
import com.sellevo.mocon.core.view.animItem.VillaItem;

public class FullScreenAnimView extends SurfaceView implements SurfaceHolder.Callback {
    private Paint mPaint;

    private SurfaceHolder mHolder;
    private DrawThread mDrawThread;
    private AnimatorListenerAdapter mListener;
    private AnimatorListenerAdapter mInnerListener;
    private int mWidth;
    private int mHeight;


    /**
     * Guards the draw thread's item, and is the monitor the thread waits on while idle.
     */
    private Object mLock = new Object();
    /**
     * Holds only the latest gift requested before a surface exists; earlier ones are overwritten.
     */
    private DaShangInfo mTempInfo;
    /**
     * Created on the constructing thread and used to move the end callback off the draw thread.
     */
    private Handler mHandler = new Handler();
    private LinearLayout mLlInfo;
    private TextView mTvName;
    private TextView mTvGift;

    public FullScreenAnimView(Context context) {
        super(context);
        init();
    }

    public FullScreenAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mHolder = getHolder();
        mHolder.setFormat(PixelFormat.TRANSLUCENT);
        this.setZOrderOnTop(true);
        mHolder.addCallback(this);

        mPaint = new Paint();
        mPaint.setAntiAlias(true);

        // Runs on the draw thread. With no listener set, the info layout is not hidden here.
        mInnerListener = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (mListener != null) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mLlInfo.setVisibility(View.GONE);
                            mListener.onAnimationEnd(null);
                        }
                    });
                }
            }
        };
    }

    public void setRewardLayout(LinearLayout ll) {
        // Looks up the name and gift text views only when a different layout is passed in.
        if (mLlInfo != ll) {
            mLlInfo = ll;
            if (mLlInfo != null) {
                mTvName = (TextView) mLlInfo.findViewById(R.id.tv_reward_user);
                mTvGift = (TextView) mLlInfo.findViewById(R.id.tv_reward_gift);
            }
        }
    }

    public void startAnim(DaShangInfo info) {
        if (info == null || info.gifItem == null) {
            return;
        }
        // mDrawThread is non-null only between surfaceCreated and surfaceDestroyed.
        if (mDrawThread != null) {
            BaseAnimItem item = null;
            // Only ids 4, 23, 29 and 30 map to kiss, balloon, car and villa items. Any other id
            // plays nothing and shows no info.
            if (info.gifItem.id == 4) {//接吻动画
                item = new KissItem(getContext(), mWidth, mHeight);
            } else if (info.gifItem.id == 23) {
                item = new BalloonItem(getContext(), mWidth, mHeight);
            } else if (info.gifItem.id == 29) {//跑车
                item = new CarItem(getContext(), mWidth, mHeight);
            } else if (info.gifItem.id == 30) {//别墅
                item = new VillaItem(getContext(), mWidth, mHeight);
            }
            if (item != null) {
                synchronized (mLock) {
                    mDrawThread.setItem(item);
                    mLock.notifyAll();
                }
                // Sets view text and visibility, so startAnim is expected to be called on the UI
                // thread.
                showRewardInfo(info);
            }
        } else {
            mTempInfo = info;
        }
    }

    private void showRewardInfo(DaShangInfo info) {
        if (mLlInfo != null) {
            if (info == null || info.gifItem == null) {
                mLlInfo.setVisibility(GONE);
            } else {
                if (mTvName != null) {
                    mTvName.setText(info.getName());
                }
                if (mTvGift != null) {
                    // The Chinese prefix reads roughly "gave one", followed by the gift name.
                    mTvGift.setText("送了一个" + info.gifItem.name);
                }
                mLlInfo.setVisibility(VISIBLE);
            }
        }
    }

    public void setListener(AnimatorListenerAdapter listener) {
        mListener = listener;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Size is read from the surface frame here because the held gift is replayed below, before
        // surfaceChanged runs.
        mWidth = holder.getSurfaceFrame().width();
        mHeight = holder.getSurfaceFrame().height();

        mDrawThread = new DrawThread(holder);
        mDrawThread.isRun = true;
        mDrawThread.start();

        // Now that mDrawThread exists, the held gift goes straight to the thread.
        if (mTempInfo != null) {
            startAnim(mTempInfo);
            mTempInfo = null;
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mDrawThread != null) {
            mDrawThread.isRun = false;
            mDrawThread.interrupt();
            // Nulling it makes later startAnim calls hold the gift until a new surface exists.
            mDrawThread = null;
        }
    }

    private class DrawThread extends Thread {
        private SurfaceHolder holder;
        private BaseAnimItem item;
        private boolean isRun;

        public DrawThread(SurfaceHolder holder) {
            this.holder = holder;
        }

        /**
         * Called under mLock from startAnim. The old item is cleaned only after the swap, so the
         * thread never draws a cleaned item, and the replaced item's end is never reported.
         */
        public void setItem(BaseAnimItem item) {
            BaseAnimItem temp = this.item;
            this.item = item;
            if(temp != null){
                temp.clean();
            }
        }

        public void run() {
            while (isRun) {
                Canvas canvas = null;
                try {
                    synchronized (mLock) {
                        if (item == null) {
                            // Woken by startAnim's notifyAll or by the interrupt from
                            // surfaceDestroyed.
                            mLock.wait();
                        }
                        canvas = holder.lockCanvas();
                        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                        long currentTime = System.currentTimeMillis();
                        if (item.isEnd()) {
                            // Cleared before notifying, so the next pass waits for a new gift. The
                            // end callback runs while mLock is held.
                            item = null;
                            mInnerListener.onAnimationEnd(null);
                        } else {
                            item.draw(canvas, mPaint, currentTime);
                        }
                        holder.unlockCanvasAndPost(canvas);
                        canvas = null;
                    }
                    // About 33 frames per second at most.
                    sleep(30);
                } catch (InterruptedException e) {
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (isRun) {
                        if (canvas != null) {
                            holder.unlockCanvasAndPost(canvas);
                        }
                    }
                }
            }
            // On exit, releases any item still playing.
            if(item != null){
                item.clean();
                item = null;
            }
        }

    }

}
