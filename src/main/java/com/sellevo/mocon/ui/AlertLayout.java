/*
 * Wraps content views in a bottom sheet shown through ActionSheetAlert. The constructor inflates
 * alert_layout into this view. Callers add content to the inner container, optionally recolor it,
 * then call show() or showNoCancel(). show() hands this whole view to ActionSheetAlert.show and
 * keeps the returned Dialog. The cancel button dismisses that Dialog, or falls back to the static
 * ActionSheetAlert.close() when show() has not yet stored one.
 */
package com.sellevo.mocon.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.sellevo.mocon.R;
import com.will.actionsheet.ActionSheetAlert;

/**
 * Description: 对话框布局
 */
public class AlertLayout extends LinearLayout implements View.OnClickListener {
    /**
     * The cancel button, looked up once; the listener is attached only when the inflated layout
     * actually contains that id.
     */
    private ViewGroup mCancel_root;
    /**
     * Null until show() runs, which is why onClick has a fallback path.
     */
    private Dialog dialog;

    public AlertLayout(Context context) {
        super(context);
        inflate(context, R.layout.alert_layout, this);
        mCancel_root = (ViewGroup) findViewById(R.id.alert_layout_cancel_bt);
        if (mCancel_root != null)
            mCancel_root.setOnClickListener(this);
    }

    public Dialog getDialog() {
        return dialog;
    }

    /**
     * Index 0 places the new view above every child the inflated layout already holds; returning
     * this allows chaining before show().
     */
    public AlertLayout addViewInsertFirst(View view) {
        LinearLayout mAlertBgLayout = (LinearLayout) findViewById(R.id.alert_layout);
        mAlertBgLayout.addView(view, 0);
        return this;
    }

    public AlertLayout show() {
        dialog = ActionSheetAlert.show(getContext(), AlertLayout.this, new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                ActionSheetAlert.close();
            }
        });
        return this;
    }

    /**
     * 不带取消按钮的Show
     */
    public AlertLayout showNoCancel() {
        // Hidden before show() so the sheet is built without the cancel button.
        findViewById(R.id.alert_layout_cancel_bt).setVisibility(GONE);
        return show();
    }

    /**
     * Overridden so color goes to the inner alert_layout container instead of this root; the
     * argument is a color value, not a resource id.
     */
    @Override
    public void setBackgroundColor(int colorId) {
        findViewById(R.id.alert_layout).setBackgroundColor(colorId);
    }

    /**
     * Color.parseColor throws IllegalArgumentException for strings it cannot parse, such as an
     * empty string.
     */
    public void setBackgroundColor(String color) {
        findViewById(R.id.alert_layout).setBackgroundColor(Color.parseColor(color));
    }

    public void setCancelBtBackgroundColor(String color) {
        findViewById(R.id.alert_layout_cancel_bt).setBackgroundColor(Color.parseColor(color));
    }

    public void setCancelBtBackgroundColor(int colorId) {
        findViewById(R.id.alert_layout_cancel_bt).setBackgroundColor(colorId);
    }

    /**
     * Static, so it closes whatever ActionSheetAlert currently shows, regardless of instance.
     */
    public static void close() {
        ActionSheetAlert.close();
    }

    @Override
    public void onClick(View v) {
        // Only the cancel button registers this listener, so only its id is handled.
        switch (v.getId()) {
            case R.id.alert_layout_cancel_bt:
                if (dialog != null) {
                    dialog.dismiss();
                } else {
                    ActionSheetAlert.close();
                }
                break;
        }
    }
}
