/*
 * A themed Dialog with a title, a message text and up to three text inputs, each with a clear
 * icon, plus OK and close buttons. Views are looked up in onCreate through the ViewHolder, so the
 * show and set methods need the dialog to have been created first, for example by showing it.
 * Callers reveal input groups with showInputN or showTextN; close() empties the inputs, hides the
 * groups and title, restores the button labels and dismisses, so a reused instance reopens blank.
 * Button clicks, clear icons and the back key are handled here unless the OK or close listener is
 * replaced.
 */
package com.sellevo.mocon.core.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellevo.mocon.R;
import com.sellevo.mocon.core.utils.StringUtil;

public class DialogLayout extends Dialog implements View.OnClickListener
{
    /**
     * Null until onCreate builds it; hideCancelButton checks for this, while the other methods
     * assume it exists.
     */
    private ViewHolder viewHolder;
    private Context context;
    /**
     * When true the back key runs close(); when false the key is swallowed and the dialog stays
     * open.
     */
    private boolean closeOnBackKey = true;

    /**
     * Field initializers call the outer dialog's findViewById, so a ViewHolder must be built only
     * after setContentView, or every field is null and the constructor's listener calls throw.
     */
    class ViewHolder {
        LinearLayout layout = (LinearLayout) findViewById(R.id.dialog_layout);
        public TextView titleView = (TextView) findViewById(R.id.dialog_layout_title);
        LinearLayout group1 = (LinearLayout) findViewById(R.id.dialog_layout_group1);
        LinearLayout group2 = (LinearLayout) findViewById(R.id.dialog_layout_group2);
        LinearLayout group3 = (LinearLayout) findViewById(R.id.dialog_layout_group3);

        EditText input1 = (EditText) findViewById(R.id.dialog_layout_input1);
        ImageView cancel1 = (ImageView) findViewById(R.id.dialog_layout_cancel1);
        EditText input2 = (EditText) findViewById(R.id.dialog_layout_input2);
        ImageView cancel2 = (ImageView) findViewById(R.id.dialog_layout_cancel2);
        EditText input3 = (EditText) findViewById(R.id.dialog_layout_input3);
        ImageView cancel3 = (ImageView) findViewById(R.id.dialog_layout_cancel3);
        Button closebtn = (Button) findViewById(R.id.dialog_layout_close);
        Button okbtn = (Button) findViewById(R.id.dialog_layout_ok);
        TextView textView=(TextView)findViewById(R.id.dialog_layout_text);

        /**
         * Every button and clear icon reports to the outer dialog's onClick, which tells them
         * apart by id.
         */
        public ViewHolder() {
            closebtn.setOnClickListener(DialogLayout.this);
            okbtn.setOnClickListener(DialogLayout.this);
            cancel1.setOnClickListener(DialogLayout.this);
            cancel2.setOnClickListener(DialogLayout.this);
            cancel3.setOnClickListener(DialogLayout.this);
        }
    }

    public DialogLayout(Context context) {
        super(context, R.style.DialogLayout);
    }

    public DialogLayout(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before the ViewHolder is created, since its field initializers look views up
        // in this layout.
        setContentView(R.layout.dialog_layout);

        viewHolder = new ViewHolder();
    }

    /**
     * Replaces the dialog's own listener, so OK no longer calls close(); the supplied listener
     * must dismiss or close the dialog itself if needed.
     */
    public void setViewHolderOkCallBack(android.view.View.OnClickListener listener){
        viewHolder.okbtn.setOnClickListener(listener);
    }

    public void setViewHolderCancelCallBack(android.view.View.OnClickListener listener){
        // Same replacement for the close button: close() no longer runs on that click unless the
        // new listener calls it.
        viewHolder.closebtn.setOnClickListener(listener);
    }

    public void hideCancelButton(){
        if(viewHolder!=null) {
            viewHolder.closebtn.setVisibility(View.GONE);
        }
    }

    public String getInput1Text() {
        return viewHolder.input1.getText().toString().trim();
    }

    public void showInput1(String hint) {
        if(!StringUtil.isNullOrEmpty(hint)) {
            viewHolder.input1.setHint(hint);
        }
        viewHolder.group1.setVisibility(View.VISIBLE);
    }

