package com.sellevo.mocon.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.sellevo.mocon.R;
import com.sellevo.mocon.core.activity.BaseActivity;
import com.sellevo.mocon.fragment.DepositRecordFragment;
import com.umeng.analytics.MobclickAgent;

/**
 * 充值记录：自己充值的与赠送的
 */
public class DepositRecordActivity extends BaseActivity {

    private static final String[] TITLES = {"充值记录", "赠送记录"};
    private static final int[] TYPES = {DepositRecordFragment.RECORD_TYPE_DEPOSIT, DepositRecordFragment.RECORD_TYPE_BONUS};

    public static void startDepositRecordActivity(Activity activity) {
        activity.startActivity(new Intent(activity, DepositRecordActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deposit_record);
        setTitle(TITLES[0]);
        ViewPager pager = (ViewPager) findViewById(R.id.view_pager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                DepositRecordFragment fragment = new DepositRecordFragment();
                Bundle args = new Bundle();
                args.putInt(DepositRecordFragment.DEPOSIT_RECORD_TYPE, TYPES[position]);
                fragment.setArguments(args);
                return fragment;
            }

            @Override
            public int getCount() {
                return TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TITLES[position];
            }
        });
        ((TabLayout) findViewById(R.id.tab_layout)).setupWithViewPager(pager);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }
}
