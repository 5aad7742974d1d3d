/*
 * Stops intercepting a touch gesture once the finger has moved sideways by more than the touch
 * slop from where it went down, leaving that gesture to the child views; otherwise the parent's
 * pull-to-refresh handling applies.
 */
package com.sellevo.mocon.core.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class CustomSwipeRefreshLayout extends SwipeRefreshLayout {
  private int mTouchSlop;
  private float mPrevX;
  private boolean mDeclined;

  public CustomSwipeRefreshLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent event) {
    switch (event.getAction()) {
    case MotionEvent.ACTION_DOWN:
      mPrevX = MotionEvent.obtain(event).getX();
      // Each new gesture clears the flag, and once set it holds for the rest of that gesture.
      mDeclined = false;
      break;
    case MotionEvent.ACTION_MOVE:
      final float eventX = event.getX();
      float xDiff = Math.abs(eventX - mPrevX);
      // 横向滑动超过阈值后本次手势不再拦截，交给子视图处理
      if (mDeclined || xDiff > mTouchSlop) {
        mDeclined = true;
        return false;
      }
    }
    return super.onInterceptTouchEvent(event);
  }
}
