/*
 * Counts down on a TextView, one number per animation cycle. start() resets the count and posts
 * the runnable after one second. Each run sets the text and starts the animation. The animation's
 * start callback decrements the shared count, and its end callback reposts the runnable while the
 * count is positive, otherwise it hides the view and notifies the listener. For a start of 3 the
 * view shows 3, 2 and 1, then hides. For a start of 0 or below, the first run hides it and
 * notifies at once.
 */
package com.sellevo.mocon.ui;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

/**
 * 在文本视图上从N倒数到0的动画
 */
public class CountDownAnimation {

    /**
     * 定义handler是为了调用post(Runnable) 从而启动 Runnable
     */
    private Handler mHandler = new Handler();

    /**
     * 计数器从N到0 的开始值
     */
    private int mStartCount;
    /**
     * Shared by the runnable and the animation listener; it is decremented at each animation
     * start.
     */
    private int mCurrentCount;

    /**
     * 这是显示计数器从N到0的文本视图
     */
    private TextView mTextView;

    /**
     * 默认动画是alpha
     * 这是我们希望每个间隔执行的动画
     */
    private Animation mAnimation;

    /**
     * 要实现倒计时可运行
     * @link Runnable
     */
    private final Runnable mCountDown = new Runnable() {
        // The text is set before the animation's start callback decrements, so the number shown is
        // the value before the decrement.
        public void run() {
            if (mCurrentCount > 0) {
                mTextView.startAnimation(mAnimation);
                mTextView.setText("" + mCurrentCount);
            } else {
                mTextView.setVisibility(View.GONE);
                if (mListener != null) {
                    //倒计时完成时通知监听者
                    mListener.onCountDownEnd(CountDownAnimation.this);
                }
            }
        }
    };

	/**
	 * 构造函数默认alpha动画
	 */
    public CountDownAnimation(TextView textView, int countDownFromThisvalue) {
        mTextView = textView;
        mStartCount = countDownFromThisvalue;
        // The default fades from fully opaque to transparent over 1000 ms; setAnimation then
        // attaches the counting listener.
        mAnimation = new AlphaAnimation(1.0f, 0.0f);
        mAnimation.setDuration(1000);
        //毫秒
        setAnimation(mAnimation);
    }

	/**
	 * 开始倒数计时
	 */
    public void start() {
        // Dropping any pending run keeps a repeated start() from queueing two runs of the
        // runnable.
        mHandler.removeCallbacks(mCountDown);
        //记得先把以前的回调移除
        mTextView.setVisibility(View.VISIBLE);
        mCurrentCount = mStartCount;
        //现在设置了当前计数

		//延迟1秒后开始倒数
		mHandler.postDelayed(mCountDown, 1000);
    }

	/**
	 * 取消倒数计时
	 */
    public void cancel() {
        // Removes only the queued run; the text is blanked and hidden immediately.
        mHandler.removeCallbacks(mCountDown);
        mTextView.setText("");
        //清空文本
        mTextView.setVisibility(View.GONE);
    }

	/**
	 * 允许用户更改动画
	 * @param animation 新动画，时长为0时设为1秒
	 */
    public void setAnimation(Animation animation) {
        mAnimation = animation;
        // A zero duration becomes 1000 ms, and other durations are kept. Any listener already on
        // the passed animation is replaced.
        if (mAnimation.getDuration() == 0) {
            mAnimation.setDuration(1000);
            //重置为1秒默认
        }
        mAnimation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
                ((ViewGroup) mTextView.getParent()).setAnimationCacheEnabled(false);
                mCurrentCount--;
                //动画开始时计数减一，下一个是n-1,依此类推
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                // The next number is posted only after the current cycle ends, so the step length
                // equals the animation duration.
                if (mCurrentCount > 0) {
                    mHandler.post(mCountDown);
                } else {
                    mTextView.setVisibility(View.GONE);
                    if (mListener != null) {
                        //倒计时完成时通知监听者
                        mListener.onCountDownEnd(CountDownAnimation.this);
                    }
                }
            }
        });
    }

	/**
	 * 得到动画对象。 
	 */
    public Animation getAnimation() {
        return mAnimation;
    }

	/**
	 * 允许调用者更改起始值
	 * @param startFrom N 开始倒数计时
	 */
	public void setStartCount(int startFrom) {
        // Takes effect at the next start(), which copies it into the current count.
        mStartCount = startFrom;
    }

	/**
	 * 得到起始值
	 */
	public int getStartCount() {
        return mStartCount;
    }

	/**
	 * 倒数计时监听器
	 */
    private CountDownListener mListener;

	/**
	 * 设置倒计时监听器
	 */
    public void setCountDownListener(CountDownListener listener) {
        mListener = listener;
    }

	/**
	 * 倒计时结束的回调接口
	 */
    public interface CountDownListener {
        /**
		 * Called when the countdown ends. 当倒数计时结束时调用。 
		 * @param animation the animation instance
		 */
        public void onCountDownEnd(CountDownAnimation animation);
    }
}
