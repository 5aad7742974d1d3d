/*
 * Plays reward notices one after another on two RewardAnimView rows stacked at the bottom of a
 * LinearLayout. addRewardAnim queues a notice and calls startRewardAnim, which the shared
 * listener's onAnimationEnd also calls. startRewardAnim offers the head of the queue first to the
 * last used row when it is a combo, then to each row in list order, and repeats until the queue is
 * empty or no row accepts. A refused notice waits at the head until the next animation ends.
 */
package com.sellevo.mocon.fragment.helper;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.sellevo.mocon.core.model.DaShangInfo;
import com.sellevo.mocon.core.utils.DisplayUtil;
import com.sellevo.mocon.core.view.RewardAnimView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class NewRewardAnimHelper {
    private LinearLayout mLayout;
    private LinkedList<DaShangInfo> mGiftQueue = new LinkedList<>();
    private List<RewardAnimView> mViewList = new ArrayList<>(2);
    private AnimatorListenerAdapter mListener;
    private boolean mDestoryed;
    private RewardAnimView mLastView;

    public NewRewardAnimHelper(LinearLayout layout) {
        mLayout = layout;
        mLayout.setGravity(Gravity.BOTTOM);
        mListener = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                startRewardAnim();
            }
        };
        // Each row is 54dp high with 15dp top and left margins, and both rows share these params.
        int height = DisplayUtil.dip2px(layout.getContext(), 54);
        LinearLayout.LayoutParams rlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
        rlp.topMargin = DisplayUtil.dip2px(layout.getContext(), 15);
        rlp.leftMargin = DisplayUtil.dip2px(layout.getContext(), 15);
        RewardAnimView view = new RewardAnimView(layout.getContext());
        view.setListener(mListener);
        mViewList.add(view);
        mLayout.addView(view, rlp);
        view = new RewardAnimView(layout.getContext());
        view.setListener(mListener);
        // This row is added at index 0 but appended last to the layout, so the bottom row is
        // offered notices first.
        mViewList.add(0, view);
        mLayout.addView(view, rlp);
    }

    public synchronized void addRewardAnim(DaShangInfo info) {
        if (info != null && info.getGifItem() != null) {
            // Gifts with id 9 or 10 jump ahead of the queued notices instead of waiting at the
            // tail.
            if (info.getGifItem().id == 9 || info.getGifItem().id == 10) {
                mGiftQueue.addFirst(info);
            } else {
                mGiftQueue.offer(info);
            }
            startRewardAnim();
        }
    }

    public void destory() {
        mDestoryed = true;
        mGiftQueue.clear();
    }

    private void startRewardAnim() {
        DaShangInfo last = mGiftQueue.peek();
        if (last == null) {
            mGiftQueue.poll();
            return;
        }
        if (mLastView != null && mLastView.isCombo(last)) {
            if (mLastView.addAnim(last)) {
                mGiftQueue.poll();
                startRewardAnim();
                return;
            }
        }

        for (RewardAnimView reward : mViewList) {
            if (reward.addAnim(last)) {
                mLastView = reward;
                mGiftQueue.poll();
                startRewardAnim();
                return;
            }
        }
    }
}
