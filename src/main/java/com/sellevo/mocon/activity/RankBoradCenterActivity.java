package com.sellevo.mocon.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.sellevo.mocon.R;
import com.sellevo.mocon.core.activity.BaseActivity;
import com.sellevo.mocon.fragment.PopularStarRankFragment;
import com.sellevo.mocon.fragment.RichBoradFragment;
import com.sellevo.mocon.fragment.TalentStarRankFragment;
import com.umeng.analytics.MobclickAgent;

/**
 * 排行榜中心：财富榜、达人榜、人气榜
 */
public class RankBoradCenterActivity extends BaseActivity {

    private static final String[] TITLES = {"财富榜", "达人榜", "人气榜"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rank_borad_center);
        setTitle("排行榜");
        ViewPager pager = (ViewPager) findViewById(R.id.view_pager);
        pager.setOffscreenPageLimit(TITLES.length);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 0:
                        return new RichBoradFragment();
                    case 1:
                        return new TalentStarRankFragment();
                    default:
                        return new PopularStarRankFragment();
                }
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
