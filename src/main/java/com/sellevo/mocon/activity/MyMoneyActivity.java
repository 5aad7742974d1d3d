/*
 * Shows the user's income from a MyMoney object passed in the intent extra "money", loads a tip
 * text for the info line, and shows a pre-charge section only when its amount parses as positive.
 * Tapping the rule text opens GetCashRuleActivity, and tapping the pre-charge section opens
 * MyIncomeActivity with the same MyMoney extra.
 */
package com.sellevo.mocon.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellevo.mocon.R;
import com.sellevo.mocon.core.activity.BaseActivity;
import com.sellevo.mocon.core.utils.StringUtil;
import com.sellevo.mocon.core.utils.TipWordUtil;
import com.sellevo.mocon.model.MyMoney;

public class MyMoneyActivity extends BaseActivity {

	private MyMoney myMoney;
	private TextView monthText,cashText,monyeText,allText,infoText;
	private TextView ruleText;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_money_layout);
		setTitle("我的收益");
		initView();
	}
	
	/**
	 * Parses the amount as a double: "12.5" gives true, "0" or "-3" false, and non-numeric text
	 * false; callers must pass non-null, since parseDouble throws NullPointerException on null.
	 */
	private static boolean isPositiveAmount(String amount) {
		try {
			return Double.parseDouble(amount) > 0;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	private void initView(){
		myMoney = (MyMoney) this.getIntent().getSerializableExtra("money");
		monthText = (TextView) findViewById(R.id.month_text);
		monyeText = (TextView) findViewById(R.id.money_text);
		allText = (TextView) findViewById(R.id.all_text);
		cashText = (TextView) findViewById(R.id.cash_text);
		infoText =  (TextView) findViewById(R.id.tv_info);
		ruleText = (TextView) findViewById(R.id.rule_text);

		ruleText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

                Intent intent = new Intent(MyMoneyActivity.this,GetCashRuleActivity.class);
                startActivity(intent);
			}
		});

		// Without the extra, the three figures keep their layout defaults.
		if(myMoney!=null){
			monthText.setText(myMoney.monthIncome);
			monyeText.setText(myMoney.todayIncome);
			allText.setText(myMoney.rewardIncome);
		}

		TipWordUtil.useTipWordLastNew("app.income.desc", new TipWordUtil.CallBack() {
			@Override
			public void result(String word) {
				// A null or empty tip word falls back to the withdraw_rule string resource.
				if (StringUtil.isNullOrEmpty(word)){
					word = getResources().getString(R.string.withdraw_rule);
				}
				if (infoText!=null){
					infoText.setText(word);
				}
			}
		});


		String preAmout = myMoney != null ? myMoney.getPreChargeAmount() : null;
		if (preAmout!=null && isPositiveAmount(preAmout)){
			//机构收益
			RelativeLayout lt = (RelativeLayout) findViewById(R.id.lt_preCharge);
			lt.setVisibility(View.VISIBLE);
			// Looked up inside lt, so it reaches that section's own cash_text view.
			TextView tvBalance = (TextView)lt.findViewById(R.id.cash_text);
			tvBalance.setText(myMoney.getPreChargeBalance());

			lt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MyMoneyActivity.this, MyIncomeActivity.class);
					intent.putExtra("money",myMoney);
					startActivity(intent);
				}
			});

		}
	}

}
