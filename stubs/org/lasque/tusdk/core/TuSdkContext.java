// Stand-in for TuSDK (org.lasque.tusdk.core.TuSdkContext): display size, dp conversion and drawables from the recorded context.
package org.lasque.tusdk.core;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import org.lasque.tusdk.core.struct.TuSdkSize;

public class TuSdkContext {
    private static Resources resources() {
        return TuSdk.appContext() != null ? TuSdk.appContext().getResources() : Resources.getSystem();
    }

    public static TuSdkSize getDisplaySize() {
        DisplayMetrics dm = resources().getDisplayMetrics();
        return new TuSdkSize(dm.widthPixels, dm.heightPixels);
    }

    public static int dip2px(float dip) {
        return Math.round(dip * resources().getDisplayMetrics().density);
    }

    /** The drawable, with its bounds set so it can go straight into setCompoundDrawables. */
    public static Drawable getDrawable(int resId) {
        Drawable d = resources().getDrawable(resId, null);
        if (d != null) d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        return d;
    }
}
