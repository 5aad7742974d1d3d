/*
 * Shows the first-run guide as a swipeable ViewPager of four EnterVersionFragment pages. Each page
 * is built from its index, 0 to 3.
 */
package com.sellevo.mocon.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.sellevo.mocon.R;
import com.sellevo.mocon.core.activity.BaseActivity;
import com.sellevo.mocon.fragment.EnterVersionFragment;

import java.util.ArrayList;

public class EnterVersionActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enter_version);
        setStatusBarTintResource(R.color.colorTransparent);

        // getCount and getItem both read this list, so adding an id adds a page with that id.
        final ArrayList<Integer> pageIdList = new ArrayList<>();
        pageIdList.add(0);
        pageIdList.add(1);
        pageIdList.add(2);
        pageIdList.add(3);
        ViewPager mPager = (ViewPager) findViewById(R.id.view_pager);
        FragmentPagerAdapter mFragmentPagerAdapter = new FragmentPagerAdapter(
                getSupportFragmentManager()) {

            @Override
            public int getCount() {
                return pageIdList.size();
            }

            @Override
            public Fragment getItem(int position) {
                // FragmentPagerAdapter calls this only when the fragment manager has no fragment
                // for the position yet.
                return EnterVersionFragment.getInstance(pageIdList
                        .get(position));
            }
        };
        mPager.setAdapter(mFragmentPagerAdapter);
    }

    /**
     * The caller stays open. EnterLoadingActivity finishes itself right after this call.
     */
    public static void showEnterVersionActivity(Activity activity) {
        Intent intent = new Intent(activity, EnterVersionActivity.class);
        activity.startActivity(intent);
    }

}
