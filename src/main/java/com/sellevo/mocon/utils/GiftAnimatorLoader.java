/*
 * Queues gift-display requests and shows each as an animated view inside a container. loadAnimator
 * builds a handler on the calling thread and passes a task to addTask. addTask waits until the
 * background looper thread has created loopHandler, appends the task to mTasks and signals that
 * thread. The looper thread runs the oldest task on the pool, and the task posts a message back so
 * every view change happens on the caller's thread. parentView, childCount and mHandler are
 * shared, and each loadAnimator call overwrites them.
 */
package com.sellevo.mocon.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.BounceInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.sellevo.mocon.R;

import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;

/**
 * 礼物动画加载实现类
 */
public class GiftAnimatorLoader {

    private int childCount;

    private ViewGroup parentView;
    private View giftView;
    private int lastUserId;//上一个打赏人的id

    private ExecutorService mThreadPool;
    /**
     * FIFO of pending tasks, read and written only through the synchronized addTask and getTask.
     */
    private LinkedList<Runnable> mTasks;

    private static GiftAnimatorLoader mInstance;

    private Handler loopHandler;//轮询Handler（在子线程中获取并发送任务）
    /**
     * Starts with zero permits. The looper thread releases one only after loopHandler is assigned,
     * so an early addTask blocks until the handler exists.
     */
    private volatile Semaphore semaphore = new Semaphore(0);
    private Handler mHandler;//在主线程中做ui更新
    private Thread loopThread;

