/*
 * Reusable dialog form with a title, a text line, OK and close buttons, and three input groups,
 * each with a clear icon. Views are looked up in onCreate through ViewHolder, so the other methods
 * need the dialog to have been created first. The show methods reveal groups one at a time.
 * close() resets the inputs, the title, the groups and the button labels before dismissing, so the
 * next showing starts hidden and empty. Button taps, clear icons and the back key are routed
 * through onClick and onKeyDown unless callers replace the OK or close listeners.
 */
package com.sellevo.mocon.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellevo.mocon.R;
import com.sellevo.mocon.core.utils.StringUtil;

public class DialogLayout extends Dialog implements View.OnClickListener {

	private Context context;
	private ViewHolder viewHolder;

	/**
	 * Inner, not static, because it calls the enclosing dialog's findViewById; it must be built
	 * after setContentView or every lookup finds nothing.
	 */
	class ViewHolder {

		LinearLayout layout;
		public TextView titleView;

		LinearLayout group1, group2, group3;

		EditText input1 , input2 , input3;

		ImageView cancel1, cancel2, cancel3;

		Button closebtn, okbtn;

		TextView textView;

		public ViewHolder() {
			layout = (LinearLayout) findViewById(R.id.dialog_layout);
			titleView = (TextView) findViewById(R.id.dialog_layout_title);
			group1 = (LinearLayout) findViewById(R.id.dialog_layout_group1);
			group2 = (LinearLayout) findViewById(R.id.dialog_layout_group2);
			group3 = (LinearLayout) findViewById(R.id.dialog_layout_group3);
			input1 = (EditText) findViewById(R.id.dialog_layout_input1);
			cancel1 = (ImageView) findViewById(R.id.dialog_layout_cancel1);
			input2 = (EditText) findViewById(R.id.dialog_layout_input2);
			cancel2 = (ImageView) findViewById(R.id.dialog_layout_cancel2);
			input3 = (EditText) findViewById(R.id.dialog_layout_input3);
			cancel3 = (ImageView) findViewById(R.id.dialog_layout_cancel3);
			closebtn = (Button) findViewById(R.id.dialog_layout_close);
			okbtn = (Button) findViewById(R.id.dialog_layout_ok);
			textView = (TextView) findViewById(R.id.dialog_layout_text);

			// Registering the dialog as listener sends all five clickable views into onClick.
			closebtn.setOnClickListener(DialogLayout.this);
			okbtn.setOnClickListener(DialogLayout.this);
			cancel1.setOnClickListener(DialogLayout.this);
			cancel2.setOnClickListener(DialogLayout.this);
			cancel3.setOnClickListener(DialogLayout.this);
		}
	}

	public DialogLayout(Context context) {
		// The one-argument constructor applies the DialogLayout style as its theme.
		super(context, R.style.DialogLayout);
	}

