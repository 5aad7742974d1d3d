// Stand-in for the Android support library (android.support.design.widget): Snackbar, a short message bar at the bottom of the screen.
package android.support.design.widget;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public final class Snackbar {
    public static final int LENGTH_INDEFINITE = -2;
    public static final int LENGTH_SHORT = -1;
    public static final int LENGTH_LONG = 0;

    private final ViewGroup mParent;
    private final TextView mView;
    private final int mDuration;

    private Snackbar(ViewGroup parent, CharSequence text, int duration) {
        mParent = parent;
        mDuration = duration;
        mView = new TextView(parent.getContext());
        float density = parent.getResources().getDisplayMetrics().density;
        mView.setPadding((int) (24 * density), (int) (14 * density), (int) (24 * density), (int) (14 * density));
        mView.setBackgroundColor(0xFF323232);
        mView.setTextColor(0xFFFFFFFF);
        mView.setText(text);
    }

    public static Snackbar make(View view, CharSequence text, int duration) {
        ViewGroup parent = findSuitableParent(view);
        if (parent == null) {
            throw new IllegalArgumentException("No suitable parent found from the given view. Please provide a valid view.");
        }
        return new Snackbar(parent, text, duration);
    }

    /** The window's content frame above the view, or the outermost frame on the way up. */
    private static ViewGroup findSuitableParent(View view) {
        ViewGroup fallback = null;
        while (view != null) {
            if (view instanceof FrameLayout) {
                if (view.getId() == android.R.id.content) { return (ViewGroup) view; }
                fallback = (ViewGroup) view;
            }
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        return fallback;
    }

    public void show() {
        if (mView.getParent() == null) {
            mParent.addView(mView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        }
        if (mDuration != LENGTH_INDEFINITE) {
            mView.postDelayed(this::dismiss, mDuration == LENGTH_LONG ? 2750 : mDuration == LENGTH_SHORT ? 1500 : mDuration);
        }
    }

    public void dismiss() {
        if (mView.getParent() == mParent) { mParent.removeView(mView); }
    }
}
