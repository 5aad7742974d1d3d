/*
 * Second step of a multi-screen identity check. It reads phone, bank card, name and ID from the
 * extras sent by step 1, requests an SMS code on entry and on each resend, and runs a 60-second
 * countdown that locks the resend button. A Timer thread posts countdown messages to a Handler on
 * the main thread, which updates the button; the shared count field is decremented on the timer
 * thread. Next is enabled only for a four-character code. Tapping it checks the code with the
 * server, and on success forwards the same four values to step 3, whose result is passed back up.
 */
package com.sellevo.mocon.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.sellevo.mocon.R;
import com.sellevo.mocon.core.activity.BaseActivity;
import com.sellevo.mocon.core.httpservice.netstate.NetState;
import com.sellevo.mocon.core.network.ApiClientHelper;
import com.sellevo.mocon.core.network.ApiResult;
import com.sellevo.mocon.core.network.ApiSetting;
import com.sellevo.mocon.core.utils.SMSUtil;
import com.sellevo.mocon.core.utils.ToastUtil;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class AuthenticationStep2Activity extends BaseActivity implements TextWatcher, View.OnClickListener {
    private String mPhone;
    private String mCard;
    private String mName;
    private String mId;

    private EditText mEtCode;
    private Button mBtnNext;
    private Button mButtonResend;
    /**
     * The current countdown task; replaced on every showWaitTime call and cancelled by the handler
     * once a zero count arrives.
     */
    private CountDownTask task;

    /**
     * Seconds left. showWaitTime sets it to 60, CountDownTask decrements it on the Timer thread,
     * and the handler reads it for the button label.
     */
    private int count;

    private static final int MSG_REFRESH_TIME = 1001;

    /**
     * Limits the delayed keyboard pop-up in onResume to the first resume, so returning from step 3
     * does not reopen it.
     */
    private boolean mFirstTime = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authentication_step_2);
        setTitle("验证码");

        // Views are bound before the SMS request and countdown start, because the countdown
        // messages update mButtonResend.
        init();
        Intent intent = getIntent();
        mPhone = intent.getStringExtra(AuthenticationStep1Activity.AUTHENTICATION_PARAM_PHONE);
        mCard = intent.getStringExtra(AuthenticationStep1Activity.AUTHENTICATION_PARAM_BANK_CARD);
        mName = intent.getStringExtra(AuthenticationStep1Activity.AUTHENTICATION_PARAM_NAME);
        mId = intent.getStringExtra(AuthenticationStep1Activity.AUTHENTICATION_PARAM_ID);
        // The first code is requested immediately on entry; the resend button repeats this same
        // call with identical arguments.
        SMSUtil.sendSmsRequest(this, null, mPhone, true, this, "2");
        showWaitTime();
    }

    private void init() {
        mEtCode = (EditText) findViewById(R.id.et_code);
        mBtnNext = (Button) findViewById(R.id.btn_ok);
        mButtonResend = (Button) findViewById(R.id.btn_verify_send);

        mButtonResend.setOnClickListener(this);
        mBtnNext.setOnClickListener(this);
        mEtCode.addTextChangedListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Closes the keyboard and drops focus so the keyboard does not stay open over the next
        // screen.
        imm.hideSoftInputFromWindow(mEtCode.getWindowToken(), 0);
        mEtCode.clearFocus();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (true == mFirstTime) {
            mFirstTime = false;
            // Waits one second before focusing the code field and forcing the keyboard open; the
            // Handler is created on the main thread, so the Runnable runs there.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mEtCode.requestFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.showSoftInput(mEtCode, InputMethodManager.SHOW_FORCED);
                }
            }, 1000);
        }
    }

    /**
     * Runs on the Timer thread, where views cannot be touched, so it posts the current count to
     * the handler and then decrements it; the first run sends 60 and leaves count at 59.
     */
    public class CountDownTask extends TimerTask {
        public void run() {
            Message message = new Message();
            message.what = MSG_REFRESH_TIME;
            message.obj = count;
            handler.sendMessage(message);
            count--;
        }
    }

    /**
     * Created on the main thread, so handleMessage runs there and can change the resend button.
     */
    final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MSG_REFRESH_TIME:
                int timeCount = (Integer) msg.obj;
                // While the posted value is positive, the button shows a number and stays
                // unclickable. When the value reaches 0, the label and clickability are restored
                // and the task is cancelled, so no further messages arrive.
                if (timeCount > 0) {
                    mButtonResend.setText(count + "");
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

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String code = mEtCode.getText().toString().trim();
        // Exactly four characters after trimming enables Next; any other length, including an
        // empty field, disables it.
        if (null != code && 4 == code.length()) {
            mBtnNext.setEnabled(true);
        } else {
            mBtnNext.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
        case R.id.btn_verify_send:
            // Without connectivity the resend is refused and the running countdown is left as it
            // is.
            if (!NetState.getInstance().isNetWorkConnected()) {
                ToastUtil.displayShortToastMsg(this, getResources().getString(R.string.no_wan_line));
                return;
            }
            SMSUtil.sendSmsRequest(this, null, mPhone, true, this, "2");
            // Restarts the countdown from 60 with a fresh Timer and task.
            showWaitTime();
            break;
        case R.id.btn_ok:
            checkVerificationCode();
            break;
        default:
            break;
        }
    }

    private void doNext() {
        Intent intent = new Intent(this, AuthenticationStep3Activity.class);
        intent.putExtra(AuthenticationStep1Activity.AUTHENTICATION_PARAM_PHONE, mPhone);
        intent.putExtra(AuthenticationStep1Activity.AUTHENTICATION_PARAM_NAME, mName);
        intent.putExtra(AuthenticationStep1Activity.AUTHENTICATION_PARAM_BANK_CARD, mCard);
        intent.putExtra(AuthenticationStep1Activity.AUTHENTICATION_PARAM_ID, mId);
        // Reuses step 1's request code so onActivityResult below recognises what step 3 returns.
        startActivityForResult(intent, AuthenticationStep1Activity.REQUEST_CODE_NEXT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Whatever step 3 returns, success or cancel, is handed up to the caller and this screen
        // closes, unwinding the flow.
        if (AuthenticationStep1Activity.REQUEST_CODE_NEXT == requestCode) {
            setResult(resultCode);
            finish();
        }
    }

    /**
     * Sends the phone and trimmed code. A success response moves on to step 3, a failed response
     * shows the server's message, and a network error shows nothing.
     */
    private void checkVerificationCode() {
        final String code = mEtCode.getText().toString().trim();
        ApiClientHelper.getApi(ApiSetting.checkVerifyCode(mPhone, code), //
                new TypeToken<Object>() {
                }, //
                new Response.Listener<ApiResult<Object>>() {
                    @Override
                    public void onResponse(ApiResult<Object> t) {
                        if (!t.success) {
                            ToastUtil.displayShortToastMsg(AuthenticationStep2Activity.this, t.getMsg());
                        } else {
                            doNext();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                    }
                }, this);
    }

    /**
     * Resets count to 60 and schedules a new task on a new Timer to fire now and then every 1000
     * ms, so the button stays locked for about a minute.
     */
    public void showWaitTime() {
        count = 60;
        Timer timer = new Timer();
        task = new CountDownTask();
        timer.schedule(task, new Date(), 1000);
    }
}
