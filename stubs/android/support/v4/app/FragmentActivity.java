// Stand-in for the Android support library (android.support.v4.app): FragmentActivity with support fragment and loader managers.
package android.support.v4.app;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class FragmentActivity extends Activity {
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
    private FragmentManager mFragments;
    private LoaderManager mLoaders;
    private boolean mStarted;

    public FragmentManager getSupportFragmentManager() {
        if (mFragments == null) { mFragments = new FragmentManager(getFragmentManager()); }
        return mFragments;
    }

    public LoaderManager getSupportLoaderManager() {
        if (mLoaders == null) {
            mLoaders = new LoaderManager();
            if (mStarted) { mLoaders.doStart(); }
        }
        return mLoaders;
    }

    @Override
    protected void onStart() {
        super.onStart();
        mStarted = true;
        if (mLoaders != null) { mLoaders.doStart(); }
    }

    @Override
    protected void onStop() {
        super.onStop();
        mStarted = false;
        if (mLoaders != null) { mLoaders.doStop(); }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mLoaders != null) { mLoaders.doDestroy(); }
    }

    /** A {@code <fragment>} tag naming a support Fragment: add it to the support manager and show its view in place. */
    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        if ("fragment".equals(name)) {
            View v = inflateFragment(context, attrs);
            if (v != null) { return v; }
        }
        return super.onCreateView(parent, name, context, attrs);
    }

    private View inflateFragment(Context context, AttributeSet attrs) {
        String cls = attrs.getAttributeValue(null, "class");
        if (cls == null) { cls = attrs.getAttributeValue(ANDROID_NS, "name"); }
        int id = attrs.getIdAttributeResourceValue(View.NO_ID);
        if (id == View.NO_ID) { id = attrs.getAttributeResourceValue(ANDROID_NS, "id", View.NO_ID); }
        String tag = attrs.getAttributeValue(ANDROID_NS, "tag");
        try {
            if (cls == null || !Fragment.class.isAssignableFrom(Class.forName(cls, false, getClassLoader()))) {
                return null;
            }
        } catch (ClassNotFoundException e) { return null; }
        FrameLayout box = new FrameLayout(context);
        box.setId(id != View.NO_ID ? id : View.generateViewId());
        FragmentManager fm = getSupportFragmentManager();
        Fragment f = id != View.NO_ID ? fm.findFragmentById(id) : null;
        if (f == null && tag != null) { f = fm.findFragmentByTag(tag); }
        if (f != null) { // kept from saved state: its view goes in the new box
            f.mLayoutBox = box;
            if (f.mView != null && f.mView.getParent() == null) { box.addView(f.mView); }
            return box;
        }
        f = Fragment.instantiate(context, cls);
        f.mLayoutId = box.getId();
        f.mLayoutBox = box;
        getFragmentManager().beginTransaction().add(f.host(), tag).commitNow();
        if (f.mView == null && f.mHost.isAdded()) {
            // the platform makes views once the activity is created; a <fragment> shows its view straight away
            View v = f.onCreateView(getLayoutInflater(), box, null);
            if (v != null) {
                f.mView = v;
                f.mViewFromLayout = true;
                box.addView(v);
                f.onViewCreated(v, null);
            }
        }
        return box;
    }
}
