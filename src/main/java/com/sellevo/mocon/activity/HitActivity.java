/*
 * Screen that shows the activity_hit layout under the hotest_video title; showHitActivity opens it
 * from any activity.
 */
package com.sellevo.mocon.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sellevo.mocon.R;

public class HitActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hit);
        setTitle(R.string.hotest_video);
    }

    public static void showHitActivity(Activity activity){
        Intent intent = new Intent(activity,HitActivity.class);
        activity.startActivity(intent);
    }
}
