package com.sellevo.mocon.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sellevo.mocon.R;
import com.sellevo.mocon.core.activity.BaseActivity;
import com.sellevo.mocon.fragment.PopularStarRankFragment;
import com.umeng.analytics.MobclickAgent;

/**
 * 最受欢迎（人气榜）
 */
public class MostPopularFlowerActivity extends BaseActivity {

    public static void showMostPopularFlowerActivity(Activity activity) {
        activity.startActivity(new Intent(activity, MostPopularFlowerActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_most_popular_flower);
        setTitle("最受欢迎");
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, new PopularStarRankFragment()).commit();
        }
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
