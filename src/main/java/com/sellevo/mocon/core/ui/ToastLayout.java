/*
 * Shows custom toasts through one static Toast shared by every call. createToast reuses that
 * Toast, inflates a fresh R.layout.toast_layout view with text and an optional image, and sets
 * gravity, duration and view; the show methods then display it. setTextSize and showToast act on
 * the shared toast, so createToast or a show method must run first.
 */
package com.sellevo.mocon.core.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sellevo.mocon.R;

/** 自定义吐司 */

public class ToastLayout extends Toast {

	public ToastLayout(Context context) {
		super(context);
	}

	/**
	 * Created on the first createToast with that call's context and reused afterwards; later
	 * contexts are used only to inflate views.
	 */
	private static Toast toast = null;
	private static Context mContext;
	
	
	/**
	 * Passed to LinearLayout.setOrientation, where 0 and 1 match LinearLayout.HORIZONTAL and
	 * VERTICAL.
	 */
	public static final int HORIZONTAL=0;
	public static final int VERTICAL=1;

	public static void showToastLong(Context c, int orientation, String msg,
			Integer im) {
		createToast(c, orientation, Toast.LENGTH_LONG, msg, im);
		toast.show();
	}

	public static void showToastShort(Context c, int orientation, String msg,
			Integer im) {
		createToast(c, orientation, Toast.LENGTH_SHORT, msg, im);
		toast.show();
	}

	/**
	 * c上下文 orientation方向 LENGTH显示声明 msg显示内容 im图片id
	 * */
	@SuppressLint("InflateParams")
	public static void createToast(Context c, int orientation, int LENGTH,
			String msg, Integer im) {
		if (toast == null) {
			toast = new Toast(c);
		}
		 
		LayoutInflater inflate = (LayoutInflater) LayoutInflater.from(c);
		View view = inflate.inflate(R.layout.toast_layout, null);
		ImageView img = (ImageView) view.findViewById(R.id.toast_image);
		TextView text = (TextView) view.findViewById(R.id.toast_text);
		LinearLayout layout = (LinearLayout) view
				.findViewById(R.id.toast_layout_parent);
		img.setVisibility(View.GONE);
		text.setVisibility(View.GONE);
		layout.setOrientation(orientation);
		// A null or zero image id leaves the image hidden.
		if (im != null) {
			if (im != 0) {
				img.setImageResource(im);
				img.setVisibility(View.VISIBLE);
			}
		}

		text.setText(msg);
		text.setVisibility(View.VISIBLE);
		
	
		
	
		
		toast.setGravity(Gravity.CENTER|Gravity.CENTER, 0, 0);
		toast.setDuration(LENGTH);
		toast.setView(view);

	}

	public static void setImageSize(String w, String h) {
		
	}

	public static void setTextSize(int sz) {
		View view = toast.getView();
		TextView text = (TextView) view.findViewById(R.id.toast_text);
		// sz is a dimension resource id; its pixel value is applied in COMPLEX_UNIT_PX so that it
		// is not scaled a second time.
		int i = view.getContext().getResources().getDimensionPixelOffset(sz);
		text.setTextSize(TypedValue.COMPLEX_UNIT_PX, i);

	}

	public static void showToast() {
		toast.show();
	}
}
