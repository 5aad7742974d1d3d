package com.sellevo.mocon.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.sellevo.mocon.R;
import com.sellevo.mocon.core.activity.BaseActivity;
import com.sellevo.mocon.core.login.LoginManager;
import com.sellevo.mocon.core.model.UserProfile;
import com.sellevo.mocon.core.network.ApiClientHelper;
import com.sellevo.mocon.core.network.ApiResult;
import com.sellevo.mocon.core.network.ApiSetting;
import com.sellevo.mocon.core.utils.ToastUtil;
import com.sellevo.mocon.core.view.loading.ActivityLoading;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 编辑个人资料：昵称、性别、职业、签名
 */
public class SelfInfoActivity extends BaseActivity {

    private EditText mEtNickname;
    private RadioGroup mRgSex;
    private EditText mEtOccupation;
    private EditText mEtSignature;

    public static void showSelfInfoActivity(Activity activity) {
        activity.startActivity(new Intent(activity, SelfInfoActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_self_info);
        setTitle("编辑资料");
        mEtNickname = (EditText) findViewById(R.id.selfinfo_nickname);
        mRgSex = (RadioGroup) findViewById(R.id.selfinfo_sex_group);
        mEtOccupation = (EditText) findViewById(R.id.selfinfo_occupation);
        mEtSignature = (EditText) findViewById(R.id.selfinfo_signature);
        findViewById(R.id.selfinfo_save).setOnClickListener(this);

        UserProfile user = LoginManager.getUser();
        if (user != null) {
            mEtNickname.setText(user.getNickname());
            if (user.sex == UserProfile.SEX_MALE) {
                mRgSex.check(R.id.selfinfo_male);
            } else if (user.sex == UserProfile.SEX_FEMALE) {
                mRgSex.check(R.id.selfinfo_female);
            }
            mEtOccupation.setText(user.occupation);
            mEtSignature.setText(user.personintro);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.selfinfo_save) {
            save();
        }
    }

    private void save() {
        String nickname = mEtNickname.getText().toString();
        int check = LoginManager.verifyNickName(nickname);
        if (check == LoginManager.NICK_NAME_EMPTY) {
            ToastUtil.displayLongToastMsg(this, getString(R.string.nick_name_empty));
            return;
        } else if (check == LoginManager.NICK_NAME_TOO_LONG) {
            ToastUtil.displayLongToastMsg(this, String.format(getString(R.string.nick_name_too_long),
                    String.valueOf(LoginManager.NICK_NAME_MAX_LENGTH)));
            return;
        }
        int checked = mRgSex.getCheckedRadioButtonId();
        Map<String, Object> params = new HashMap<>();
        params.put("nickname", nickname.trim());
        params.put("sex", checked == R.id.selfinfo_male ? UserProfile.SEX_MALE
                : checked == R.id.selfinfo_female ? UserProfile.SEX_FEMALE : UserProfile.SEX_NONE);
        params.put("occupation", mEtOccupation.getText().toString().trim());
        params.put("personintro", mEtSignature.getText().toString().trim());

        ActivityLoading.showLoading(this, R.layout.activity_loading_simple);
        ApiClientHelper.postApi(ApiSetting.modifyUserInfo(), new TypeToken<UserProfile>() {
                }, new JSONObject(params),
                new Response.Listener<ApiResult<UserProfile>>() {
                    @Override
                    public void onResponse(ApiResult<UserProfile> result) {
                        ActivityLoading.dismiss(SelfInfoActivity.this);
                        if (result.success && result.getResult() != null) {
                            LoginManager.onLoginSuccess(result.getResult());
                            ToastUtil.displayShortToastMsg(SelfInfoActivity.this, "保存成功");
                            finish();
                        } else {
                            ToastUtil.displayLongToastMsg(SelfInfoActivity.this, result.getMsg());
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        ActivityLoading.dismiss(SelfInfoActivity.this);
                        ToastUtil.displayShortToastMsg(SelfInfoActivity.this, "网络不给力");
                    }
                }, this);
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ApiClientHelper.dequeue(this);
    }
}
