/*
 * Shows a one-button message dialog from R.layout.dialog_single_button_layout; the OK button, any
 * other click routed here and the back key all dismiss it. Views are looked up in onCreate, so
 * setContentText works only after the dialog has been created, for example after show.
 */
package com.sellevo.mocon.core.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.sellevo.mocon.R;
import com.sellevo.mocon.core.utils.StringUtil;

public class SingleButtonAlertDialog extends Dialog implements View.OnClickListener {

	private ViewHolder viewHolder;
	/**
	 * Set only by the two-argument constructor; the one-argument constructor leaves it null.
	 */
	private Context context;

	public SingleButtonAlertDialog(Context context) {
		super(context, R.style.DialogLayout);
	}

	public SingleButtonAlertDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dialog_single_button_layout);
		viewHolder = new ViewHolder();
	}

	public void setContentText(String str) {
		// Null or empty text is ignored, which keeps whatever the layout or an earlier call set.
		if (!StringUtil.isNullOrEmpty(str)) {
			viewHolder.tv_content.setText(str);
		}
	}

	public void setContentText(int resId) {
		viewHolder.tv_content.setText(resId);
	}

	public void close() {
		this.dismiss();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.tv_ok) {
			close();
		} else {
			close();
		}
	}

	@SuppressWarnings("unused")
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// Back dismisses the dialog and consumes the key; other keys go to Dialog's default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			close();
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	class ViewHolder {

		public TextView tv_content;
		TextView tv_ok;

		/**
		 * Must run after setContentView, because findViewById searches the dialog's content.
		 */
		public ViewHolder() {
			tv_content = (TextView) findViewById(R.id.tv_content);
			tv_ok = (TextView) findViewById(R.id.tv_ok);
			tv_ok.setOnClickListener(SingleButtonAlertDialog.this);
		}

	}

}
