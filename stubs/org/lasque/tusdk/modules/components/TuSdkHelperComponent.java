// Stand-in for TuSDK (org.lasque.tusdk.modules.components.TuSdkHelperComponent): presents a TuSDK fragment over the activity's content.
package org.lasque.tusdk.modules.components;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import org.lasque.tusdk.core.TuSdk;

public class TuSdkHelperComponent {
    private final Activity activity;

    public TuSdkHelperComponent(Activity activity) {
        this.activity = activity;
        TuSdk.attach(activity);
    }

    public Activity activity() {
        return activity;
    }

    /** Adds the fragment on top of the activity's content view (the activity must be a FragmentActivity). */
    public void presentModalNavigationActivity(Fragment fragment, boolean filpAction) {
        if (!(activity instanceof FragmentActivity)) throw new IllegalArgumentException("TuSDK needs a FragmentActivity: " + activity);
        ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment, "TuSdk").commitAllowingStateLoss();
    }
}
