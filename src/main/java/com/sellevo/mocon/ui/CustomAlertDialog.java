/*
 * Shows a custom modal dialog as soon as it is constructed, with a title, a cancel button and a
 * right-hand confirm button. Each constructor builds an AlertDialog, shows it, makes it
 * non-cancelable, swaps in the custom_alert_dialog layout, sizes the window to 80% of the screen
 * width, then finds the views and binds both buttons to this object's onClick. Cancel only
 * dismisses. The right button calls the PositiveClickListener first and then dismisses. The caller
 * never calls show(), because the dialog is already visible when the constructor returns.
 */
package com.sellevo.mocon.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.sellevo.mocon.R;
import com.sellevo.mocon.core.utils.DisplayUtil;

public class CustomAlertDialog implements View.OnClickListener{
	
	private AlertDialog mDialog;
	private Button mBtn_cancel;
	private Button mBtn_right_click;
	private TextView mDialogTitle;
	
	private Activity mCallActivity;
	private PositiveClickListener mListener;
	
	
	/**
	 * Variant taking a literal title and right-button label; a null title or label is passed
	 * straight to setText.
	 */
	public CustomAlertDialog(Activity context, String title, String rightBtn, PositiveClickListener listener) {
		mDialog = new AlertDialog.Builder(context).create();
		if(mDialog != null) {
			// The custom layout is installed only after show(), once the AlertDialog has built its
			// own content, so the layout replaces that content instead of being replaced by it.
			mDialog.show();
			// Back key and outside touches no longer close the dialog, so only the two buttons in
			// onClick can dismiss it.
			mDialog.setCancelable(false);
			Window mDialogWindow = mDialog.getWindow();
			mDialogWindow.setContentView(R.layout.custom_alert_dialog);
			WindowManager.LayoutParams mLayoutParams = mDialogWindow.getAttributes();
			// Example: a 1080 px wide screen gives 1080 * 0.8 = 864; a 1081 px screen gives 864.8,
			// which the cast truncates to 864.
			mLayoutParams.width = (int)(DisplayUtil.getScreenWidth(context) * 0.8);
			mDialogWindow.setAttributes(mLayoutParams);
			
			mDialogWindow.setContentView(R.layout.custom_alert_dialog);
			// findViewById returns null when the layout lacks an id, so each view is null-checked
			// before use.
			mDialogTitle = (TextView) mDialogWindow.findViewById(R.id.tv_dialog_title);
			mBtn_cancel = (Button) mDialogWindow.findViewById(R.id.btn_cancel);
			mBtn_right_click = (Button) mDialogWindow.findViewById(R.id.btn_right);
			
			if(mDialogTitle != null) {
				mDialogTitle.setText(title);
			}
			if(mBtn_cancel != null) {
				mBtn_cancel.setOnClickListener(this);
			}
			if(mBtn_right_click != null) {
				mBtn_right_click.setText(rightBtn);
				mBtn_right_click.setOnClickListener(this);
			}
			// The listener may be null; onClick checks for that before calling it.
			mListener = listener;
			mCallActivity = context;
		}
	}
	
	/**
	 * Variant taking string resource ids; setText(int) resolves them, so a value that is not a
	 * string resource throws when the text is set.
	 */
	public CustomAlertDialog(Activity context, int title, int rightBtnStringId, PositiveClickListener listener) {
		mDialog = new AlertDialog.Builder(context).create();
		if(mDialog != null) {
			mDialog.show();
			mDialog.setCancelable(false);
			Window mDialogWindow = mDialog.getWindow();
			mDialogWindow.setContentView(R.layout.custom_alert_dialog);
			WindowManager.LayoutParams mLayoutParams = mDialogWindow.getAttributes();
			mLayoutParams.width = (int)(DisplayUtil.getScreenWidth(context) * 0.8);
			mDialogWindow.setAttributes(mLayoutParams);
			
			mDialogTitle = (TextView) mDialogWindow.findViewById(R.id.tv_dialog_title);
			mBtn_cancel = (Button) mDialogWindow.findViewById(R.id.btn_cancel);
			mBtn_right_click = (Button) mDialogWindow.findViewById(R.id.btn_right);
			
			if(mDialogTitle != null) {
				mDialogTitle.setText(title);
			}
			if(mBtn_cancel != null) {
				mBtn_cancel.setOnClickListener(this);
			}
			if(mBtn_right_click != null) {
				mBtn_right_click.setText(rightBtnStringId);
				mBtn_right_click.setOnClickListener(this);
			}
			mListener = listener;
			mCallActivity = context;
		}
	}
	
