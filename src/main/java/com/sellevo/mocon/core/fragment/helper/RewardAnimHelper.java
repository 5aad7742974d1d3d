/*
 * Queues reward entries and shows each one in one of two inflated ds_anim_layout holders, which
 * slide in, bounce the gift count and fade out inside a LinearLayout. startRewardAnim keeps
 * handing the head entry to a holder until none is free, reusing the holder that is showing the
 * same user's same gift, or else taking an idle one. When a holder's fade ends it turns idle and
 * calls startRewardAnim again, which drains the waiting entries. destory blocks further display
 * and cancels the holders' animations.
 */
package com.sellevo.mocon.core.fragment.helper;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.BounceInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sellevo.mocon.R;
import com.sellevo.mocon.core.model.DaShangInfo;
import com.sellevo.mocon.core.utils.StringUtil;
import com.will.network.images.round.CircleImageView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class RewardAnimHelper {
	private Queue<DaShangInfo> mGiftQueue = new LinkedList<>();
	private List<RewardViewHolder> mViewList = new ArrayList<>(2);
	private LinearLayout mLayout;
	private RewardViewHolder mLastHolder;
	private boolean mDestoryed;

	public RewardAnimHelper(LinearLayout layout) {
		mLayout = layout;
		// Holders are inflated without being attached; setData adds a holder's view to the layout
		// when it shows an entry.
		View view = LayoutInflater.from(mLayout.getContext()).inflate(R.layout.ds_anim_layout, mLayout, false);
		RewardViewHolder holder = new RewardViewHolder(view);
		mViewList.add(holder);

		view = LayoutInflater.from(mLayout.getContext()).inflate(R.layout.ds_anim_layout, mLayout, false);
		RewardViewHolder secondHolder = new RewardViewHolder(view);
		mViewList.add(secondHolder);
	}

	public synchronized void addRewardAnim(DaShangInfo info) {
		mGiftQueue.offer(info);
		startRewardAnim();
	}

	public void destory() {
		mDestoryed = true;
		mGiftQueue.clear();
		for (RewardViewHolder h : mViewList) {
			if (h != null) {
				h.cancel();
			}
		}
	}

	private synchronized void startRewardAnim() {
		DaShangInfo info = mGiftQueue.peek();
		if (info != null) {
			// Each placed entry recurses to place the next; when no holder is available the entry
			// stays queued and the combo target is forgotten.
			RewardViewHolder holder = getViewHolder(info);
			if (holder != null) {
				mGiftQueue.poll();
				mLastHolder = holder;
				mLastHolder.setData(mLayout, info);
				startRewardAnim();
			} else {
				mLastHolder = null;
			}
		}
	}

	private RewardViewHolder getViewHolder(DaShangInfo info) {
		if (mLastHolder != null && mLastHolder.isCombo(info)) {
			return mLastHolder;
		}
		for (RewardViewHolder h : mViewList) {
			if (h.isIdle()) {
				return h;
			}
		}
		return null;
	}

	class RewardViewHolder {
		protected View mItemView;
		protected CircleImageView mCivAvatar;
		protected TextView mTvName;
		protected TextView mTvGift;
		protected ImageView mIvGift;
		protected TextView mTvCount;
		private LinearLayout mParent;
		private DaShangInfo mData;

		private AnimatorSet mAnimSet;
		private AnimatorSet mAnimBounce;
		private ObjectAnimator mAnimTranslation;
		private ObjectAnimator mAnimFade;

		/**
		 * mState goes 0 idle, 1 sliding in, 2 after the slide, 3 after the bounce while the fade
		 * waits, and back to 0 when the fade ends; mStart marks a setData call in progress.
		 */
		private int mState;
		private int mGiftCount;
		private boolean mStart;

		public RewardViewHolder(View itemView) {
			mItemView = itemView;
			mCivAvatar = (CircleImageView) itemView.findViewById(R.id.head_image);
			mTvName = (TextView) itemView.findViewById(R.id.name_text);
			mTvGift = (TextView) itemView.findViewById(R.id.pre_text);
			mIvGift = (ImageView) itemView.findViewById(R.id.ds_image_layout);
			mTvCount = (TextView) itemView.findViewById(R.id.size);
			mItemView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		}

		public void setData(LinearLayout parent, DaShangInfo data) {
			// A null entry or gift, or a destroyed helper, leaves the holder unchanged, although
			// startRewardAnim has already taken the entry off the queue.
			if (data == null || data.gifItem == null || mDestoryed) return;
			boolean combo = isCombo(data);
			mData = data;
			mParent = parent;
			mStart = true;
			// Removing before adding avoids the error addView raises for a view that already has a
			// parent, and moves the item to the end of the layout.
			if (!combo || mItemView.getParent() == null || mItemView.getParent() == mParent) {
				mParent.removeView(mItemView);
				mParent.addView(mItemView);
			} else {
				((ViewGroup)mItemView.getParent()).removeView(mItemView);
			}
			mItemView.setAlpha(1.0f);
			String url = "";
			if (!StringUtil.isNullOrEmpty(mData.getHead())) {
				url = mData.getHead();
			}

			Glide.with(mItemView.getContext()).load(url).asBitmap().placeholder(R.drawable.default_head_60x60).error(R.drawable.default_head_60x60).centerCrop().into(mCivAvatar);
			mCivAvatar.setIsShowVip(mData.vSing);
			mTvName.setText(mData.getName());
			mTvGift.setText("送了一个 " + mData.gifItem.name);
			Glide.with(mItemView.getContext()).load(mData.gifItem.xxhImg).asBitmap().centerCrop().into(mIvGift);

			// Three entries of the same gift from the same user show x1, x2, then x3; any other
			// entry resets the count to 1.
			if (combo) {
				mGiftCount++;
			} else {
				mGiftCount = 1;
			}

			mTvCount.setText("x" + mGiftCount);

			// The old bounce loses its listeners so its end cannot overwrite mState. Cancelling
			// the old fade may run its end listener at once, and mStart keeps that listener from
			// clearing mData or detaching this view.
			if (mAnimBounce != null) {
				mAnimBounce.removeAllListeners();
			}
			if (mAnimFade != null) {
				mAnimFade.cancel();
			}
			translationAnim(mItemView);
			bounceAnim(mTvCount);
			fadeOutAnim(mItemView);

			// Idle or sliding holders play the slide (500 ms), the bounce (50 ms delay plus 300
			// ms), then the fade (2000 ms delay plus 500 ms), about 3.35 s in all; a holder
			// already past the slide replays only bounce and fade, about 2.85 s.
			if (mState <= 1) {
				mState = 1;
				mAnimSet = new AnimatorSet();
				mAnimSet.playSequentially(mAnimTranslation, mAnimBounce,
						mAnimFade);
				mAnimSet.start();
			} else {
				mState = 2;
				mItemView.setAlpha(1.0f);
				mAnimSet = new AnimatorSet();
				mAnimSet.playSequentially(mAnimBounce, mAnimFade);
				mAnimSet.start();
			}
			mStart = false;
		}

		public boolean isCombo(DaShangInfo info) {
			// Both entries need a gift with the same id and an equal userId; the held entry's
			// userId must be non-null.
			return mData != null && mData.gifItem != null && info != null && info.gifItem != null && mData.gifItem.id == info.gifItem.id && mData.userId.equals(info.userId);
		}

		public boolean isIdle() {
			return mState == 0 && !mStart;
		}

		public void cancel() {
			if (mAnimSet != null) {
				mAnimSet.cancel();
			}

			if (mAnimTranslation != null) {
				mAnimTranslation.cancel();
			}

			if (mAnimBounce != null) {
				mAnimBounce.cancel();
			}

			if (mAnimFade != null) {
				mAnimFade.cancel();
			}
		}

		private void translationAnim(View view) {
			mAnimTranslation = ObjectAnimator.ofFloat(view, View.TRANSLATION_X, -500f, 0f);
			mAnimTranslation.setDuration(500);
			mAnimTranslation.setInterpolator(new DecelerateInterpolator());
			mAnimTranslation.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					mState = 2;
				}
			});
		}

		private void bounceAnim(View view) {

			ObjectAnimator animX = ObjectAnimator.ofFloat(view, View.SCALE_X,
					2.0f, 0.5f, 1.0f);
			animX.setDuration(300);
			animX.setStartDelay(50);
			animX.setInterpolator(new BounceInterpolator());

			ObjectAnimator animY = ObjectAnimator.ofFloat(view, View.SCALE_Y,
					2.0f, 0.5f, 1.0f);
			animY.setDuration(300);
			animY.setStartDelay(50);
			animY.setInterpolator(new BounceInterpolator());

			mAnimBounce = new AnimatorSet();
			mAnimBounce.playTogether(animX, animY);
			mAnimBounce.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					mState = 3;
				}
			});
		}

		private void fadeOutAnim(View view) {
			mAnimFade = ObjectAnimator.ofFloat(view, View.ALPHA,
					1.0f, 0.0f);
			mAnimFade.setDuration(500);
			mAnimFade.setInterpolator(new LinearInterpolator());
			mAnimFade.setStartDelay(2000);
			mAnimFade.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					// Outside setData, the finished holder forgets its entry, which ends any
					// combo, and leaves the layout before it turns idle and pulls the next queued
					// entry.
					if (!mStart) {
						mData = null;
						if (mParent != null) {
							mParent.removeView(mItemView);
						}
					}
					mState = 0;
					startRewardAnim();
				}
			});
		}
	}
}
