// Stand-in for the Android support library (android.support.v4.app): support Fragment, carried through its lifecycle by a platform android.app.Fragment host.
package android.support.v4.app;

import android.app.Activity;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment implements ComponentCallbacks {
    static final String KEY_CLASS = "android.support:fragment", KEY_ARGS = "android.support:args", KEY_LAYOUT = "android.support:layout";

    Host mHost;                 // the platform fragment that the platform FragmentManager runs
    Bundle mArguments;
    View mView;
    int mLayoutId;              // id of a <fragment> tag this fragment was inflated from
    ViewGroup mLayoutBox;       // the view standing for that tag, which holds the fragment's view
    boolean mViewFromLayout;    // view made while the tag was inflated, not yet handed to the host
    boolean mUserVisibleHint = true, mMenuVisible = true;
    LoaderManager mLoaderManager;

    public Fragment() { }

    public static Fragment instantiate(Context context, String fname) { return instantiate(context, fname, null); }

    public static Fragment instantiate(Context context, String fname, Bundle args) {
        try {
            Fragment f = (Fragment) Class.forName(fname, true, context.getClassLoader()).getConstructor().newInstance();
            if (args != null) {
                args.setClassLoader(f.getClass().getClassLoader());
                f.setArguments(args);
            }
            return f;
        } catch (ReflectiveOperationException | ClassCastException e) {
            throw new RuntimeException("Unable to instantiate fragment " + fname
                    + ": make sure class name exists, is public, and has an empty constructor that is public", e);
        }
    }

    Host host() {
        if (mHost == null) {
            mHost = new Host();
            mHost.mFragment = this;
            Bundle b = new Bundle();
            b.putString(KEY_CLASS, getClass().getName());
            b.putBundle(KEY_ARGS, mArguments);
            b.putInt(KEY_LAYOUT, mLayoutId);
            mHost.setArguments(b);
        }
        return mHost;
    }

    static Fragment of(android.app.Fragment f) { return f instanceof Host ? ((Host) f).mFragment : null; }

    public void setArguments(Bundle args) {
        mArguments = args;
        if (mHost != null && mHost.getArguments() != null) { mHost.getArguments().putBundle(KEY_ARGS, args); }
    }

    public final Bundle getArguments() { return mArguments; }

    public final FragmentActivity getActivity() {
        Activity a = mHost == null ? null : mHost.getActivity();
        return a instanceof FragmentActivity ? (FragmentActivity) a : null;
    }

    public Context getContext() { return mHost == null ? null : mHost.getContext(); }

    public final Resources getResources() {
        if (mHost == null || mHost.getActivity() == null) {
            throw new IllegalStateException("Fragment " + this + " not attached to Activity");
        }
        return mHost.getResources();
    }

    public final String getString(int resId) { return getResources().getString(resId); }

    public View getView() { return mView; }

    public final int getId() { return mHost == null ? 0 : mHost.getId() != 0 ? mHost.getId() : mLayoutId; }

    public final String getTag() { return mHost == null ? null : mHost.getTag(); }

    public final FragmentManager getFragmentManager() {
        android.app.FragmentManager fm = mHost == null ? null : mHost.getFragmentManager();
        return fm == null ? null : new FragmentManager(fm);
    }

    public final FragmentManager getChildFragmentManager() {
        if (mHost == null || mHost.getActivity() == null) {
            throw new IllegalStateException("Fragment has not been attached yet.");
        }
        return new FragmentManager(mHost.getChildFragmentManager());
    }

    public final Fragment getParentFragment() { return mHost == null ? null : of(mHost.getParentFragment()); }

    public LoaderManager getLoaderManager() {
        if (mLoaderManager == null) {
            mLoaderManager = new LoaderManager();
            if (mHost != null && mHost.mStarted) { mLoaderManager.doStart(); }
        }
        return mLoaderManager;
    }

    public final boolean isAdded() { return mHost != null && mHost.isAdded(); }

    public final boolean isDetached() { return mHost != null && mHost.isDetached(); }

    public final boolean isResumed() { return mHost != null && mHost.isResumed(); }

    public void setUserVisibleHint(boolean isVisibleToUser) { mUserVisibleHint = isVisibleToUser; }

    public void setMenuVisibility(boolean menuVisible) {
        mMenuVisible = menuVisible;
        if (mHost != null) { mHost.setMenuVisibility(menuVisible); }
    }

    public void startActivity(Intent intent) { attachedHost().startActivity(intent); }

    public void startActivityForResult(Intent intent, int requestCode) {
        attachedHost().startActivityForResult(intent, requestCode);
    }

    private Host attachedHost() {
        if (mHost == null || mHost.getActivity() == null) {
            throw new IllegalStateException("Fragment " + this + " not attached to Activity");
        }
        return mHost;
    }

    // ---- lifecycle, called by the host ----
    public void onAttach(Context context) {
        Activity a = mHost == null ? null : mHost.getActivity();
        if (a != null) { onAttach(a); }
    }

    public void onAttach(Activity activity) { }

    public void onCreate(Bundle savedInstanceState) { }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) { return null; }

    public void onViewCreated(View view, Bundle savedInstanceState) { }

    public void onActivityCreated(Bundle savedInstanceState) { }

    public void onStart() { }

    public void onResume() { }

    public void onSaveInstanceState(Bundle outState) { }

    public void onPause() { }

    public void onStop() { }

    public void onDestroyView() { }

    public void onDestroy() { }

    public void onDetach() { }

    public void onActivityResult(int requestCode, int resultCode, Intent data) { }

    @Override
    public void onConfigurationChanged(Configuration newConfig) { }

    @Override
    public void onLowMemory() { }

    /**
     * The platform fragment standing for a support Fragment in the platform FragmentManager: the platform decides
     * when each lifecycle step happens and where the view goes, and this host passes each step on.
     */
    public static final class Host extends android.app.Fragment {
        Fragment mFragment;
        boolean mStarted;

        public Host() { }

        private Fragment fragment(Context context) {
            if (mFragment == null) { // the platform made this host again from saved state
                Bundle b = getArguments();
                b.setClassLoader(Fragment.class.getClassLoader());
                mFragment = Fragment.instantiate(context, b.getString(KEY_CLASS), b.getBundle(KEY_ARGS));
                mFragment.mHost = this;
                mFragment.mLayoutId = b.getInt(KEY_LAYOUT);
            }
            return mFragment;
        }

        @Override
        public void onAttach(Context context) {
            super.onAttach(context);
            fragment(context).onAttach(context);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            mFragment.onCreate(savedInstanceState);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            Fragment f = mFragment;
            if (f.mViewFromLayout && f.mView != null) {
                return f.mView; // already in its box
            }
            f.mView = f.onCreateView(inflater, container != null ? container : f.mLayoutBox, savedInstanceState);
            if (container == null && f.mLayoutBox != null && f.mView != null && f.mView.getParent() == null) {
                f.mLayoutBox.addView(f.mView);
            }
            return f.mView;
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            if (mFragment.mViewFromLayout) {
                mFragment.mViewFromLayout = false; // onViewCreated already ran when the tag was inflated
            } else { mFragment.onViewCreated(view, savedInstanceState); }
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            mFragment.onActivityCreated(savedInstanceState);
        }

        @Override
        public void onStart() {
            super.onStart();
            mStarted = true;
            mFragment.onStart();
            if (mFragment.mLoaderManager != null) { mFragment.mLoaderManager.doStart(); }
        }

        @Override
        public void onResume() {
            super.onResume();
            mFragment.onResume();
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
            mFragment.onSaveInstanceState(outState);
        }

        @Override
        public void onPause() {
            super.onPause();
            mFragment.onPause();
        }

        @Override
        public void onStop() {
            super.onStop();
            mStarted = false;
            mFragment.onStop();
            if (mFragment.mLoaderManager != null) { mFragment.mLoaderManager.doStop(); }
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            Fragment f = mFragment;
            f.onDestroyView();
            if (f.mView != null && f.mLayoutBox != null && f.mView.getParent() == f.mLayoutBox) {
                f.mLayoutBox.removeView(f.mView);
            }
            f.mView = null;
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            mFragment.onDestroy();
            if (mFragment.mLoaderManager != null) { mFragment.mLoaderManager.doDestroy(); }
        }

        @Override
        public void onDetach() {
            super.onDetach();
            mFragment.onDetach();
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            mFragment.onActivityResult(requestCode, resultCode, data);
        }

        @Override
        public void onConfigurationChanged(Configuration newConfig) {
            super.onConfigurationChanged(newConfig);
            mFragment.onConfigurationChanged(newConfig);
        }

        @Override
        public void onLowMemory() {
            super.onLowMemory();
            mFragment.onLowMemory();
        }
    }
}
