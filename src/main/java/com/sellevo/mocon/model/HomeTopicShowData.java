/*
 * Drives a looping two-line comment ticker for one home-page topic row in a visibility-tracked
 * list. The list's visibility logic asks getVisibilityPercents how much of the row shows and calls
 * setActive or deactivate. setActive posts a message to AnimationHandler, which starts a 5000 ms
 * in-animation on the popup container. When that animation ends, onAnimationEnd loads the next
 * pair of comments and calls startAnimation again, so the ticker repeats until STOP_ANIMATION is
 * set. onBindViewHolder must run before activation, since it captures the views that the animators
 * and text updates act on.
 */
package com.sellevo.mocon.model;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sellevo.mocon.R;
import com.volokh.danylo.visibility_utils.items.ListItem;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The item is its own animator listener, so the end of each animator set comes back here and
 * advances the ticker.
 */
public class HomeTopicShowData implements ListItem, Animator.AnimatorListener
{
    /**
     * Notified on every activation with the new active view and its position, before the loop is
     * restarted.
     */
    private final ItemCallback mItemCallback;
    /**
     * Scratch rectangle that getLocalVisibleRect refills on each visibility query, so no new Rect
     * is made per call.
     */
    private final Rect mCurrentViewRect = new Rect();
    private BannerConfig mActivityItem;

    /* Animation Things */
    private AnimationHandler mAnimationHanlder;
    private static final int DELAY_TIME = 0;
    private static final int ANIMATION_TYPE_IN = 2;
    /**
     * Built in handleMessage; setActive checks isStarted on it so a running loop is not started a
     * second time.
     */
    private AnimatorSet mAnimatorInSet;
    private AnimatorSet mAnimatorOutSet;
    private static final int ANIMATION_DURATION = 2000;

    private ViewGroup mPopMessageRoot;
    private TextView mTv_first_username;
    private TextView mTv_first_message;
    private TextView mTv_second_username;
    private TextView mTv_second_message;
    /**
     * The constructor replaces this empty list with the item's pseudoComments, which may be null,
     * so every reader checks for null and empty.
     */
    private List<BannerConfig.LeaveMessage> mMessageList = new ArrayList<BannerConfig.LeaveMessage>();
    private List<BannerConfig> mActivityList = new ArrayList<BannerConfig>();
    /**
     * Index of the next comment to show, kept within [0, size] and wrapped to 0 on reaching size,
     * so the ticker cycles through the list.
     */
    private int FORENOTICE_INFO_INDEX = 0; //弹幕显示索引
    /**
     * Read by startAnimation and by the handler; once true, queued messages and animation-end
     * callbacks stop restarting the loop.
     */
    private boolean STOP_ANIMATION = false;

    public HomeTopicShowData(ItemCallback itemCallback, BannerConfig activityItem)
    {
        this.mItemCallback = itemCallback;
        this.mActivityItem = activityItem;
        mMessageList = activityItem.pseudoComments;
        mAnimationHanlder = new AnimationHandler(this);
    }

    public void onBindViewHolder(HomeTopicShowViewHolder viewHolder, int position)
    {
        // Views are captured again on every bind, so the animators built afterwards target the row
        // that is currently bound.
        mPopMessageRoot = (ViewGroup) viewHolder.itemView.findViewById(R.id.pop_message_root);
        ViewGroup mPopMessageLayout = (ViewGroup) viewHolder.itemView.findViewById(R.id.ly_pop_message_root_first);
        if (mPopMessageLayout != null)
        {
            mTv_first_username = (TextView) mPopMessageLayout.findViewById(R.id.tv_leave_message_user);
            mTv_first_message = (TextView) mPopMessageLayout.findViewById(R.id.tv_leave_message_content);
        }
        ViewGroup mPopMessageLayoutSecond = (ViewGroup) viewHolder.itemView.findViewById(R.id.ly_pop_message_root_second);
        if (mPopMessageLayoutSecond != null)
        {
            mTv_second_username = (TextView) mPopMessageLayoutSecond.findViewById(R.id.tv_leave_message_user);
            mTv_second_message = (TextView) mPopMessageLayoutSecond.findViewById(R.id.tv_leave_message_content);
        }
        // With no comments the popup is taken out of layout; otherwise it is shown fully
        // transparent, and the in-animation's alpha fade reveals it.
        if (mMessageList == null || mMessageList.size() == 0)
        {
            mPopMessageRoot.setVisibility(View.GONE);
        }
        else
        {
            mPopMessageRoot.setVisibility(View.VISIBLE);
            mPopMessageRoot.setAlpha(0.0f);
        }
        // Fills the first pair of comments so the text is in place before the first fade-in.
        updateForenoticeInfo();
    }