    private GiftAnimatorLoader(int threadCount) {
        mThreadPool = Executors.newFixedThreadPool(threadCount);
        mTasks = new LinkedList<Runnable>();
        loopThread = new Thread() {
            @Override
            public void run() {
                Looper.prepare();
                // Created after Looper.prepare, so it is bound to this thread's looper. Each
                // message it receives sends exactly one queued task to the pool.
                loopHandler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        mThreadPool.execute(getTask());
                    }
                };
                // Must follow the loopHandler assignment and precede Looper.loop, which does not
                // return while the looper runs.
                semaphore.release();
                Looper.loop();
            }
        };
        loopThread.start();
    }

    /**
     * 单例获得该实例对象
     */
    public static GiftAnimatorLoader getInstance(int threadCount) {

        // threadCount takes effect only on the first call; later calls return the existing
        // instance whatever count they pass.
        if (mInstance == null) {
            synchronized (GiftAnimatorLoader.class) {
                if (mInstance == null) {
                    mInstance = new GiftAnimatorLoader(threadCount);
                }
            }
        }
        return mInstance;
    }

    // 加载静态礼物动画
    public void loadAnimator(final String userId, final String giftId, ViewGroup mParentView, final View view) {

        parentView = mParentView;
        giftView = view;
        view.setTag(userId);
        childCount = parentView.getChildCount();
        // Handler(Callback) binds to the looper of the thread calling loadAnimator, so this method
        // needs a looper thread, normally the main thread, where all the view changes below then
        // run.
        final Handler handler = mHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                childCount = parentView.getChildCount();
                // With two or more children a new view replaces the oldest child at index 0, so a
                // container that starts empty stays at two children. Example: children tagged A
                // (gift g1) and B. A g1 from A only shows +1 on A's count and bounces it, while a
                // g3 from A removes index 0 and appends the new view.
                if (childCount >= 2) {
                    for (int i = 0; i < childCount; i++) {
                        Log.e("打赏", "用户id大于2 tag = " + parentView.getChildAt(i).getTag());
                        if (parentView.getChildAt(i).getTag().equals(userId)) {
                            if (parentView.getChildAt(i).findViewById(R.id.size).getTag().equals(giftId)) {

                                ((TextView) parentView.getChildAt(i).findViewById(R.id.size)).setText("+1");
                                BounceAnim(parentView.getChildAt(i).findViewById(R.id.size));

                            } else {
                                parentView.removeViewAt(0);
                                parentView.addView(view);
                                tranAnim(view, view.findViewById(R.id.size));
                                // The gift id is kept on the count view's tag so the next gift
                                // from this sender can be compared with it.
                                view.findViewById(R.id.size).setTag(giftId);
                            }
                            return false;//只要是同一个用户的，都只执行该动画
                        }
                    }
                    parentView.removeViewAt(0);
                    parentView.addView(view);
                    tranAnim(view, view.findViewById(R.id.size));
                    view.findViewById(R.id.size).setTag(giftId);
                } else if (childCount > 0) {
                    for (int i = 0; i < childCount; i++) {
                        Log.e("打赏", "用户id小于2 tag = " + parentView.getChildAt(i).getTag());
                        if (parentView.getChildAt(i).getTag().equals(userId)) {
                            if (parentView.getChildAt(i).findViewById(R.id.size).getTag().equals(giftId)) {

                                ((TextView) parentView.getChildAt(i).findViewById(R.id.size)).setText("+1");
                                BounceAnim(parentView.getChildAt(i).findViewById(R.id.size));

                            } else {
                                parentView.addView(view);
                                tranAnim(view, view.findViewById(R.id.size));
                                view.findViewById(R.id.size).setTag(giftId);
                            }
                            return false;//只要是同一个用户的，都只执行该动画
                        }
                    }
                    parentView.addView(view);
                    tranAnim(view, view.findViewById(R.id.size));
                    view.findViewById(R.id.size).setTag(giftId);
                } else {
                    parentView.addView(view);
                    tranAnim(view, view.findViewById(R.id.size));
                    view.findViewById(R.id.size).setTag(giftId);
                }
                return false;
            }
        });
        // The task does no UI work itself; it only sends a message to handler, whose callback then
        // runs on handler's thread.
        addTask(new Runnable() {
            @Override
            public void run() {
                Message message = Message.obtain();
                handler.sendMessage(message);
            }
        });
    }

    /**
     * 加入任务队列并通知轮询线程
     */
    private synchronized void addTask(Runnable runnable) {

        // Only the first caller can find loopHandler null, and it takes the single permit the
        // looper thread releases. An interrupted wait prints its stack trace and carries on.
        if (loopHandler == null) {
            try {
                semaphore.acquire();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        mTasks.add(runnable);
        loopHandler.sendEmptyMessage(0x110);
    }

    /**
     * 取出队列中的下一个任务
     */
    private synchronized Runnable getTask() {
        // Removes the head of the queue; each message handled consumes one entry.
        return mTasks.removeFirst();
    }

    /**
     * 礼物动画，有了礼物后从左边进入
     */
    private void tranAnim(final View temp, final View view) {

        AnimatorSet transet = new AnimatorSet();
        // Slides the whole view in from 500 pixels left of its resting place over 500 ms, slowing
        // at the end.
        ObjectAnimator trantion = ObjectAnimator.ofFloat(temp, "translationX", -500, 0);
        trantion.setDuration(500);
        trantion.setInterpolator(new DecelerateInterpolator());
        transet.play(trantion);
        transet.start();

        if (view != null) {
            // The count view bounces only after the slide ends, so the two effects play one after
            // the other.
            transet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    BounceAnim(view);

                }
            });

        }
    }

    /**
     * 礼物连送动画
     */
    private void BounceAnim(View view) {

        AnimatorSet boset = new AnimatorSet();
        // Scales from 2x down to 0.5x and back to 1x on both axes together over 300 ms, on a
        // bounce curve.
        ObjectAnimator bounceX = ObjectAnimator.ofFloat(view, "scaleX", 2, 0.5f, 1);
        bounceX.setDuration(300);
        bounceX.setInterpolator(new BounceInterpolator());
        ObjectAnimator bounceY = ObjectAnimator.ofFloat(view, "scaleY", 2, 0.5f, 1);
        bounceY.setDuration(300);
        bounceY.setInterpolator(new BounceInterpolator());
        boset.play(bounceX).with(bounceY);
        boset.start();

    }

    /**
     * Countdown that logs whole seconds left on each tick (2500 ms left logs 2), then fades out
     * and removes its view when it finishes.
     */
    class MyTimer extends CountDownTimer {

        private View view;

        public MyTimer(long millisInFuture, long countDownInterval, View view) {
            super(millisInFuture, countDownInterval);
            this.view = view;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            Log.e("我的Tag", "倒计时：" + millisUntilFinished / 1000);
        }

        @Override
        public void onFinish() {
            deleteGiftView(view);
        }

    }

    /**
     * 礼物动画结束删除View
     */
    private void deleteGiftView(final View view) {

        if (view != null) {

            // Fades alpha from 1 to 0 and narrows scaleX from 1 to 0.8 together over one second.
            ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f);
            alphaAnim.setDuration(1000);
            alphaAnim.setInterpolator(new LinearInterpolator());

            ObjectAnimator scaleAnim = ObjectAnimator.ofFloat(view, "scaleX", 1f, 0.8f);
            scaleAnim.setDuration(1000);
            scaleAnim.setInterpolator(new DecelerateInterpolator());

            ObjectAnimator alphaTran = ObjectAnimator.ofFloat(view, "translationX", view.getTop(), view.getTop() + 50);
            alphaTran.setDuration(1000);
            alphaTran.setInterpolator(new DecelerateInterpolator());

            AnimatorSet deleteSet = new AnimatorSet();
            deleteSet.play(alphaAnim).with(scaleAnim);
            deleteSet.start();
            deleteSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // parentView is the container given to the most recent loadAnimator call.
                    parentView.removeView(view);
                }
            });

        }

    }

}
