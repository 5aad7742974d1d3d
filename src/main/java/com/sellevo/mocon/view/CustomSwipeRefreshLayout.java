/*
 * A SwipeRefreshLayout that stops intercepting a gesture once the finger moves horizontally beyond
 * the touch slop, so children that scroll sideways keep the drag instead of it triggering a
 * refresh.
 */
package com.sellevo.mocon.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class CustomSwipeRefreshLayout extends SwipeRefreshLayout {

	private float mPrevX;
	private boolean mDeclined;
	private int mTouchSlop;

	public CustomSwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		boolean intercepted = false;
		float eventX;
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Records the starting x and clears the flag so each new gesture is judged afresh.
				mPrevX = MotionEvent.obtain(event).getX();
				mDeclined = false;
				break;
			case MotionEvent.ACTION_MOVE:
				eventX = event.getX();
				float xDiff = Math.abs(eventX - mPrevX);
				// Once a horizontal drag passes the touch slop, leave the rest of the gesture to the children
				if (mDeclined || xDiff > mTouchSlop) {
					mDeclined = true;
					// For the rest of the gesture this returns false without consulting super.
					return intercepted;
				}
				break;
			default:
				break;
		}
		intercepted = super.onInterceptTouchEvent(event);
		return intercepted;
	}

}
