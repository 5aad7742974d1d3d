/*
 * Confirmation dialog built from layout_live_confirm, with a message and two buttons whose texts
 * and click listeners are set by callers. The views are looked up in onCreate, so each setter
 * works only after the dialog has been created, normally by calling show first. Before that,
 * viewHolder is null and the setters throw NullPointerException.
 */
package com.sellevo.mocon.core.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sellevo.mocon.R;

public class LiveConfirmDialog extends Dialog implements View.OnClickListener {

    private ViewHolder viewHolder;

    private Context context;

    /**
     * Applies the CustomDialog theme.
     */
    public LiveConfirmDialog(Context context) {
        super(context, R.style.CustomDialog);
    }

    public LiveConfirmDialog(Context context, int theme) {
        super(context, theme);

        this.context = context;
    }

    protected LiveConfirmDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }


    public void setContent(String content) {
        viewHolder.textContent.setText(content);
    }

    public void setGoOnListener(View.OnClickListener onClickListener) {
        viewHolder.mGoOn.setOnClickListener(onClickListener);
    }
    public void setCloseListener(View.OnClickListener onClickListener) {
        viewHolder.mBtnClose.setOnClickListener(onClickListener);
    }
    /**
     * Sets the text of the continue button (btn_continue).
     */
    public void setSureBtn(String str){
        viewHolder.mGoOn.setText(str);
    }
    /**
     * Sets the text of the close button (btn_close).
     */
    public void setClosrBtn(String str){
        viewHolder.mBtnClose.setText(str);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_live_confirm);

        // Built after setContentView, because its constructor calls findViewById on the dialog's
        // content.
        viewHolder = new ViewHolder();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the btn_Close id dismisses the dialog; any other clicked view is ignored.
        if (id == R.id.btn_Close){
            close();
        }
    }


    public void close() {
        dismiss();
    }

    /**
     * Caches the message view and the two buttons, found by id in the dialog's content view.
     */
    class ViewHolder {
        private TextView textContent;
        private Button mBtnClose,mGoOn;

        public ViewHolder() {
            textContent = (TextView) findViewById(R.id.txt_content);
            mBtnClose = (Button) findViewById(R.id.btn_close);
            mGoOn=(Button) findViewById(R.id.btn_continue);
        }
    }
}
