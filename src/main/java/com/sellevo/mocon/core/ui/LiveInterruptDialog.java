/*
 * Dialog built from layout_liveinterrupt that shows text in the last_second view and offers an
 * exit button whose click listener the caller supplies. The setters depend on the ViewHolder
 * created in onCreate, so they work only once the dialog has been created.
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

public class LiveInterruptDialog extends Dialog implements View.OnClickListener {

    private ViewHolder viewHolder;

    private Context context;

    public LiveInterruptDialog(Context context) {
        super(context, R.style.CustomDialog);
        this.context = context;
    }

    public LiveInterruptDialog(Context context, int theme) {
        super(context, theme);

        this.context = context;
    }

    protected LiveInterruptDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }


    /**
     * Replaces the whole text on each call, so callers pass the complete string.
     */
    public void setContent(String content) {
        viewHolder.lastSecond.setText(content);
    }


    public void setCloseListener(View.OnClickListener onClickListener) {
        viewHolder.btnExit.setOnClickListener(onClickListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_liveinterrupt);

        viewHolder = new ViewHolder();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();


    }


    /**
     * Any exception thrown by dismiss is caught and dropped, so callers of close never see an
     * error from it.
     */
    public void close() {
        try{
            dismiss();
        }
        catch(Exception e){

        }

    }

    /**
     * Holds the text view and the exit button, looked up by id in the dialog content.
     */
    class ViewHolder {
        private TextView lastSecond;
        private Button btnExit ;

        public ViewHolder() {
            lastSecond = (TextView) findViewById(R.id.last_second);
            btnExit = (Button) findViewById(R.id.btn_exit_live);

        }
    }
}
