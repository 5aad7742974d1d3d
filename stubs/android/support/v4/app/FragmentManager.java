// Stand-in for the Android support library (android.support.v4.app): support FragmentManager over the platform android.app.FragmentManager.
package android.support.v4.app;

import java.util.ArrayList;
import java.util.List;

public class FragmentManager {
    final android.app.FragmentManager mPlatform;

    FragmentManager(android.app.FragmentManager platform) { mPlatform = platform; }

    public FragmentTransaction beginTransaction() { return new FragmentTransaction(mPlatform.beginTransaction()); }

    public Fragment findFragmentById(int id) {
        Fragment found = Fragment.of(mPlatform.findFragmentById(id));
        if (found == null) { // fragments from <fragment> tags are held without a container
            for (android.app.Fragment f : mPlatform.getFragments()) {
                Fragment s = Fragment.of(f);
                if (s != null && s.mLayoutId == id) { return s; }
            }
        }
        return found;
    }

    public Fragment findFragmentByTag(String tag) { return Fragment.of(mPlatform.findFragmentByTag(tag)); }

    /** The support fragments this manager holds, in the order they were added. */
    public List<Fragment> getFragments() {
        List<Fragment> out = new ArrayList<>();
        for (android.app.Fragment f : mPlatform.getFragments()) {
            Fragment s = Fragment.of(f);
            if (s != null) { out.add(s); }
        }
        return out;
    }

    public boolean executePendingTransactions() { return mPlatform.executePendingTransactions(); }

    // one platform manager may be wrapped more than once (Glide keys a map by manager)
    @Override
    public boolean equals(Object o) { return o instanceof FragmentManager && ((FragmentManager) o).mPlatform == mPlatform; }

    @Override
    public int hashCode() { return System.identityHashCode(mPlatform); }
}
