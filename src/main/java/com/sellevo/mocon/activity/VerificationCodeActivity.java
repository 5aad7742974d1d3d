/*
 * Handles phone-number login with an SMS verification code. The send button validates the number,
 * requests an SMS and starts a 60-second countdown. In that countdown a TimerTask on a background
 * thread posts ticks to a Handler, and the Handler updates and locks the send button until the
 * count reaches zero. The OK button is enabled only for a 4-character code with a valid number,
 * and it posts the pair to the login API. On success the profile is stored and the user is routed
 * to gender choice or the home page. The shared flag isSendSms, set once a code is sent, makes
 * both the title-bar back and the hardware back key ask for confirmation.
 */
package com.sellevo.mocon.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.sellevo.mocon.R;
import com.sellevo.mocon.core.activity.BaseActivity;
import com.sellevo.mocon.core.httpservice.netstate.NetState;
import com.sellevo.mocon.core.login.LoginManager;
import com.sellevo.mocon.core.model.UserProfile;
import com.sellevo.mocon.core.network.ApiClientHelper;
import com.sellevo.mocon.core.network.ApiResult;
import com.sellevo.mocon.core.network.ApiSetting;
import com.sellevo.mocon.core.ui.DialogLayout;
import com.sellevo.mocon.core.utils.HBLog;
import com.sellevo.mocon.core.utils.SMSUtil;
import com.sellevo.mocon.core.utils.StringUtil;
import com.sellevo.mocon.core.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Description: 手机验证码登录，填入验证码跳转
 *
 */
public class VerificationCodeActivity extends BaseActivity implements OnClickListener, TextWatcher {

	public static final String INTENT_KEY_PHONE_NUMBER = "phone_number";
	public static final String RESULT_KEY_IS_REGISTERED = "isRegistered";

	private Button mButtonOk;
	private EditText mEditTextVerificationCode;
	private Button mButtonResend;

