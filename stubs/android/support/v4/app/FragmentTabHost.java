// Stand-in for the Android support library (android.support.v4.app): TabHost whose tabs show support Fragments in a container.
package android.support.v4.app;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;

import java.util.ArrayList;

public class FragmentTabHost extends TabHost implements TabHost.OnTabChangeListener {
    private final ArrayList<TabInfo> mTabs = new ArrayList<>();
    private Context mContext;
    private FragmentManager mFragmentManager;
    private int mContainerId;
    private OnTabChangeListener mOnTabChangeListener;
    private TabInfo mLastTab;
    private boolean mAttached;

    static final class TabInfo {
        final String tag;
        final Class<?> clss;
        final Bundle args;
        Fragment fragment;

        TabInfo(String tag, Class<?> clss, Bundle args) {
            this.tag = tag;
            this.clss = clss;
            this.args = args;
        }
    }

    public FragmentTabHost(Context context) { super(context, null); }

    public FragmentTabHost(Context context, AttributeSet attrs) { super(context, attrs); }

    @Override
    public void setup() { throw new IllegalStateException("Must call setup() that takes a Context and FragmentManager"); }

    public void setup(Context context, FragmentManager manager, int containerId) {
        ensureHierarchy(context, containerId);
        super.setup();
        mContext = context;
        mFragmentManager = manager;
        mContainerId = containerId;
        if (getId() == View.NO_ID) { setId(android.R.id.tabhost); }
        super.setOnTabChangedListener(this);
    }

    private void ensureHierarchy(Context context, int containerId) {
        if (findViewById(android.R.id.tabs) != null) { return; }
        LinearLayout ll = new LinearLayout(context);
        ll.setOrientation(LinearLayout.VERTICAL);
        addView(ll, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        TabWidget tw = new TabWidget(context);
        tw.setId(android.R.id.tabs);
        tw.setOrientation(LinearLayout.HORIZONTAL);
        ll.addView(tw, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0));
        FrameLayout fl = new FrameLayout(context);
        fl.setId(android.R.id.tabcontent);
        ll.addView(fl, new LinearLayout.LayoutParams(0, 0, 0));
        if (findViewById(containerId) == null) {
            fl = new FrameLayout(context);
            fl.setId(containerId);
            ll.addView(fl, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        }
    }

    @Override
    public void setOnTabChangedListener(OnTabChangeListener l) { mOnTabChangeListener = l; }

    public void addTab(TabSpec tabSpec, Class<?> clss, Bundle args) {
        final Context context = mContext;
        tabSpec.setContent(tag -> {
            View v = new View(context);
            v.setMinimumWidth(0);
            v.setMinimumHeight(0);
            return v;
        });
        TabInfo info = new TabInfo(tabSpec.getTag(), clss, args);
        if (mAttached) {
            info.fragment = mFragmentManager.findFragmentByTag(info.tag);
            if (info.fragment != null && !info.fragment.isDetached()) {
                mFragmentManager.beginTransaction().detach(info.fragment).commit();
            }
        }
        mTabs.add(info);
        addTab(tabSpec);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mFragmentManager == null) { return; }
        String currentTag = getCurrentTabTag();
        FragmentTransaction ft = null;
        for (TabInfo tab : mTabs) {
            tab.fragment = mFragmentManager.findFragmentByTag(tab.tag);
            if (tab.fragment != null && !tab.fragment.isDetached()) {
                if (tab.tag.equals(currentTag)) {
                    mLastTab = tab;
                } else {
                    if (ft == null) { ft = mFragmentManager.beginTransaction(); }
                    ft.detach(tab.fragment);
                }
            }
        }
        mAttached = true;
        ft = doTabChanged(currentTag, ft);
        if (ft != null) {
            ft.commit();
            mFragmentManager.executePendingTransactions();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mAttached = false;
    }

    @Override
    public void onTabChanged(String tabId) {
        if (mAttached) {
            FragmentTransaction ft = doTabChanged(tabId, null);
            if (ft != null) { ft.commit(); }
        }
        if (mOnTabChangeListener != null) { mOnTabChangeListener.onTabChanged(tabId); }
    }

    private FragmentTransaction doTabChanged(String tabId, FragmentTransaction ft) {
        TabInfo newTab = null;
        for (TabInfo tab : mTabs) {
            if (tab.tag.equals(tabId)) { newTab = tab; }
        }
        if (newTab == null) { return ft; }
        if (mLastTab != newTab) {
            if (ft == null) { ft = mFragmentManager.beginTransaction(); }
            if (mLastTab != null && mLastTab.fragment != null) { ft.detach(mLastTab.fragment); }
            if (newTab.fragment == null) {
                newTab.fragment = Fragment.instantiate(mContext, newTab.clss.getName(), newTab.args);
                ft.add(mContainerId, newTab.fragment, newTab.tag);
            } else { ft.attach(newTab.fragment); }
            mLastTab = newTab;
        }
        return ft;
    }
}
