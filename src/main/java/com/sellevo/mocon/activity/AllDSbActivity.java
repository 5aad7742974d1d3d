/*
 * Shows a two-tab ranking screen: a ViewPager with one PHBFragment per tab, labelled from tabNames
 * and linked to a TabLayout.
 */
package com.sellevo.mocon.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.sellevo.mocon.R;
import com.sellevo.mocon.core.activity.BaseActivity;
import com.sellevo.mocon.fragment.PHBFragment;

/**
 * 所有的达人榜的列表页
 */
public class AllDSbActivity extends BaseActivity {

    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    /**
     * The tab count comes from this array, so each added name needs a matching branch in getItem.
     */
    private String[] tabNames = {"总榜", "7天收益榜"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.all_dsb_layout);
        setTitle("排行榜");

        initView();
    }

    private void initView() {

        mTabLayout = (TabLayout) findViewById(R.id.tab_layout);
        mViewPager = (ViewPager) findViewById(R.id.view_pager);

        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                if (position == 0) {
                    // Position 0 gets the "total" list and position 1 the "week" list; any other
                    // position returns null.
                    return new PHBFragment("total");
                } else if (position == 1) {
                    return new PHBFragment("week");
                }
                return null;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return tabNames[position];
            }

            @Override
            public int getCount() {
                return tabNames.length;
            }
        });


        // Called after the adapter is set, so the tabs are created from its page titles.
        mTabLayout.setupWithViewPager(mViewPager);
    }
}