	private static final String tag = "VerificationCodeActivity";
	/**
	 * Passed as the last argument of every SMS request made here.
	 */
	private static final String REGISTERED = "1";
	private DialogLayout dialog;
	private EditText mPhoneET;
	private ImageView clearView;
    private boolean isSendSms = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_verfication_code);

		setTitle("手机登录");
		isSendSms = false;
		dialog = new DialogLayout(VerificationCodeActivity.this);

		// The titlebar is inherited from BaseActivity. Its back action shows the confirm dialog
		// only after an SMS was sent, and otherwise finishes directly.
		titlebar.setClickBackListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(isSendSms){
					dialog.show();
					dialog.setText("验证码短信可能略有延迟，确定返回并重新开始？");
					dialog.showText();
					dialog.setViewHolderOkCallBack(new OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.close();
							finish();
						}
					});
				}else{
					VerificationCodeActivity.this.finish();
				}
			}
		});

		initView();
		bindListener();

		// Focusing the phone field before showSoftInput makes the keyboard open for that field.
		mPhoneET.setFocusable(true);
		mPhoneET.setFocusableInTouchMode(true);
		mPhoneET.requestFocus();
		mPhoneET.requestFocusFromTouch();

        mPhoneET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon tracks whether the phone field has text: GONE when it is empty,
                // VISIBLE otherwise.
                String words = mPhoneET.getText().toString();
                if (StringUtil.isNullOrEmpty(words)) {
                    clearView.setVisibility(View.GONE);
                }
                else {
                    clearView.setVisibility(View.VISIBLE);
                }
            }
        });

		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Flag value 2 is InputMethodManager.SHOW_FORCED.
		imm.showSoftInput(getCurrentFocus(), 2);

        clearView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mPhoneET.setText("");
                clearView.setVisibility(View.INVISIBLE);
            }
        });
	}

	
	@Override
	protected void onDestroy() {
		
		// Cancelling the task before destruction stops further countdown ticks from reaching the
		// handler.
		if (task != null) {
			task.cancel();
			task = null;
		}
		
		super.onDestroy();
		ApiClientHelper.dequeue(this);
	}

	private void initView() {
		mEditTextVerificationCode = (EditText) findViewById(R.id.verify_verification_code);
		mButtonResend = (Button) findViewById(R.id.verify_send);
		mButtonOk = (Button) findViewById(R.id.verify_btn_ok);
		// The OK button's usable state is then driven by setEnabled in afterTextChanged.
		mButtonOk.setClickable(false);
		mPhoneET = (EditText) findViewById(R.id.verify_phone_et);
        clearView = (ImageView) findViewById(R.id.image_phone_number_cancel);
	}

	private void bindListener() {
		mButtonResend.setOnClickListener(this);
		mButtonOk.setOnClickListener(this);
		mEditTextVerificationCode.addTextChangedListener(this);
	}
	
	

	@Override
	public void onClick(View v) {
		// Both buttons require a valid number first; an invalid one only shows a toast, and no SMS
		// or login is attempted.
		String mobile = mPhoneET.getText().toString();
		if (!StringUtil.isMobile2(mobile)) {
			ToastUtil.displayShortToastMsg(this, R.string.phone_nmber_error_remind);
			return;
		}
		
		switch (v.getId()) {
			case R.id.verify_send:
				// Offline, the method returns before the countdown starts, so isSendSms stays
				// false and back needs no confirmation.
				if (!NetState.getInstance().isNetWorkConnected()) {
					ToastUtil.displayShortToastMsg(this, getResources().getString(R.string.no_wan_line));
					return;
				} else {
					SMSUtil.sendSmsRequest(this, null, mobile, true, this, REGISTERED);
				}
				
				// The countdown starts as soon as the request is issued, without waiting for its
				// outcome.
				showWaitTime();
				isSendSms = true;
				break;
	
			case R.id.verify_btn_ok:
				String code = mEditTextVerificationCode.getText().toString();
				// An empty code is rejected here, in addition to the 4-character gate in
				// afterTextChanged.
				if (0 == code.length()) {
					ToastUtil.displayShortToastMsg(this, "输入验证码");
					break;
				}
				doLoginAction(mobile, code);
				break;
	
			default:
				break;
		}
	}

	private static final int MSG_REFRESH_TIME = 101;
	/**
	 * Shared by the timer thread, which decrements it, and the handler, which reads it.
	 * showWaitTime resets it to 60.
	 */
	private int count;

	private CountDownTask task;
	
	/**
	 * Each run posts the current count and then decrements it. The posts go 60, 59, … 1, and then
	 * 0, which ends the countdown.
	 */
	public class CountDownTask extends TimerTask {

		@Override
		public void run() {
			Message message = new Message();
			message.what = MSG_REFRESH_TIME;
			message.obj = count;
			handler.sendMessage(message);
			count--;
		}
	}

	/**
	 * Created when the activity is constructed, so it is bound to the main thread's looper and can
	 * touch views that the timer thread cannot.
	 */
	final Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_REFRESH_TIME:
				int time = (Integer) msg.obj;
				// While ticks are positive the send button shows the count and ignores clicks. At
				// 0 it restores the resend label, becomes clickable again and cancels the task.
				if (time > 0) {
					mButtonResend.setText("" + count);
					mButtonResend.setClickable(false);
				} else {
					mButtonResend.setText(getResources().getString(R.string.reget_verify_code));
                    mButtonResend.setClickable(true);
                    task.cancel();
                }
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Each call resets count to 60, creates a new Timer and replaces task. The first tick runs
	 * immediately and the rest follow every 1000 ms.
	 */
	public void showWaitTime() {
		count = 60;
		
		Timer timer = new Timer();
		
		task = new CountDownTask();
		
		timer.schedule(task,new Date(),1000);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		String text = mEditTextVerificationCode.getText().toString();

		String mobile = mPhoneET.getText().toString();
		// This runs only when the code field changes, so later edits to the phone number do not
		// update the OK state until the code is edited again.
		if (text.length() == 4 && StringUtil.isMobile2(mobile)) {
			mButtonOk.setEnabled(true);
		} else {
			mButtonOk.setEnabled(false);
		}

	}

	private void doLoginAction(String mobile, String verifyCode) {

		Map<String, String> ps = new HashMap<String, String>();
		ps.put("mobile", mobile);
		ps.put("verifyCode", verifyCode);

		// Sent as the JSON body {"mobile": …, "verifyCode": …}.
		JSONObject jsonPs = new JSONObject(ps);

		ApiClientHelper.postApi(ApiSetting.login(), new TypeToken<UserProfile>() {}, jsonPs, new Response.Listener<ApiResult<UserProfile>>() {
					@Override
					public void onResponse(ApiResult<UserProfile> userProfileApiResult) {
						if (!userProfileApiResult.success) {
							// 服务器返回错误
                            ToastUtil.displayLongToastMsg(VerificationCodeActivity.this, userProfileApiResult.getMsg());
						} else {
							UserProfile user = userProfileApiResult.getResult();
							String userId = user.id;
                            HBLog.i(tag, "login success, user id: " + userId);

							// The session and the reward tips are stored before navigation, so the
							// next screen can read them through LoginManager.
							LoginManager.onLoginSuccess(user);
							LoginManager.setRewardTips(user.newUserRewardTips);

							MobclickAgent.onProfileSignIn(user.id);
                            enterTargetActivity(user);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						// 网络出错
						ToastUtil.displayShortToastMsg(VerificationCodeActivity.this, "网络不给力");
						HBLog.w(tag, "login failed, error: " + volleyError);
					}
				}, null,0,1000);
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// After an SMS was sent, the back key shows the confirm dialog and returns true to consume
		// the event. Otherwise the default back handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isSendSms) {
				dialog.show();
				dialog.setText("验证码短信可能略有延迟，确定返回并重新登录？");
                dialog.showText();
				dialog.setViewHolderOkCallBack(new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.close();
						finish();
					}
				});
                return true;
            }
        }

		return super.onKeyDown(keyCode, event);
	}

	private void enterTargetActivity(UserProfile currentUser){
		// A null or "0" registration flag, or an empty nickname, sends the user to gender choice;
		// any other profile goes to the home page. finishAllActivity is called on both paths.
		if (currentUser.isRegister == null
				|| currentUser.isRegister.equalsIgnoreCase("0")
				|| StringUtil.isNullOrEmpty(currentUser.getNickname())) {
			
			startTargetActivity(GenderChoiceActivity.class);
		}else{
			startTargetActivity(HomePageActivity.class);
		}
		finishAllActivity();
	}
}