    /**
     * A positive local top means the top is clipped: with height 200 and top 50 this gives
     * (200-50)*100/200 = 75. Otherwise a bottom between 0 and height means the bottom is clipped:
     * bottom 120 gives 60. Any other case reports 100.
     */
    @Override
    public int getVisibilityPercents(View currentView)
    {
        int percents = 100;
        currentView.getLocalVisibleRect(mCurrentViewRect);
        final int height = currentView.getHeight();
        if (viewIsPartiallyHiddenTop())
        {
            percents = (height - mCurrentViewRect.top) * 100 / height;
        }
        else if (viewIsPartiallyHiddenBottom(height))
        {
            percents = mCurrentViewRect.bottom * 100 / height;
        }
        return percents;
    }

    /**
     * Clears STOP_ANIMATION and drops any queued start message, then starts only if there are
     * comments and the in-animation is not already running, so activating the same item again does
     * not stack loops.
     */
    @Override
    public void setActive(View newActiveView, int newActiveViewPosition)
    {
        STOP_ANIMATION = false;
        mItemCallback.onActiveViewChangedActive(newActiveView, newActiveViewPosition);
        mAnimationHanlder.removeMessages(ANIMATION_TYPE_IN);
        if (mMessageList != null && mMessageList.size() > 0
                && (mAnimatorInSet == null || !mAnimatorInSet.isStarted()))
        {
            startAnimation();
        }
    }

    /**
     * STOP_ANIMATION is set before cancel because cancelling fires onAnimationEnd, and the
     * startAnimation call made there must see the flag and return without queuing a new start.
     */
    @Override
    public void deactivate(View currentView, int position)
    {
        STOP_ANIMATION = true;
        mAnimationHanlder.removeMessages(ANIMATION_TYPE_IN);
        if (mAnimatorInSet != null)
        {
            mAnimatorInSet.cancel();
        }
    }

    private boolean viewIsPartiallyHiddenBottom(int height)
    {
        return mCurrentViewRect.bottom > 0 && mCurrentViewRect.bottom < height;
    }

    private boolean viewIsPartiallyHiddenTop()
    {
        return mCurrentViewRect.top > 0;
    }

    /**
     * Slides the popup up by 100 px while alpha falls from 1 to 0, over ANIMATION_DURATION (2000
     * ms), reporting to this listener.
     */
    private void initOutAnimation()
    {
        ObjectAnimator outAnimator = ObjectAnimator.ofFloat(mPopMessageRoot, "translationY", 0, -100);
        ObjectAnimator alphaAnimation = ObjectAnimator.ofFloat(mPopMessageRoot, "alpha", 1, 0);
        mAnimatorOutSet = new AnimatorSet();
        mAnimatorOutSet.play(outAnimator).with(alphaAnimation);
        mAnimatorOutSet.setDuration(ANIMATION_DURATION);
        mAnimatorOutSet.addListener(this);
    }

    /**
     * Moves the popup from 20 to -120 px over 5000 ms. Alpha keyframes 0,1,1,1,0 are spread
     * evenly, so the popup fades in over the first 1250 ms, stays opaque for 2500 ms and fades out
     * over the last 1250 ms.
     */
    private void initInAnimation()
    {
        ObjectAnimator translationYAnimation = ObjectAnimator.ofFloat(mPopMessageRoot, "translationY", 20, -120);
        ObjectAnimator alphaAnimation = ObjectAnimator.ofFloat(mPopMessageRoot, "alpha", 0, 1, 1, 1, 0);
        mAnimatorInSet = new AnimatorSet();
        mAnimatorInSet.play(translationYAnimation).with(alphaAnimation);
        mAnimatorInSet.setDuration(5000);
        mAnimatorInSet.addListener(this);
    }

    /**
     * Starts nothing directly: it posts ANIMATION_TYPE_IN, and AnimationHandler checks
     * STOP_ANIMATION again when it handles the message.
     */
    public void startAnimation()
    {
        if (mMessageList == null || mMessageList.size() == 0)
        {
            return;
        }
        if (STOP_ANIMATION)
        {
            if (mPopMessageRoot != null)
            {
                mPopMessageRoot.clearAnimation();
            }
            return;
        }
        Message msg = new Message();
        msg.what = ANIMATION_TYPE_IN;
        mAnimationHanlder.sendMessage(msg);
    }

