/*
 * Builds and immediately shows a non-cancelable alert dialog whose window uses the
 * custom_alert_dialog layout at 80% of the screen width, with a title, a cancel button and a
 * right-hand action button. Each constructor repeats the same setup: create and show the
 * AlertDialog, swap in the layout, size the window, then look up the three views and wire both
 * buttons to this object's onClick. The constructors differ in whether title and button text come
 * from strings or resource IDs, whether text is set at all, and whether the cancel button is kept.
 * Every click goes back through onClick, which dismisses the dialog and, for the right button,
 * first notifies the PositiveClickListener.
 */
package com.sellevo.mocon.core.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.support.percent.PercentLayoutHelper;
import android.support.percent.PercentRelativeLayout;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.sellevo.mocon.R;
import com.sellevo.mocon.core.utils.DisplayUtil;

public class CustomAlertDialog implements  View.OnClickListener
{
    /**
     * Already showing when a constructor returns; onClick dismisses it and nothing here shows it
     * again.
     */
    private AlertDialog mDialog;
    private TextView mDialogTitle;
    private Button mBtn_cancel;
    private Button mBtn_right_click;
    private Activity mCallActivity;
    /**
     * Called by onClick on the right button before dismissing; the single-button constructor never
     * assigns it, so there that button only dismisses.
     */
    private PositiveClickListener mListener;

    /**
     * 带文字消息列表和标题的构造函数
     * @param activity 调用此函数的Activity
     * @param title 对话框内的标题文字
     * @param rightButtonText 对话框右边按钮的文字
     * @param listener 右边按钮按下此监听器的onPositiveClick函数将被调用
     */
    public CustomAlertDialog(Activity activity, String title, String rightButtonText, PositiveClickListener listener)
    {
        mDialog = new AlertDialog.Builder(activity).create();

        // Stops setup early if no dialog was produced, leaving every view field null; onClick then
        // does nothing because of its null checks.
        if(mDialog == null) return;

        // show() runs first so the AlertDialog installs its own default content before the
        // window's content is replaced; set before showing, the custom layout would be overwritten
        // when the dialog is created.
        mDialog.show();
        // Back key and outside touches cannot close the dialog, so only the two buttons dismiss
        // it.
        mDialog.setCancelable(false);
        Window mDialogWindow = mDialog.getWindow();
        mDialogWindow.setContentView(R.layout.custom_alert_dialog);
        WindowManager.LayoutParams params = mDialogWindow.getAttributes();
        // The window is 80% of the screen width, truncated by the cast: a width of 1081 gives
        // 864.8, stored as 864.
        params.width = (int)(DisplayUtil.getScreenWidth(activity) * 0.8);
        mDialogWindow.setAttributes(params);
        mDialogWindow.setContentView(R.layout.custom_alert_dialog);

        // Views are found through the window holding the custom layout; a lookup returns null if
        // the layout lacks that id, which the null checks below tolerate.
        mDialogTitle = (TextView)mDialogWindow.findViewById(R.id.tv_dialog_title);
        mBtn_cancel = (Button)mDialogWindow.findViewById(R.id.btn_cancel);
        mBtn_right_click = (Button)mDialogWindow.findViewById(R.id.btn_right);

        if(mDialogTitle != null)
        {
            mDialogTitle.setText(title);
        }

        if(mBtn_cancel != null)
        {
            mBtn_cancel.setOnClickListener(this);
        }

        if(mBtn_right_click != null)
        {
            mBtn_right_click.setText(rightButtonText);
            mBtn_right_click.setOnClickListener(this);
        }

        mListener = listener;
        mCallActivity = activity;
    }

