/*
 * Builds a bottom action-sheet panel from the alert_layout resource and hands itself to
 * ActionSheetAlert for display. Callers insert content at the top of the inner alert_layout
 * container, optionally hide the cancel button, then call show or showNoCancel. The returned
 * Dialog is kept so the cancel button can dismiss it, and the panel falls back to the static
 * ActionSheetAlert.close when no dialog has been recorded.
 */
package com.sellevo.mocon.core.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.sellevo.mocon.R;
import com.will.actionsheet.ActionSheetAlert;

public class AlertLayout extends LinearLayout implements View.OnClickListener {
    /**
     * Set by show and null before it, which makes onClick use ActionSheetAlert.close instead of
     * dismissing.
     */
    private Dialog dialog;
    private ViewGroup mCancel_root;

    public AlertLayout(Context context) {
        super(context);
        inflate(context, R.layout.alert_layout, this);
        mCancel_root = (ViewGroup) findViewById(R.id.alert_layout_cancel_bt);
        // The layout may lack a cancel button, so the click is wired only when one is found.
        if (mCancel_root != null) {
            mCancel_root.setOnClickListener(this);
        }
    }

    public Dialog getDialog() {
        return dialog;
    }

    /**
     * Index 0 places the view above everything already in the inner container, including the
     * cancel button.
     */
    public AlertLayout addViewInsertFirst(View view) {
        ((LinearLayout) findViewById(R.id.alert_layout)).addView(view, 0);
        return this;
    }

    public AlertLayout show() {
        dialog = ActionSheetAlert.show(getContext(), this, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                ActionSheetAlert.close();
            }
        });
        return this;
    }

    public AlertLayout showNoCancel() {
        findViewById(R.id.alert_layout_cancel_bt).setVisibility(View.GONE);
        return show();
    }

    /**
     * Colors the inner alert_layout container, not this outer layout, so the sheet content changes
     * color rather than the root.
     */
    @Override
    public void setBackgroundColor(int colorId) {
        findViewById(R.id.alert_layout).setBackgroundColor(colorId);
    }

    public void setBackgroundColor(String color) {
        ((View) findViewById(R.id.alert_layout)).setBackgroundColor(Color.parseColor(color));
    }

    public void setCancelBtBackgroundColor(String color) {
        findViewById(R.id.alert_layout_cancel_bt).setBackgroundColor(Color.parseColor(color));
    }

    public void setCancelBtBackgroundColor(int colorId) {
        findViewById(R.id.alert_layout_cancel_bt).setBackgroundColor(colorId);
    }

    public static void close() {
        ActionSheetAlert.close();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.alert_layout_cancel_bt) {
            if (dialog != null) {
                dialog.dismiss();
            } else {
                ActionSheetAlert.close();
            }
        }
    }
}
