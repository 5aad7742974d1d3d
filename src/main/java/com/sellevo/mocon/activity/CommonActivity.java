/*
 * Shows and toggles two on/off settings that LoginManager keeps, one for wifi and one for no wifi.
 * onCreate reads both flags and shows address_ok or address_no for each. initClick makes this
 * activity the click listener of both buttons. onClick flips the flag for the tapped button and
 * swaps its image to match.
 */
package com.sellevo.mocon.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.sellevo.mocon.R;
import com.sellevo.mocon.core.activity.BaseActivity;
import com.sellevo.mocon.core.login.LoginManager;
import com.sellevo.mocon.core.utils.HBLog;

public class CommonActivity extends BaseActivity {

	/**
	 * Buttons that initClick wires to onClick; an id added here also needs its own case in
	 * onClick, or the default branch ignores it.
	 */
	private final Integer[] onClickIds = { R.id.wifi_button,
			R.id.nowifi_btn };
	ImageView ivwifi;
	ImageView ivnowifi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common);
		setTitle(R.string.user_common_title);
		boolean iswifi = LoginManager.isWifi();
		boolean isnowifi = LoginManager.isNoWifi();

		ivwifi = (ImageView) findViewById(R.id.img_wifi);
		ivnowifi = (ImageView) findViewById(R.id.img_nowifi);
		if (iswifi) {
			ivwifi.setImageResource(R.drawable.address_ok);
		} else {

			ivwifi.setImageResource(R.drawable.address_no);
		}
		if (isnowifi) {
			ivnowifi.setImageResource(R.drawable.address_ok);
		} else {
			ivnowifi.setImageResource(R.drawable.address_no);
		}
		// Logs the two flags read at start, labelling the no-wifi flag as "is4g".
		HBLog.e("devtag","iswifi:"+iswifi+"is4g:"+isnowifi);
		initClick();
	}

	private void initClick() {
		for (int i = 0, c = onClickIds.length; i < c; i++) {
			// Passing this compiles only because BaseActivity acts as a View.OnClickListener.
			findViewById(onClickIds[i]).setOnClickListener(this);
		}
	}

	public static void showCommonActivity(Activity activity) {
		Intent intent = new Intent(activity, CommonActivity.class);
		activity.startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.wifi_button:
			// Sets the image to the opposite of the current flag and then stores that opposite
			// value, so image and flag stay in step.
			if (LoginManager.isWifi()) {
				ivwifi.setImageResource(R.drawable.address_no);
				LoginManager.setIsWifi(false);
			} else {
				ivwifi.setImageResource(R.drawable.address_ok);
				LoginManager.setIsWifi(true);
			}
			break;
		case R.id.nowifi_btn:
			// Same toggle as the wifi case, applied to the no-wifi flag and its image.
			if (LoginManager.isNoWifi()) {
				ivnowifi.setImageResource(R.drawable.address_no);
				LoginManager.setIsNoWifi(false);
			} else {
				ivnowifi.setImageResource(R.drawable.address_ok);
				LoginManager.setIsNoWifi(true);
			}
			break;
		default:
			break;
		}
	}
}
