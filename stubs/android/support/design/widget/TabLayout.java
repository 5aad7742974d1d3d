// Stand-in for the Android support library (android.support.design.widget): TabLayout, a row of text tabs that can follow a ViewPager.
package android.support.design.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class TabLayout extends HorizontalScrollView {
    public static final int MODE_SCROLLABLE = 0;
    public static final int MODE_FIXED = 1;

    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);

        void onTabReselected(Tab tab);
    }

    public static final class Tab {
        public static final int INVALID_POSITION = -1;
        final TextView mView;
        private final TabLayout mParent;
        private CharSequence mText;
        int mPosition = INVALID_POSITION;

        Tab(TabLayout parent) {
            mParent = parent;
            mView = new TextView(parent.getContext());
            mView.setGravity(Gravity.CENTER);
            mView.setSingleLine(true);
            int pad = (int) (12 * parent.getResources().getDisplayMetrics().density);
            mView.setPadding(pad, pad, pad, pad);
            mView.setOnClickListener(v -> select());
        }

        public int getPosition() { return mPosition; }

        public Tab setText(CharSequence text) {
            mText = text;
            mView.setText(text);
            return this;
        }

        public CharSequence getText() { return mText; }

        public void select() { mParent.selectTab(this); }
    }

    private final LinearLayout mStrip;
    private final ArrayList<Tab> mTabs = new ArrayList<>();
    private Tab mSelected;
    private int mMode = MODE_FIXED;
    private OnTabSelectedListener mListener;
    private ViewPager mViewPager;
    private PagerAdapter mPagerAdapter;

    private final OnTabSelectedListener mPagerFollower = new OnTabSelectedListener() {
        @Override
        public void onTabSelected(Tab tab) {
            if (mViewPager != null) { mViewPager.setCurrentItem(tab.getPosition()); }
        }

        @Override
        public void onTabUnselected(Tab tab) { }

        @Override
        public void onTabReselected(Tab tab) { }
    };
    private final ViewPager.OnPageChangeListener mPageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            if (getSelectedTabPosition() != position && position < getTabCount()) { selectTab(getTabAt(position)); }
        }
    };
    private final DataSetObserver mPagerObserver = new DataSetObserver() {
        @Override
        public void onChanged() { populateFromPager(); }
    };

    public TabLayout(Context context) { this(context, null); }

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        mStrip = new LinearLayout(context);
        mStrip.setOrientation(LinearLayout.HORIZONTAL);
        addView(mStrip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public Tab newTab() { return new Tab(this); }

    public void addTab(Tab tab, boolean setSelected) {
        tab.mPosition = mTabs.size();
        mTabs.add(tab);
        mStrip.addView(tab.mView, tabParams());
        if (setSelected) { selectTab(tab); }
    }

    public void removeAllTabs() {
        mStrip.removeAllViews();
        for (Tab t : mTabs) { t.mPosition = Tab.INVALID_POSITION; }
        mTabs.clear();
        mSelected = null;
    }

    public int getTabCount() { return mTabs.size(); }

    public Tab getTabAt(int index) { return index < 0 || index >= mTabs.size() ? null : mTabs.get(index); }

    public int getSelectedTabPosition() { return mSelected == null ? -1 : mSelected.mPosition; }

    public void setTabMode(int mode) {
        mMode = mode;
        for (Tab t : mTabs) { t.mView.setLayoutParams(tabParams()); }
    }

    private LinearLayout.LayoutParams tabParams() {
        return mMode == MODE_FIXED ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1)
                : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
    }

    @Deprecated
    public void setOnTabSelectedListener(OnTabSelectedListener listener) { mListener = listener; }

    private List<OnTabSelectedListener> listeners() {
        List<OnTabSelectedListener> all = new ArrayList<>();
        if (mListener != null) { all.add(mListener); }
        if (mViewPager != null) { all.add(mPagerFollower); }
        return all;
    }

    void selectTab(Tab tab) {
        Tab old = mSelected;
        if (old == tab) {
            if (old != null) {
                for (OnTabSelectedListener l : listeners()) { l.onTabReselected(tab); }
            }
            return;
        }
        mSelected = tab;
        if (old != null) {
            old.mView.setSelected(false);
            for (OnTabSelectedListener l : listeners()) { l.onTabUnselected(old); }
        }
        if (tab != null) {
            tab.mView.setSelected(true);
            final View v = tab.mView;
            post(() -> smoothScrollTo(v.getLeft() - (getWidth() - v.getWidth()) / 2, 0));
            for (OnTabSelectedListener l : listeners()) { l.onTabSelected(tab); }
        }
    }

    /** One tab per page, titled from the adapter's getPageTitle; tabs and pages then follow each other. */
    public void setupWithViewPager(ViewPager viewPager) {
        if (mViewPager != null) { mViewPager.removeOnPageChangeListener(mPageListener); }
        if (mPagerAdapter != null) {
            mPagerAdapter.unregisterDataSetObserver(mPagerObserver);
            mPagerAdapter = null;
        }
        mViewPager = viewPager;
        if (viewPager == null) {
            removeAllTabs();
            return;
        }
        PagerAdapter adapter = viewPager.getAdapter();
        if (adapter == null) { throw new IllegalArgumentException("ViewPager does not have a PagerAdapter set"); }
        mPagerAdapter = adapter;
        adapter.registerDataSetObserver(mPagerObserver);
        viewPager.addOnPageChangeListener(mPageListener);
        populateFromPager();
    }

    private void populateFromPager() {
        removeAllTabs();
        if (mPagerAdapter == null) { return; }
        for (int i = 0; i < mPagerAdapter.getCount(); i++) {
            addTab(newTab().setText(mPagerAdapter.getPageTitle(i)), false);
        }
        if (mViewPager != null && getTabCount() > 0) {
            selectTab(getTabAt(Math.min(mViewPager.getCurrentItem(), getTabCount() - 1)));
        }
    }
}
