/*
 * Reports its own size changes to a listener and infers soft-keyboard visibility from its height
 * compared with the screen height, which is read once when it is constructed. It also lets a
 * second listener see each intercepted touch event; that listener's return value is ignored, so
 * interception stays with LinearLayout's default.
 */
package com.sellevo.mocon.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.sellevo.mocon.core.utils.DisplayUtil;

public class OnSizeChangedLinearLayout extends LinearLayout {
	
	public void setOnResizeListener(OnResizeListener l) {
		mListener = l;
	}
	
	private OnResizeListener mListener;
	private int screenHeight;
	
	public OnSizeChangedLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Read only here, so the keyboard threshold uses the screen height at construction time.
		screenHeight = DisplayUtil.getScreenHeight(getContext());
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (mListener != null) {
			mListener.onResize(w, h, oldw, oldh);
			// 高度比屏幕高度缩小超过1/4时，视为软键盘弹出
			mListener.onSoftKeyboardShow(screenHeight - h > (screenHeight / 4));
		}
	}
	
	public static interface OnResizeListener {
		
		/**
		 * @param w 改变后的宽
		 * @param h 改变后的高
		 * @param oldw 改变前的宽
		 * @param oldh 改变前的高
		 */
		public void onResize(int w, int h, int oldw, int oldh);
		
		/**
		 * 通过高度变化判断键盘的亮灭
		 * @param isHien true:软键盘弹出  false:软键盘不弹出
		 */
		public void onSoftKeyboardShow(boolean isHien);
	}
	
	private OnInterceptTouchListener onInterceptTouchListener;
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (onInterceptTouchListener != null) {
			// Only observes the event; the decision comes from the super call below.
			onInterceptTouchListener.onInterceptTouchEvent(ev);
		}
		return super.onInterceptTouchEvent(ev);
	}
	
	public interface OnInterceptTouchListener {
		
		public boolean onInterceptTouchEvent(MotionEvent ev);
	}
	
	public void setOnInterceptTouchListener(OnInterceptTouchListener l) {
		onInterceptTouchListener = l;
	}
}
