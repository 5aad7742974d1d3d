package com.sellevo.mocon.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.sellevo.mocon.R;
import com.sellevo.mocon.core.activity.BaseActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 提现规则
 */
public class GetCashRuleActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_cash_rule);
        setTitle(R.string.get_cash_rule_title);
        ((TextView) findViewById(R.id.get_cash_rule_text)).setText(R.string.get_cash_rule_text);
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
