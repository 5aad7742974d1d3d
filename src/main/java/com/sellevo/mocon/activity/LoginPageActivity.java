/*
 * Runs the login screen, which offers phone login and sign-in through WeChat, Sina or QQ. onCreate
 * wires the click listeners and checks once whether QQ and WeChat are installed. It then finishes
 * every earlier entry in mActivityList. Clicks either open VerificationCodeActivity or call
 * SocialUtils.authLogin with a numeric type. Social sign-in results return through
 * onActivityResult, which forwards them to the share API held by SocialUtils. After login,
 * enterTargetActivity sends the user to the home page or to gender choice, depending on the
 * returned profile.
 */
package com.sellevo.mocon.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.sellevo.mocon.R;
import com.sellevo.mocon.core.activity.BaseActivity;
import com.sellevo.mocon.core.application.BaseApplication;
import com.sellevo.mocon.core.model.OperateTag;
import com.sellevo.mocon.core.model.UserProfile;
import com.sellevo.mocon.core.network.ApiClientHelper;
import com.sellevo.mocon.core.network.ApiResult;
import com.sellevo.mocon.core.network.ApiSetting;
import com.sellevo.mocon.core.utils.SMSUtil;
import com.sellevo.mocon.core.utils.SocialUtils;
import com.sellevo.mocon.core.utils.StringUtil;
import com.sellevo.mocon.core.utils.ToastUtil;
import com.sellevo.mocon.core.view.loading.ActivityLoading;
import com.sellevo.mocon.settings.AppGlobalSetting;
import com.tencent.tauth.Tencent;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;

public class LoginPageActivity extends BaseActivity implements View.OnClickListener, TextWatcher {
    private static final String tag = "LoginPageActivity";
    private InputMethodManager imm;
    private ImageView mImagePhoneCancel;
    private EditText mEtPhoneNum;
    private Button mBtnLogin;
    private UMShareAPI umShareAPI;
    private Tencent tencent;
    /**
     * Set once in onCreate from UMShareAPI.isInstall; onClick reads it to choose between starting
     * QQ auth and showing a toast, so an install made while this screen is open is not seen.
     */
    private boolean hasQQ;
    private boolean hasWeiXin;