	public DialogLayout(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_layout);
		// Created after setContentView so the lookups resolve against the inflated layout.
		viewHolder = new ViewHolder();
	}
	
	/**
	 * Replaces the dialog's own listener, so OK no longer calls close() unless the new listener
	 * does.
	 */
	public void setViewHolderOkCallBack(View.OnClickListener l){
		viewHolder.okbtn.setOnClickListener(l);
	}
	
	public void setViewHolderCancelCallBack(View.OnClickListener l){
		viewHolder.closebtn.setOnClickListener(l);
	}
	
	/**
	 * Guarded, so a call before onCreate does nothing rather than dereferencing a missing holder.
	 */
	public void hideCancelButton(){
		if(viewHolder != null){
			viewHolder.closebtn.setVisibility(View.GONE);
		}
	}

	/**
	 * Returns trimmed text, e.g. "  abc " gives "abc"; an untouched field gives an empty string.
	 */
	public String getInput1Text() {
		return viewHolder.input1.getText().toString().trim();
	}

	/**
	 * The hint is replaced only when non-empty, but the group is made visible either way.
	 */
	public void showInput1(String hint) {
		if (!StringUtil.isNullOrEmpty(hint)) {
			viewHolder.input1.setHint(hint);
		}

		viewHolder.group1.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Fills the field and moves the cursor to the end, e.g. "abc" puts the selection at 3.
	 */
	public void showText1(String hint) {
		if (!StringUtil.isNullOrEmpty(hint)) {
			viewHolder.input1.setText(hint);
			if(hint.length() > 0){
				viewHolder.input1.setSelection(hint.length());
			}
		}

		viewHolder.group1.setVisibility(View.VISIBLE);
	}

	public String getInput2Text() {
		return viewHolder.input2.getText().toString().trim();
	}

	/**
	 * Same as showInput1, for the second group.
	 */
	public void showInput2(String hint) {
		if (!StringUtil.isNullOrEmpty(hint)) {
			viewHolder.input2.setHint(hint);
		}

		viewHolder.group2.setVisibility(View.VISIBLE);
	}
	
	public void showText2(String hint) {
		if (!StringUtil.isNullOrEmpty(hint)) {
			viewHolder.input2.setText(hint);
			if(hint.length() > 0){
				viewHolder.input2.setSelection(hint.length());
			}
		}

		viewHolder.group2.setVisibility(View.VISIBLE);
	}

	public String getInput3Text() {
		return viewHolder.input3.getText().toString().trim();
	}

	public void showInput3(String hint) {
		if (!StringUtil.isNullOrEmpty(hint)) {
			viewHolder.input3.setHint(hint);
		}

		viewHolder.group3.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Same as showText1, for the third group.
	 */
	public void showText3(String hint) {
		if (!StringUtil.isNullOrEmpty(hint)) {
			viewHolder.input3.setText(hint);
			if(hint.length() > 0){
				viewHolder.input3.setSelection(hint.length());
			}
		}

		viewHolder.group3.setVisibility(View.VISIBLE);
	}

	/**
	 * An empty or null title leaves the title view as it was, which is hidden after close().
	 */
	public void setTitle(String title) {
		if (!StringUtil.isNullOrEmpty(title)) {
			viewHolder.titleView.setText(title);
			viewHolder.titleView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Empty or null text is ignored; the overload below takes a string resource id instead.
	 */
	public void setText(String text) {
		if (!StringUtil.isNullOrEmpty(text)) {
			viewHolder.textView.setText(text);
		}
	}
	
	public void setText(int text) {
			viewHolder.textView.setText(text);
	}

	/**
	 * Takes a packed ARGB color value, not a color resource id.
	 */
	public void setBackgroundColor(int colorid) {
		viewHolder.layout.setBackgroundColor(colorid);
	}

	/**
	 * The text line is shown only by this call; setText does not change visibility.
	 */
	public void showText() {
		viewHolder.textView.setVisibility(View.VISIBLE);
	}
	
	public void setCancelText(String text) {
		viewHolder.closebtn.setText(text);
	}
	
	public void setOKText(String text) {
		viewHolder.okbtn.setText(text);
	}

	/**
	 * Resets the dialog for reuse: the fields are emptied, optional parts are hidden, and the
	 * button labels set by setCancelText or setOKText are put back to their defaults before
	 * dismissing.
	 */
	public void close() {
		viewHolder.input1.setText("");
		viewHolder.input2.setText("");
		viewHolder.input3.setText("");
		viewHolder.titleView.setText("");
		viewHolder.titleView.setVisibility(View.GONE);
		viewHolder.group1.setVisibility(View.GONE);
		viewHolder.group2.setVisibility(View.GONE);
		viewHolder.group3.setVisibility(View.GONE);
		viewHolder.closebtn.setText("取消");
		viewHolder.okbtn.setText("确定");
		dismiss();
	}

	@Override
	public void onClick(View v) {

		// Clear icons empty only their own field and keep the dialog open; every other id closes
		// it.
		switch (v.getId()) {
		case R.id.dialog_layout_cancel1:
			viewHolder.input1.setText("");
			break;
		case R.id.dialog_layout_cancel2:
			viewHolder.input2.setText("");
			break;
		case R.id.dialog_layout_cancel3:
			viewHolder.input3.setText("");
			break;
		case R.id.dialog_layout_ok:
			close();
			break;
		case R.id.dialog_layout_close:
			close();
			break;
		default:
			close();
			break;
		}
	}
	
	/**
	 * Read by onKeyDown; true by default.
	 */
	private boolean closeOnBackKey = true;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed, so with the flag off the dialog stays open and default back
		// handling never runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (closeOnBackKey) {
				close();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Passing false makes the back key do nothing while the dialog is showing.
	 */
	public void enableCloseOnBackKey(boolean enable) {
		closeOnBackKey = enable;
	}
}