    /**
     * 带文字消息列表和标题的构造函数
     * @param activity 调用此函数的Activity
     * @param titleStringId 对话框内的标题文字字符串资源ID
     * @param rightButtonStringId 对话框右边按钮的文字的字符串资源ID
     * @param listener 右边按钮按下此监听器的onPositiveClick函数将被调用
     */
    public CustomAlertDialog(Activity activity, int titleStringId, int rightButtonStringId, PositiveClickListener listener)
    {
        // Same setup as the String constructor, but title and button text are string resource IDs
        // resolved by setText(int); an invalid ID throws Resources.NotFoundException.
        mDialog = new AlertDialog.Builder(activity).create();

        if(mDialog == null) return;

        mDialog.show();
        mDialog.setCancelable(false);
        Window mDialogWindow = mDialog.getWindow();
        mDialogWindow.setContentView(R.layout.custom_alert_dialog);
        WindowManager.LayoutParams params = mDialogWindow.getAttributes();
        params.width = (int)(DisplayUtil.getScreenWidth(activity) * 0.8);
        mDialogWindow.setAttributes(params);

        mDialogTitle = (TextView)mDialogWindow.findViewById(R.id.tv_dialog_title);
        mBtn_cancel = (Button)mDialogWindow.findViewById(R.id.btn_cancel);
        mBtn_right_click = (Button)mDialogWindow.findViewById(R.id.btn_right);

        if(mDialogTitle != null)
        {
            mDialogTitle.setText(titleStringId);
        }

        if(mBtn_cancel != null)
        {
            mBtn_cancel.setOnClickListener(this);
        }

        if(mBtn_right_click != null)
        {
            mBtn_right_click.setText(rightButtonStringId);
            mBtn_right_click.setOnClickListener(this);
        }

        mListener = listener;
        mCallActivity = activity;
    }

    /**
     * 带文字消息列表和标题的构造函数
     * @param activity 调用此函数的Activity
     * @param titleString 对话框内的标题文字
     * @param rightButtonStringId 对话框右边按钮的文字的字符串资源ID
     * @param listener 右边按钮按下此监听器的onPositiveClick函数将被调用
     */
    public CustomAlertDialog(Activity activity, String titleString, int rightButtonStringId, PositiveClickListener listener)
    {
        // Mixed variant: the title is a literal string while the button text is a string resource
        // ID.
        mDialog = new AlertDialog.Builder(activity).create();

        if(mDialog == null) return;

        mDialog.show();
        mDialog.setCancelable(false);
        Window mDialogWindow = mDialog.getWindow();
        mDialogWindow.setContentView(R.layout.custom_alert_dialog);
        WindowManager.LayoutParams params = mDialogWindow.getAttributes();
        params.width = (int)(DisplayUtil.getScreenWidth(activity) * 0.8);
        mDialogWindow.setAttributes(params);

        mDialogTitle = (TextView)mDialogWindow.findViewById(R.id.tv_dialog_title);
        mBtn_cancel = (Button)mDialogWindow.findViewById(R.id.btn_cancel);
        mBtn_right_click = (Button)mDialogWindow.findViewById(R.id.btn_right);

        if(mDialogTitle != null)
        {
            mDialogTitle.setText(titleString);
        }

        if(mBtn_cancel != null)
        {
            mBtn_cancel.setOnClickListener(this);
        }

        if(mBtn_right_click != null)
        {
            mBtn_right_click.setText(rightButtonStringId);
            mBtn_right_click.setOnClickListener(this);
        }

        mListener = listener;
        mCallActivity = activity;
    }