    public static void launch(Context context) {
        Intent i = new Intent(context, LoginPageActivity.class);
        context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_page);
        initView();
        transparentBg();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setStatusBarTintResource(Color.TRANSPARENT);
        } else {
            setStatusBarTintResource(R.drawable.statusbar_bg);
        }
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        tencent = Tencent.createInstance("YOUR_TENCENT_APP_ID", this);
        umShareAPI = UMShareAPI.get(this);
        hasQQ = umShareAPI.isInstall(this, SHARE_MEDIA.QQ);
        hasWeiXin = umShareAPI.isInstall(this, SHARE_MEDIA.WEIXIN);

        finishActivitiesBefore();
    }

    /**
     * Walks mActivityList from the second-to-last index down to 0 and finishes each entry,
     * skipping the last one. For example, a size of 4 finishes indices 2, 1 and 0; a size of 0 or
     * 1 starts i at -2 or -1, so nothing is finished.
     */
    private void finishActivitiesBefore() {
        int count = mActivityList.size();
        for (int i = count - 2; i >= 0; i--) {
            mActivityList.get(i).finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
        ActivityLoading.dismiss(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passes this activity to ApiClientHelper.dequeue; the same object is the last argument of
        // the getApi call in getTrendTabBeforeLogin.
        ApiClientHelper.dequeue(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Social auth results arrive here and go to the UMShareAPI kept by SocialUtils; the
        // forward is skipped when SocialUtils holds none. No request code is examined, so the
        // 10003 result from VerificationCodeActivity takes the same path.
        UMShareAPI mShareAPI = SocialUtils.getmShareAPI();
        if (mShareAPI != null)
            mShareAPI.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // -1 means no social login is started; the cases map WeChat to 1, Sina to 2 and QQ to 3.
        // Sina has no install check, while WeChat and QQ fall back to a toast and keep -1.
        int type = -1;
        switch (v.getId()) {
        case R.id.btn_phone:
            toPhoneLoginActivity();
            break;
        case R.id.txt_agree:
            AboutTextActivity.showAboutTextActivity(this, 1,
                    getResources().getString(R.string.aboutWebViewActivityAgreementTitle));
            break;
        case R.id.btn_wx:
            if (hasWeiXin) {
                type = 1;
            }else{
                ToastUtil.displayShortToastMsg(this, R.string.login_no_weixin);
            }
            break;
        case R.id.btn_sina:
            type = 2;
            break;
        case R.id.btn_qq:
            if (hasQQ) {
                type = 3;
            }else{
                ToastUtil.displayShortToastMsg(this, R.string.login_no_qq);
            }
            break;
        default:
            break;
        }
        
        if (type != -1) {
            SocialUtils.authLogin(this, type);
        }
    }

    private void toPhoneLoginActivity() {
        Intent i = new Intent(this, VerificationCodeActivity.class);
        // Request code 10003 is also used by getVerifyCode's success path.
        startActivityForResult(i, 10003);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The cancel icon shows whenever the text is non-empty. The login button is enabled only
        // at exactly 11 characters, so 10 or 12 characters leave it disabled.
        String result = s.toString();
        if (null != result && !"".equals(result))
            mImagePhoneCancel.setVisibility(View.VISIBLE);
        else
            mImagePhoneCancel.setVisibility(View.INVISIBLE);
        if (11 == s.length())
            mBtnLogin.setEnabled(true);
        else
            mBtnLogin.setEnabled(false);
    }

    /**
     * Registers this activity as the click listener for the agreement text, the phone button and
     * the three social buttons; onClick tells them apart by view id.
     */
    private void initView() {
        View mBtSinaOauth = findViewById(R.id.btn_sina);
        View mBtWeixinOauth = findViewById(R.id.btn_wx);
        View mBtQqOauth = findViewById(R.id.btn_qq);
        findViewById(R.id.txt_agree).setOnClickListener(this);
        findViewById(R.id.btn_phone).setOnClickListener(this);
        mBtSinaOauth.setOnClickListener(this);
        mBtWeixinOauth.setOnClickListener(this);
        mBtQqOauth.setOnClickListener(this);
        
    }

    /**
     * Stops early when the phone field is missing or StringUtil.isMobile2 rejects the trimmed
     * number. Otherwise it sends the SMS request and then disables the button and field. Both
     * callbacks re-enable them, and success also opens VerificationCodeActivity with the number
     * under phone_number.
     */
    private void getVerifyCode() {
        if (mEtPhoneNum == null)
            return;

        final String phoneNumber = mEtPhoneNum.getText().toString().trim();
        if (!StringUtil.isMobile2(phoneNumber)) {
            ToastUtil.displayShortToastMsg(this, R.string.phone_nmber_error_remind);
            return;
        }

        SMSUtil.sendSmsRequest(this, new SMSUtil.SMSListener() {
            @Override
            public void success() {
                Intent i = new Intent(LoginPageActivity.this, VerificationCodeActivity.class);
                i.putExtra("phone_number", phoneNumber);
                startActivityForResult(i, 10003);
                mBtnLogin.setEnabled(true);
                mEtPhoneNum.setEnabled(true);
            }

            @Override
            public void error() {
                mBtnLogin.setEnabled(true);
                mEtPhoneNum.setEnabled(true);
            }
        }, phoneNumber, false, this, "1");
        mBtnLogin.setEnabled(false);
        mEtPhoneNum.setEnabled(false);
    }

    private void gotoHomePage() {
        startTargetActivity(HomePageActivity.class);
        finish();
    }

    /**
     * Both the success and error callbacks call enterTargetActivity before anything else, so
     * navigation happens whether or not the tab request works. Only a successful result also
     * stores its raw JSON under home_tab_list; a network error shows the no_wan_line toast
     * instead.
     */
    private void getTrendTabBeforeLogin(int longitude, int latitude, final UserProfile user) {
        String url = ApiSetting.getHomeTabs(longitude, latitude);
        ApiClientHelper.getApi(url, new TypeToken<ArrayList<OperateTag>>() {
        }, new Response.Listener<ApiResult<ArrayList<OperateTag>>>() {
            @Override
            public void onResponse(ApiResult<ArrayList<OperateTag>> result) {
                enterTargetActivity(user);
                if (result.success) {
                    AppGlobalSetting sp = new AppGlobalSetting(LoginPageActivity.this);
                    sp.setStringGlobalItem("home_tab_list", result.getMsgJson());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                enterTargetActivity(user);
                ToastUtil.displayShortToastMsg(LoginPageActivity.this,
                        getString(R.string.no_wan_line));
            }
        }, this);
    }

    /**
     * Goes home only when isRegister is non-null, is not "0" (ignoring case) and the nickname is
     * non-empty; for example, isRegister "1" with an empty nickname goes to GenderChoiceActivity.
     * This screen finishes either way.
     */
    private void enterTargetActivity(UserProfile user) {
        if (user.isRegister != null && !user.isRegister.equalsIgnoreCase("0")
                && !StringUtil.isNullOrEmpty(user.getNickname())) {
            startTargetActivity(HomePageActivity.class);
        } else {
            startTargetActivity(GenderChoiceActivity.class);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // When launched with htmlNeedLogin true, backing out first removes temp_webview_title and
        // temp_webview_url from the global settings.
        if (getIntent().getBooleanExtra("htmlNeedLogin", false)) {
            AppGlobalSetting sp = new AppGlobalSetting(BaseApplication.getInstance()
                    .getApplicationContext());
            sp.removeKey("temp_webview_title");
            sp.removeKey("temp_webview_url");
        }
        super.onBackPressed();
    }
}
