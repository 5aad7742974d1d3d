/*
 * End-of-live dialog built from layout_liveend, showing a message with close and continue buttons.
 * The ViewHolder is created in onCreate, so setContent and the listener setters must run after the
 * dialog has been created.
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

public class LiveEndDialog extends Dialog implements View.OnClickListener {

    private ViewHolder viewHolder;

    private Context context;

    public LiveEndDialog(Context context) {
        super(context, R.style.CustomDialog);
    }

    public LiveEndDialog(Context context, int theme) {
        super(context, theme);

        this.context = context;
    }

    protected LiveEndDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }


    /**
     * The text goes to the txt_liveend view.
     */
    public void setContent(String content) {
        viewHolder.tvend.setText(content);
    }

    /**
     * Sets the continue button's click listener; nothing else in this class sets one on it.
     */
    public void setGoOnListener(View.OnClickListener onClickListener) {
        viewHolder.mGoOn.setOnClickListener(onClickListener);
    }
    public void setCloseListener(View.OnClickListener onClickListener) {
        viewHolder.mBtnClose.setOnClickListener(onClickListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_liveend);

        viewHolder = new ViewHolder();
    }

    /**
     * Both btn_Close and btn_goon dismiss the dialog; other ids are ignored.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_Close){
            close();
        } else if (id == R.id.btn_goon){
            close();
        }
    }


    public void close() {
        dismiss();
    }

    /**
     * Looked up after setContentView in onCreate; the ids btn_Close and btn_goon match the ones
     * onClick checks.
     */
    class ViewHolder {
        private TextView tvend;
        private Button mBtnClose,mGoOn;

        public ViewHolder() {
            tvend = (TextView) findViewById(R.id.txt_liveend);
            mBtnClose = (Button) findViewById(R.id.btn_Close);
            mGoOn=(Button) findViewById(R.id.btn_goon);
        }
    }
}
