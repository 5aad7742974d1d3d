/*
 * Fills the income screen from a MyMoney object passed in the money extra; nothing is filled when
 * the extra is absent. Today, month, reward and trend income are shown directly. The two
 * pre-charge rows appear only when the pre-charge amount parses to a positive number.
 */
package com.sellevo.mocon.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.sellevo.mocon.R;
import com.sellevo.mocon.core.activity.BaseActivity;
import com.sellevo.mocon.model.MyMoney;

import java.math.BigDecimal;

public class MyIncomeActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myincome);
		setTitle("我的收益");
		initView();
	}

	private void initView() {
		MyMoney myMoney =  (MyMoney) getIntent().getSerializableExtra("money");
		if (myMoney != null) {
			TextView tvIncomeToday = (TextView) findViewById(R.id.tv_income_today);
			TextView tvIncomeMonth = (TextView) findViewById(R.id.tv_income_month);
			TextView tvIncomeAll = (TextView) findViewById(R.id.tv_income_all);
			TextView tvTrendIncome = (TextView) findViewById(R.id.tv_trend_income);

			tvIncomeToday.setText(myMoney.getTodayIncome());
			tvIncomeMonth.setText(myMoney.getMonthIncome());
			String allIncome = myMoney.rewardIncome;
			// A null reward income shows as "0", and the trend income below also falls back to "0"
			// when null or empty.
			tvIncomeAll.setText(allIncome == null ? "0" : allIncome);

			String trendIncomeStr = "0";
			if (!TextUtils.isEmpty(myMoney.paidTrendIncome)) {
				trendIncomeStr = myMoney.paidTrendIncome;
			}
			tvTrendIncome.setText(trendIncomeStr);

			String preChargeAmount = myMoney.getPreChargeAmount();
			// Non-empty but non-numeric text makes the BigDecimal constructor throw
			// NumberFormatException; zero or negative amounts keep the rows hidden.
			if (!TextUtils.isEmpty(preChargeAmount) && new BigDecimal(preChargeAmount).signum() > 0) {
				findViewById(R.id.lt_preCharge_banlance).setVisibility(View.VISIBLE);
				findViewById(R.id.lt_preCharge_unfreeze).setVisibility(View.VISIBLE);
				TextView tvUnfreeze = (TextView) findViewById(R.id.tv_unfreeze);
				TextView tvBanlance = (TextView) findViewById(R.id.tv_banlance);
				// The unfrozen amount is the total minus the balance; for example, 100.00 minus
				// 30.50 shows 69.50, and toPlainString avoids exponent notation.
				BigDecimal unfreeze = new BigDecimal(preChargeAmount).subtract(new BigDecimal(myMoney.getPreChargeBalance()));
				tvUnfreeze.setText(unfreeze.toPlainString());
				tvBanlance.setText(myMoney.getPreChargeBalance());
			}
		}
	}
}