    /**
     * 不带文字消息列表的构造函数
     * @param activity 调用此函数的Activity
     * @param listener 右边按钮按下此监听器的onPositiveClick函数将被调用
     */
    public CustomAlertDialog(Activity activity, PositiveClickListener listener)
    {
        // Leaves the layout's own title and button text untouched; it only wires both buttons and
        // stores the listener.
        mDialog = new AlertDialog.Builder(activity).create();

        if(mDialog == null) return;

        mDialog.show();
        mDialog.setCancelable(false);
        Window mDialogWindow = mDialog.getWindow();
        mDialogWindow.setContentView(R.layout.custom_alert_dialog);
        WindowManager.LayoutParams params = mDialogWindow.getAttributes();
        params.width = (int)(DisplayUtil.getScreenWidth(activity) * 0.8);
        mDialogWindow.setAttributes(params);
        mDialogWindow.setContentView(R.layout.custom_alert_dialog);

        mDialogTitle = (TextView)mDialogWindow.findViewById(R.id.tv_dialog_title);
        mBtn_cancel = (Button)mDialogWindow.findViewById(R.id.btn_cancel);
        mBtn_right_click = (Button)mDialogWindow.findViewById(R.id.btn_right);

        if(mBtn_cancel != null)
        {
            mBtn_cancel.setOnClickListener(this);
        }

        if(mBtn_right_click != null)
        {
            mBtn_right_click.setOnClickListener(this);
        }

        mListener = listener;
        mCallActivity = activity;
    }

    /**
     * 不带文字消息列表，只有一个按钮构造函数
     * @param activity 调用此函数的Activity
     * @param title 对话框内的标题文字
     */
    public CustomAlertDialog(Activity activity, String title, String rightButtonText)
    {
        // Single-button variant: the cancel button is hidden and no listener is stored, so the
        // right button just dismisses.
        mDialog = new AlertDialog.Builder(activity).create();

        if(mDialog == null) return;

        mDialog.show();
        mDialog.setCancelable(false);
        Window mDialogWindow = mDialog.getWindow();
        mDialogWindow.setContentView(R.layout.custom_alert_dialog);
        WindowManager.LayoutParams params = mDialogWindow.getAttributes();
        params.width = (int)(DisplayUtil.getScreenWidth(activity) * 0.8);
        mDialogWindow.setAttributes(params);

        mDialogTitle = (TextView)mDialogWindow.findViewById(R.id.tv_dialog_title);
        mBtn_cancel = (Button)mDialogWindow.findViewById(R.id.btn_cancel);
        mBtn_right_click = (Button)mDialogWindow.findViewById(R.id.btn_right);

        // GONE removes the cancel button from layout entirely, freeing its space for the right
        // button.
        mBtn_cancel.setVisibility(View.GONE);
        // The cast requires the right button's parent in the layout to be a PercentRelativeLayout;
        // any other parent throws ClassCastException here.
        PercentRelativeLayout.LayoutParams params1 = (PercentRelativeLayout.LayoutParams)mBtn_right_click.getLayoutParams();
        PercentLayoutHelper.PercentLayoutInfo info = params1.getPercentLayoutInfo();
        // 1.0f means 100% of the parent's width, so the lone button spans the full row.
        info.widthPercent = 1.0f;
        // Changing the percent info does not trigger a layout pass by itself, so one is requested
        // here to apply the new width.
        mBtn_right_click.requestLayout();

        if(mDialogTitle != null)
        {
            mDialogTitle.setText(title);
        }

        if(mBtn_cancel != null)
        {
            mBtn_cancel.setOnClickListener(this);
        }

        if(mBtn_right_click != null)
        {
            mBtn_right_click.setText(rightButtonText);
            mBtn_right_click.setOnClickListener(this);
        }

        mCallActivity = activity;
    }

    @Override
    public void onClick(View view)
    {
        // Both buttons share this listener, so the action is chosen by view id.
        int id = view.getId();
        if (id == R.id.btn_cancel)
        {
            if(mDialog != null)
            {
                mDialog.dismiss();
            }
        }
        else if (id == R.id.btn_right)
        {
            if(mListener != null)
            {
                // The listener runs while the dialog is still showing; dismissal follows whether
                // or not a listener was set.
                mListener.onPositiveClick();
            }
            if(mDialog != null)
            {
                mDialog.dismiss();
            }
        }
    }

    /**
     * Callback for the right button, invoked only from onClick just before the dialog is
     * dismissed.
     */
    public interface PositiveClickListener
    {
        void onPositiveClick();
    }
}
