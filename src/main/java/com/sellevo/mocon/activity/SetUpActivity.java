/*
 * Settings screen with four buttons that all go to one onClick: clear caches, open the common
 * screen, open the feedback screen, and log out. Clearing caches first asks for confirmation with
 * a CustomAlertDialog. It then empties the app Cache and both of Glide's caches. Logging out
 * confirms through a DialogLayout, then calls the logout API. onLogout runs whether that call
 * succeeds or fails, so the local sign-out never depends on the server. Analytics page and event
 * calls go alongside each action.
 */
package com.sellevo.mocon.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.sellevo.mocon.R;
import com.sellevo.mocon.core.activity.BaseActivity;
import com.sellevo.mocon.core.common.AnalysisConstant;
import com.sellevo.mocon.core.login.LoginManager;
import com.sellevo.mocon.core.model.UserProfile;
import com.sellevo.mocon.core.network.ApiClientHelper;
import com.sellevo.mocon.core.network.ApiResult;
import com.sellevo.mocon.core.network.ApiSetting;
import com.sellevo.mocon.core.ui.CustomAlertDialog;
import com.sellevo.mocon.core.ui.DialogLayout;
import com.sellevo.mocon.core.utils.SocialUtils;
import com.sellevo.mocon.core.utils.ToastUtil;
import com.sellevo.mocon.database.cache.model.Cache;
import com.sellevo.mocon.utils.NotificationUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

public class SetUpActivity extends BaseActivity {

    /**
     * Each id must exist in activity_set_up, because initClick calls setOnClickListener on the
     * findViewById result without a null check.
     */
    private final Integer[] onClickIds = {R.id.suggestion_bt,R.id.btn_cancel_user,R.id.clear_cache_bt,R.id.clear_common_bt};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_up);
        setTitle(R.string.setUpActivityTitle);
        initClick();
        // The dialog is built once here. Only the logout button uses it, and it is reused on every
        // press.
        dialog = new DialogLayout(this);
    }

    public static void showSetUpActivity(Activity activity) {
        Intent intent = new Intent(activity, SetUpActivity.class);
        activity.startActivity(intent);
    }

    private void initClick() {
        int count = onClickIds.length;
        for (int i = 0; i < count; i++) {
            // Passing this relies on BaseActivity being a View.OnClickListener, which the
            // @Override on onClick below confirms.
            findViewById(onClickIds[i]).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clear_cache_bt:
                new CustomAlertDialog(this, R.string.clear_cache_des,
                        R.string.button_text_ok,
                        new CustomAlertDialog.PositiveClickListener() {
                            @Override
                            public void onPositiveClick() {
                                // The temporary cache is cleared first, then the main cache.
                                Cache.clearTmp();
                                Cache.clear();
                                // Glide needs clearMemory on the main thread and clearDiskCache
                                // off it. That is why only the disk clear is sent to the AsyncTask
                                // pool.
                                Glide.get(getApplicationContext()).clearMemory();
                                AsyncTask.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        Glide.get(getApplicationContext()).clearDiskCache();
                                    }
                                });
                                // The success toast shows right away, so it can appear before the
                                // background disk clear has finished.
                                ToastUtil.displayShortToastMsg(SetUpActivity.this, R.string.clear_success);
                                MobclickAgent.onEvent(SetUpActivity.this, AnalysisConstant.EVENT_MINE_SETTING_CLEARE_CACHE);
                            }
                        });
                break;
            case R.id.clear_common_bt:
                CommonActivity.showCommonActivity(this);
                break;
            case R.id.suggestion_bt:
                SuggestionActivity.showSuggestionActivity(this);
                MobclickAgent.onEvent(this, AnalysisConstant.EVENT_MINE_SETTING_FEEDBACK);
                break;
            case R.id.btn_cancel_user:
                // The dialog is shown first and then given its title and text.
                // setViewHolderOkCallBack then attaches the action for its OK button.
                dialog.show();
                dialog.setTitle("提示");
                dialog.setText("您确认退出当前账号吗？");
                dialog.showText();
                dialog.setViewHolderOkCallBack(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog closes before the request starts, so it cannot be confirmed
                        // twice while the call is running.
                        dialog.close();
                        ApiClientHelper.getApi(ApiSetting.logout(),
                                new TypeToken<Object>() {},
                                new Response.Listener<ApiResult<Object>>() {
                                    @Override
                                    public void onResponse(ApiResult<Object> result) {
                                        // Success and error both lead to onLogout, and the reply
                                        // body is ignored.
                                        onLogout();
                                    }
                                }, new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError volleyError) {
                                        onLogout();
                                    }
                                }, this);
                        // This event is logged as soon as the request is queued, without waiting
                        // for the server.
                        MobclickAgent.onEvent(SetUpActivity.this, AnalysisConstant.EVENT_MINE_SETTING_LOGOUT);
                    }
                });
                break;
        }
    }

    private void onLogout() {

        UserProfile user = LoginManager.getUser();
        // A login type above 0 marks a third-party login. Its OAuth grant is revoked for the
        // platform that mediaLoginMap maps to that type. No callback listener is passed.
        if (user != null && user.getLoginType() > 0) {
            // 取消第三方授权
            UMShareAPI shareAPI = UMShareAPI.get(SetUpActivity.this);
            shareAPI.deleteOauth(SetUpActivity.this, SocialUtils.mediaLoginMap.get(user.getLoginType()), null);
        }
        // The local session is cleared and the analytics profile signed off before the login page
        // starts. Notifications are then removed, and finishAllActivity closes the remaining
        // screens.
        LoginManager.onLogout();
        MobclickAgent.onProfileSignOff();
        startTargetActivity(LoginPageActivity.class);
        NotificationUtil.cleanNotification(this);
        finishAllActivity();
    }

    /**
     * Built in onCreate and used only by the logout flow in onClick.
     */
    private DialogLayout dialog;

    @Override
    protected void onResume() {
        super.onResume();
        // Page start here and page end in onPause bracket the time this screen is in front.
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops queued requests tagged with this activity, so no reply comes back to a destroyed
        // screen.
        ApiClientHelper.dequeue(this);
    }

}