    /**
     * Shows a digits-only keyboard with no decimal flag and caps input at 6 characters, so
     * "123456" fits and a seventh digit is rejected.
     */
    public void setInput1AmountType() {
        viewHolder.input1.setInputType(InputType.TYPE_CLASS_NUMBER);
        InputFilter[] filters = new InputFilter[1];
        filters[0] = new InputFilter.LengthFilter(6);
        viewHolder.input1.setFilters(filters);
    }

    /**
     * Moves the cursor after the last character: for "abc" the selection is placed at 3; the group
     * is revealed even when no text is set.
     */
    public void showText1(String text) {
        if(!StringUtil.isNullOrEmpty(text)) {
            viewHolder.input1.setText(text);
            if (text.length() > 0) {
                viewHolder.input1.setSelection(text.length());
            }
        }
        viewHolder.group1.setVisibility(View.VISIBLE);
    }

    public String getInput2Text() {
        return viewHolder.input2.getText().toString().trim();
    }

    public void showInput2(String hint) {
        if(!StringUtil.isNullOrEmpty(hint)) {
            viewHolder.input2.setHint(hint);
        }
        viewHolder.group2.setVisibility(View.VISIBLE);
    }

    public void showText2(String text) {
        if(!StringUtil.isNullOrEmpty(text)) {
            viewHolder.input2.setText(text);
            if (text.length() > 0) {
                viewHolder.input2.setSelection(text.length());
            }
        }
        viewHolder.group2.setVisibility(View.VISIBLE);
    }

    public String getInput3Text() {
        return viewHolder.input3.getText().toString().trim();
    }

    public void showInput3(String hint) {
        if(!StringUtil.isNullOrEmpty(hint)) {
            viewHolder.input3.setHint(hint);
        }
        viewHolder.group3.setVisibility(View.VISIBLE);
    }

    public void showText3(String text) {
        if(!StringUtil.isNullOrEmpty(text)) {
            viewHolder.input3.setText(text);
            if (text.length() > 0) {
                viewHolder.input3.setSelection(text.length());
            }
        }
        viewHolder.group3.setVisibility(View.VISIBLE);
    }

    /**
     * An empty title changes nothing, leaving the title as close() last left it, hidden and blank.
     */
    public void setTitle(String title) {
        if(!StringUtil.isNullOrEmpty(title)) {
            viewHolder.titleView.setText(title);
            viewHolder.titleView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Empty text is ignored, keeping any previous message; unlike the title, this does not change
     * visibility, which showText() handles.
     */
    public void setText(String text) {
        if(!StringUtil.isNullOrEmpty(text)) {
            viewHolder.textView.setText(text);
        }
    }

    /**
     * Resource variant with no emptiness check; an unknown ID throws Resources.NotFoundException.
     */
    public void setText(int id) {
        viewHolder.textView.setText(id);
    }

    /**
     * Takes a packed ARGB color value such as 0xFFFFFFFF, as View.setBackgroundColor expects, not
     * a color resource ID.
     */
    public void setBackgroundColor(int colorid) {
        viewHolder.layout.setBackgroundColor(colorid);
    }

    public void showText() {
        viewHolder.textView.setVisibility(View.VISIBLE);
    }

    public void setCancelText(String text){
            viewHolder.closebtn.setText(text);
    }

    public void setOKText(String text){
        viewHolder.okbtn.setText(text);
    }

    /**
     * Resets every field to its blank state before dismissing, so the next show starts with hidden
     * groups, no title and default button labels.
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
        int id = v.getId();
        if (id == R.id.dialog_layout_ok) {
            close();
        } else if (id == R.id.dialog_layout_close) {
            close();
        } else if (id == R.id.dialog_layout_cancel1) {
            viewHolder.input1.setText("");
        } else if (id == R.id.dialog_layout_cancel2) {
            viewHolder.input2.setText("");
        } else if (id == R.id.dialog_layout_cancel3) {
            viewHolder.input3.setText("");
        } else {
            close();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed, so the default Dialog back handling never runs; whether
        // the dialog closes depends only on closeOnBackKey.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(closeOnBackKey)
                close();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 设置是否启用返回键关闭功能
     */
    public void enableCloseOnBackKey(boolean enable){
        closeOnBackKey = enable;
    }

}