	/**
	 * Mixed variant: a literal title with a resource id for the right-button label.
	 */
	public CustomAlertDialog(Activity context, String title, int rightBtnStringId, PositiveClickListener listener) {
		mDialog = new AlertDialog.Builder(context).create();
		if(mDialog != null) {
			mDialog.show();
			mDialog.setCancelable(false);
			Window mDialogWindow = mDialog.getWindow();
			mDialogWindow.setContentView(R.layout.custom_alert_dialog);
			WindowManager.LayoutParams mLayoutParams = mDialogWindow.getAttributes();
			mLayoutParams.width = (int)(DisplayUtil.getScreenWidth(context) * 0.8);
			mDialogWindow.setAttributes(mLayoutParams);
			
			mDialogTitle = (TextView) mDialogWindow.findViewById(R.id.tv_dialog_title);
			mBtn_cancel = (Button) mDialogWindow.findViewById(R.id.btn_cancel);
			mBtn_right_click = (Button) mDialogWindow.findViewById(R.id.btn_right);
			
			if(mDialogTitle != null) {
				mDialogTitle.setText(title);
			}
			if(mBtn_cancel != null) {
				mBtn_cancel.setOnClickListener(this);
			}
			if(mBtn_right_click != null) {
				mBtn_right_click.setText(rightBtnStringId);
				mBtn_right_click.setOnClickListener(this);
			}
			mListener = listener;
			mCallActivity = context;
		}
	}
	
	/**
	 * No title or button label is set, so the layout's own default text is shown.
	 */
	public CustomAlertDialog(Activity context, PositiveClickListener listener) {
		mDialog = new AlertDialog.Builder(context).create();
		if(mDialog != null) {
			mDialog.show();
			mDialog.setCancelable(false);
			Window mDialogWindow = mDialog.getWindow();
			mDialogWindow.setContentView(R.layout.custom_alert_dialog);
			WindowManager.LayoutParams mLayoutParams = mDialogWindow.getAttributes();
			mLayoutParams.width = (int)(DisplayUtil.getScreenWidth(context) * 0.8);
			mDialogWindow.setAttributes(mLayoutParams);
			
			mDialogWindow.setContentView(R.layout.custom_alert_dialog);
			mDialogTitle = (TextView) mDialogWindow.findViewById(R.id.tv_dialog_title);
			mBtn_cancel = (Button) mDialogWindow.findViewById(R.id.btn_cancel);
			mBtn_right_click = (Button) mDialogWindow.findViewById(R.id.btn_right);
			
			if(mBtn_cancel != null) {
				mBtn_cancel.setOnClickListener(this);
			}
			if(mBtn_right_click != null) {
				mBtn_right_click.setOnClickListener(this);
			}
			mListener = listener;
			mCallActivity = context;
		}
	}
	
	@Override
	public void onClick(View v) {
		// Both buttons share this listener, so the view id decides which action runs.
		switch (v.getId()) {
		case R.id.btn_cancel:
			if(mDialog != null) {
				mDialog.dismiss();
			}
			break;
		case R.id.btn_right:
			// The callback runs before dismiss(), so the dialog is still showing while it
			// executes.
			if(mListener != null) {
				mListener.onPositiveClick();
			}
			if(mDialog != null) {
				mDialog.dismiss();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Callback fired only by the right button; cancel has no callback.
	 */
	public interface PositiveClickListener {
		public void onPositiveClick();
	}

}
