/*
 * Queues reward entries and plays each one on one of two RewardAnimView slots stacked in a
 * bottom-aligned LinearLayout. addRewardAnim enqueues an entry and then hands out entries until no
 * slot accepts one. Whenever a slot's animation ends, the shared listener calls startRewardAnim to
 * place the next waiting entry. destory only empties the queue.
 */
package com.sellevo.mocon.core.fragment.helper;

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

	private RewardAnimView mLastView;
	private LinkedList<DaShangInfo> mGiftQueue = new LinkedList<>();
	private AnimatorListenerAdapter mListener;
	private List<RewardAnimView> mViewList = new ArrayList<>(2);
	private LinearLayout mLayout;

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

		// Both slots share these params; if dip2px scales by 3, each slot is 162 px tall with 45
		// px top and left margins.
		int height = DisplayUtil.dip2px(layout.getContext(), 54);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
		lp.topMargin = DisplayUtil.dip2px(layout.getContext(), 15);
		lp.leftMargin = DisplayUtil.dip2px(layout.getContext(), 15);

		RewardAnimView view = new RewardAnimView(layout.getContext());
		view.setListener(mListener);
		mViewList.add(view);
		mLayout.addView(view, lp);

		RewardAnimView secondView = new RewardAnimView(layout.getContext());
		secondView.setListener(mListener);
		// Inserting at index 0 means the slot added last, which sits lowest in the layout, is
		// offered entries first.
		mViewList.add(0, secondView);
		mLayout.addView(secondView, lp);
	}

	public synchronized void addRewardAnim(DaShangInfo info) {
		if (info == null || info.getGifItem() == null) return;
		// gifts 9 and 10 jump to the front of the queue
		if (info.getGifItem().id == 9 ||  info.getGifItem().id == 10) {
			mGiftQueue.addFirst(info);
		} else {
			mGiftQueue.offer(info);
		}
		while (!mGiftQueue.isEmpty()){
			if (!startRewardAnim()){
				break;
			}
		}
	}

	public synchronized void destory() {
		mGiftQueue.clear();
	}

	private boolean startRewardAnim() {
		DaShangInfo info = mGiftQueue.peek();
		if (info == null) {
			mGiftQueue.poll();
			return true;
		}
		// An entry that continues the previous view's combo goes to that view first; otherwise the
		// first slot that accepts it wins and becomes the new combo target.
		if (mLastView != null && mLastView.isCombo(info)) {
			if (mLastView.addAnim(info)) {
				mGiftQueue.poll();
				return true;
			}
		}
		for (RewardAnimView view : mViewList) {
			if (view.addAnim(info)) {
				mLastView = view;
				mGiftQueue.poll();
				return true;
			}
		}
		return false;
	}

}
