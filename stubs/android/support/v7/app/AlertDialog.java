// Stand-in for the Android support library (android.support.v7.app): AlertDialog and Builder handing on to android.app.AlertDialog.
package android.support.v7.app;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;

public class AlertDialog extends android.app.AlertDialog {
    protected AlertDialog(Context context) { super(context); }

    protected AlertDialog(Context context, int themeResId) { super(context, themeResId); }

    public static class Builder {
        private final Context mContext;
        private final int mTheme;
        private CharSequence mTitle, mMessage, mPositiveText, mNegativeText;
        private DialogInterface.OnClickListener mPositive, mNegative;
        private int mViewLayout;
        private boolean mCancelable = true;

        public Builder(Context context) { this(context, 0); }

        public Builder(Context context, int themeResId) {
            mContext = context;
            mTheme = themeResId;
        }

        public Builder setTitle(CharSequence title) {
            mTitle = title;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            mMessage = message;
            return this;
        }

        public Builder setView(int layoutResId) {
            mViewLayout = layoutResId;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            mCancelable = cancelable;
            return this;
        }

        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            mPositiveText = text;
            mPositive = listener;
            return this;
        }

        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            mNegativeText = text;
            mNegative = listener;
            return this;
        }

        public AlertDialog create() {
            AlertDialog d = new AlertDialog(mContext, mTheme);
            if (mTitle != null) { d.setTitle(mTitle); }
            if (mMessage != null) { d.setMessage(mMessage); }
            if (mViewLayout != 0) { d.setView(LayoutInflater.from(d.getContext()).inflate(mViewLayout, null)); }
            if (mPositiveText != null) { d.setButton(BUTTON_POSITIVE, mPositiveText, mPositive); }
            if (mNegativeText != null) { d.setButton(BUTTON_NEGATIVE, mNegativeText, mNegative); }
            d.setCancelable(mCancelable);
            if (mCancelable) { d.setCanceledOnTouchOutside(true); }
            return d;
        }
    }
}
