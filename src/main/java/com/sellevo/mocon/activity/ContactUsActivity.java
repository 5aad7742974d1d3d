package com.sellevo.mocon.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.sellevo.mocon.R;
import com.sellevo.mocon.core.activity.BaseActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 联系我们
 */
public class ContactUsActivity extends BaseActivity {

    public static void showContactUsActivity(Activity activity) {
        activity.startActivity(new Intent(activity, ContactUsActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);
        setTitle(R.string.contact_us_title);
        ((TextView) findViewById(R.id.contact_us_text)).setText(R.string.contact_us_text);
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
