// Stand-in for TuSDK (org.lasque.tusdk.modules.components.TuSdkComponent): a component shows its fragments over an activity and reports the picture to its delegate.
package org.lasque.tusdk.modules.components;

import android.app.Activity;

import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.impl.activity.TuFragment;

public abstract class TuSdkComponent {
    public interface TuSdkComponentDelegate {
        void onComponentFinished(TuSdkResult result, Error error, TuFragment lastFragment);
    }

    protected final Activity activity;
    protected final TuFragment fromFragment;
    protected final TuSdkComponentDelegate delegate;
    protected boolean autoDismissWhenCompleted;

    protected TuSdkComponent(Activity activity, TuFragment fromFragment, TuSdkComponentDelegate delegate) {
        this.activity = activity;
        this.fromFragment = fromFragment;
        this.delegate = delegate;
    }

    public TuSdkComponent setAutoDismissWhenCompleted(boolean autoDismiss) {
        autoDismissWhenCompleted = autoDismiss;
        return this;
    }

    public abstract void showComponent();

    /** Shows a fragment of this component over the activity, as part of the flow it was opened from. */
    protected void present(TuFragment fragment) {
        if (fromFragment != null) fragment.setPreviousFragment(fromFragment);
        new TuSdkHelperComponent(activity).presentModalNavigationActivity(fragment, true);
    }

    /** A delegate that passes the fragment's result to this component's delegate, then closes the flow if asked to. */
    protected TuSdkComponentDelegate finisher() {
        return new TuSdkComponentDelegate() {
            @Override
            public void onComponentFinished(TuSdkResult result, Error error, TuFragment lastFragment) {
                if (delegate != null) delegate.onComponentFinished(result, error, lastFragment);
                if (autoDismissWhenCompleted) lastFragment.dismissActivityWithAnim();
            }
        };
    }
}
