// Stand-in for the Android support library (android.support.v4.app): PagerAdapter whose pages are support Fragments added to the pager.
package android.support.v4.app;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

public abstract class FragmentPagerAdapter extends PagerAdapter {
    private final FragmentManager mFragmentManager;
    private FragmentTransaction mCurTransaction;
    private Fragment mPrimary;

    public FragmentPagerAdapter(FragmentManager fm) { mFragmentManager = fm; }

    public abstract Fragment getItem(int position);

    public long getItemId(int position) { return position; }

    @Override
    public void startUpdate(ViewGroup container) {
        if (container.getId() == View.NO_ID) {
            throw new IllegalStateException("ViewPager with adapter " + this + " requires a view id");
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (mCurTransaction == null) { mCurTransaction = mFragmentManager.beginTransaction(); }
        String name = "android:switcher:" + container.getId() + ":" + getItemId(position);
        Fragment f = mFragmentManager.findFragmentByTag(name);
        if (f != null) {
            mCurTransaction.attach(f);
        } else {
            f = getItem(position);
            mCurTransaction.add(container.getId(), f, name);
        }
        if (f != mPrimary) {
            f.setMenuVisibility(false);
            f.setUserVisibleHint(false);
        }
        return f;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (mCurTransaction == null) { mCurTransaction = mFragmentManager.beginTransaction(); }
        mCurTransaction.detach((Fragment) object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment f = (Fragment) object;
        if (f != mPrimary) {
            if (mPrimary != null) {
                mPrimary.setMenuVisibility(false);
                mPrimary.setUserVisibleHint(false);
            }
            if (f != null) {
                f.setMenuVisibility(true);
                f.setUserVisibleHint(true);
            }
            mPrimary = f;
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (mCurTransaction != null) {
            FragmentTransaction t = mCurTransaction;
            mCurTransaction = null;
            t.commitNowAllowingStateLoss();
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) { return ((Fragment) object).getView() == view; }
}
