/*
 * Shows the user's stored real-name authentication details in read-only text views, with parts of
 * them masked. init creates an AuthenticationManager, registers this activity as its receiver and
 * calls refresh(true). The result arrives in onAuthenticationInfoReceived, which hands it to
 * refreshView. Each field is written only when its value is non-null and long enough; otherwise
 * the view keeps its layout text.
 */
package com.sellevo.mocon.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.sellevo.mocon.R;
import com.sellevo.mocon.application.AuthenticationManager;
import com.sellevo.mocon.core.activity.BaseActivity;
import com.sellevo.mocon.model.AuthenticationInfo;

public class AuthenticationInfoActivity extends BaseActivity implements AuthenticationManager.AuthenticationInfoReceiver {
	
	private TextView mEtName;
	private TextView mEtPhone;
	private TextView mEtCard;
	private TextView mEtId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_authentication_info);
		setTitle("实名认证信息");
		init();
	}

	private void init() {
		mEtName = (TextView)findViewById(R.id.et_name);
		mEtPhone = (TextView)findViewById(R.id.et_phone);
		mEtCard = (TextView)findViewById(R.id.et_card);
		mEtId = (TextView)findViewById(R.id.et_id);
		
		AuthenticationManager authionticationMgr = new AuthenticationManager();
		authionticationMgr.setInfoReceiverListener(this).refresh(true);
	}

	private void refreshView(AuthenticationInfo info) {
		String name = info.getName();
		String mobile = info.getMobile();
		String id = info.getIdNum();
		String card = info.getBankAccount();
		
		// The name keeps only its last character: for "ABC", dealString masks positions 0..1,
		// giving "**C".
		if (null != name && 2 <= name.length()) {
			String string = dealString(name, 0, name.length()-2);
			mEtName.setText(string);
		}
		// Masks positions 3..6, so "13812345678" becomes "138****5678". A value shorter than 8
		// characters is not shown.
		if (null != mobile && 8 <= mobile.length()) {
			String string = dealString(mobile, 3, 6);
			mEtPhone.setText(string);
		}
		// The ID and the bank account show only their last four characters, and only when they are
		// longer than four.
		if (null != id && 4 < id.length()) {
			String idTail = id.substring(id.length()-4, id.length());
			mEtId.setText("尾号" + idTail);
		}
		if (null != card && 4 < card.length()) {
			String cardTail = card.substring(card.length()-4, card.length());
			mEtCard.setText("尾号" + cardTail);
		}
	}
	
	// Replaces the characters at positions start..end (inclusive) with '*'
	private String dealString(String orignal, int start, int end) {
		StringBuilder builder = new StringBuilder();
		
		for (int i=0; i<orignal.length(); i++) {
			if (i>=start && i<=end) {
				builder.append('*');
			} else {
				builder.append(orignal.charAt(i));
			}
		}
		
		return builder.toString();
	}
	
	@Override
	public void onAuthenticationInfoReceived(AuthenticationInfo info) {
		refreshView(info);
	}

}
