// Stand-in for the Android support library (android.support.v4.app): support FragmentTransaction over the platform android.app.FragmentTransaction.
package android.support.v4.app;

public class FragmentTransaction {
    private final android.app.FragmentTransaction mPlatform;

    FragmentTransaction(android.app.FragmentTransaction platform) { mPlatform = platform; }

    public FragmentTransaction add(Fragment fragment, String tag) {
        mPlatform.add(fragment.host(), tag);
        return this;
    }

    public FragmentTransaction add(int containerViewId, Fragment fragment) {
        mPlatform.add(containerViewId, fragment.host());
        return this;
    }

    public FragmentTransaction add(int containerViewId, Fragment fragment, String tag) {
        mPlatform.add(containerViewId, fragment.host(), tag);
        return this;
    }

    public FragmentTransaction replace(int containerViewId, Fragment fragment) {
        mPlatform.replace(containerViewId, fragment.host());
        return this;
    }

    public FragmentTransaction replace(int containerViewId, Fragment fragment, String tag) {
        mPlatform.replace(containerViewId, fragment.host(), tag);
        return this;
    }

    public FragmentTransaction remove(Fragment fragment) {
        mPlatform.remove(fragment.host());
        return this;
    }

    public FragmentTransaction detach(Fragment fragment) {
        mPlatform.detach(fragment.host());
        return this;
    }

    public FragmentTransaction attach(Fragment fragment) {
        mPlatform.attach(fragment.host());
        return this;
    }

    public int commit() { return mPlatform.commit(); }

    public int commitAllowingStateLoss() { return mPlatform.commitAllowingStateLoss(); }

    public void commitNowAllowingStateLoss() { mPlatform.commitNowAllowingStateLoss(); }
}