    public void stopAniamtion()
    {
        STOP_ANIMATION = true;
    }

    /**
     * Restarts only when the ticker was stopped, so calling this while it runs does not queue a
     * second start.
     */
    public void resumeAnimation()
    {
        if (STOP_ANIMATION)
        {
            STOP_ANIMATION = false;
            startAnimation();
        }
    }

    @Override
    public void onAnimationStart(Animator animation)
    {

    }

    /**
     * Runs when either animator set ends, including after cancel, so each in-animation shows one
     * comment pair before the next pair is loaded and a new start is queued.
     */
    @Override
    public void onAnimationEnd(Animator arg0)
    {
        // Exceptions from updating the text or posting the message are swallowed here and do not
        // leave the animation callback.
        try
        {
            updateForenoticeInfo();
            startAnimation();
        }
        catch (Exception ex)
        {
        }
    }

    @Override
    public void onAnimationCancel(Animator arg0)
    {
    }

    @Override
    public void onAnimationRepeat(Animator arg0)
    {
    }

    /**
     * Shows two consecutive comments and moves the index forward by two, wrapping at the end. With
     * three comments and index 0, the rows get items 0 and 1 and the index is left at 2; the next
     * call shows item 2, wraps, shows item 0 and leaves the index at 1. With a single comment,
     * both rows show it.
     */
    private void updateForenoticeInfo()
    {
        if (mMessageList == null || mMessageList.size() == 0)
        {
            return;
        }
        // The final increment below can leave the index equal to size, so it is wrapped here
        // before the first read.
        if (FORENOTICE_INFO_INDEX == mMessageList.size())
        {
            FORENOTICE_INFO_INDEX = 0;
        }
        final String info_one = mMessageList.get(FORENOTICE_INFO_INDEX).getNickName();
        final String info = mMessageList.get(FORENOTICE_INFO_INDEX).getComment();
        if (mTv_first_username != null)
        {
            mTv_first_username.setText(info_one);
        }
        if (mTv_first_message != null)
        {
            mTv_first_message.setText(info);
        }
        FORENOTICE_INFO_INDEX++;
        // Wrapping between the two reads keeps the second row's index inside the list.
        if (FORENOTICE_INFO_INDEX == mMessageList.size())
        {
            FORENOTICE_INFO_INDEX = 0;
        }
        final String info_two = mMessageList.get(FORENOTICE_INFO_INDEX).getComment();
        final String info_two_name = mMessageList.get(FORENOTICE_INFO_INDEX).getNickName();
        FORENOTICE_INFO_INDEX++;
        if (mTv_second_username != null)
        {
            mTv_second_username.setText(info_two_name);
        }
        if (mTv_second_message != null)
        {
            mTv_second_message.setText(info_two);
        }
    }

    /**
     * Holds the item weakly, so a queued message does not keep a discarded item alive; the
     * no-argument Handler constructor binds it to the looper of the thread that creates the item.
     */
    private static class AnimationHandler extends Handler
    {
        private WeakReference<HomeTopicShowData> ref;

        AnimationHandler(HomeTopicShowData item)
        {
            ref = new WeakReference<HomeTopicShowData>(item);
        }

        @Override
        public void handleMessage(Message msg)
        {
            try
            {
                HomeTopicShowData item = ref.get();
                if (item == null)
                {
                    return;
                }
                // A stop requested after the message was posted, but before it is handled,
                // prevents the start here.
                if (item.STOP_ANIMATION)
                {
                    return;
                }
                switch (msg.what)
                {
                    case ANIMATION_TYPE_IN:
                        if (item.mAnimatorOutSet == null)
                        {
                            item.initInAnimation();
                        }
                        item.mAnimatorInSet.start();
                        break;
                    default:
                        break;
                }
            }
            catch (Exception ex)
            {
            }
        }
    }

    public BannerConfig getActivitItem()
    {
        return mActivityItem;
    }

    /**
     * Implemented by the list owner to learn which row became active; setActive calls it on every
     * activation.
     */
    public interface ItemCallback
    {
        void onActiveViewChangedActive(View newActiveView, int position);
    }
}
