/*
 * Shows the about screen with the installed version name and wires three buttons: update check,
 * user agreement and community rules. The update check posts the device type and version code to
 * the server; the response either shows a toast (failure or no update) or opens an UpdateDialog,
 * which replaces any earlier dialog. The request is tagged "update" so onDestroy can dequeue it by
 * that tag, and the dialog is cleaned there too. Analytics page start and end calls are paired in
 * onResume and onPause.
 */
package com.sellevo.mocon.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.sellevo.mocon.R;
import com.sellevo.mocon.core.activity.BaseActivity;
import com.sellevo.mocon.core.common.AnalysisConstant;
import com.sellevo.mocon.core.network.ApiClientHelper;
import com.sellevo.mocon.core.network.ApiResult;
import com.sellevo.mocon.core.network.ApiSetting;
import com.sellevo.mocon.core.utils.AppUpdate;
import com.sellevo.mocon.core.utils.ToastUtil;
import com.sellevo.mocon.model.UpdateInfo;
import com.sellevo.mocon.ui.UpdateDialog;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关于应用
 */

public class AboutAppActivity extends BaseActivity {

  /**
   * Every id here gets this activity as its click listener in initClick, so a new button added
   * here also needs a matching case in onClick.
   */
  private
  Integer[] onClickIds = new Integer[]{
    R.id.update_btn,R.id.agreement_btn,R.id.rule_btn
  };
  /**
   * Held so a later check can clean the previous dialog before creating a new one, and so
   * onDestroy can clean it.
   */
  private UpdateDialog mUpdateDlg;

  @Override protected void onCreate(Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_about_app);

    setTitle(R.string.aboutAppActivityTitle);

    TextView version=(TextView)findViewById(R.id.aboutapp_version);
    // The placeholder is replaced by the installed version name, so a version name of 2.3.1
    // displays as "版本 2.3.1".
    version.setText("版本 {version}".replace("{version}",AppUpdate.getAppVersionName(this)));

    initClick();
  }

  /**
   * @param activity 当前activity
   * @see Activity
   */
  public static void showAboutAppActivity(Activity activity){

    Intent intent = new Intent(activity, AboutAppActivity.class);

    activity.startActivity(intent);
  }


  private void initClick(){

    for(int resId:onClickIds){
      findViewById(resId).setOnClickListener(this);
    }
  }

  @Override public void onClick(View v) {

    switch (v.getId()){

      case R.id.update_btn:

        checkUpdate();

        MobclickAgent.onEvent(this, AnalysisConstant.EVENT_MINE_CHECK_UPDATE);

        break;

      case R.id.agreement_btn:

        // The agreement button passes 1 and the rules button passes 2 to AboutTextActivity, each
        // with its own title string.
        AboutTextActivity.showAboutTextActivity(this, 1,getResources().getString(R.string.aboutWebViewActivityAgreementTitle));

        MobclickAgent.onEvent(this, AnalysisConstant.EVENT_MINE_USER_AGREEMENT);

        break;

      case R.id.rule_btn:

        AboutTextActivity.showAboutTextActivity(this, 2,getResources().getString(R.string.aboutWebViewActivityRuleTitle));

        MobclickAgent.onEvent(this, AnalysisConstant.EVENT_MINE_COMMUNITY_MANAGE_RULE);
        break;
    }
  }


  private void checkUpdate() {

    JSONObject jo = new JSONObject();

    // The device type is always sent as 0 in the request body.
    Integer device = 0;
    Integer appVersionCode = AppUpdate.getAppVersionCode(this);

    try {

      jo.put("deviceType", device);
      jo.put("versionCode", appVersionCode);

    } catch (JSONException e) {

      e.printStackTrace();
      // A null body skips the request entirely, so a JSON failure produces no toast and no dialog.
      jo = null;
    }

    if (jo != null) {

      // The "update" tag matches the dequeue call in onDestroy.
      ApiClientHelper.postApi(
        ApiSetting.checkUpdate(),
        new TypeToken<UpdateInfo>() {
        },
        jo,
        new Response.Listener<ApiResult<UpdateInfo>>() {
          @Override public void onResponse(ApiResult<UpdateInfo> response) {

            // A failed result shows the same no-network toast as a transport error; a successful
            // result with no payload means no update is available.
            if (!response.success) {
              ToastUtil.displayLongToastMsg(AboutAppActivity.this, getString(R.string.no_wan_line));
            } else if (response.getResult() == null) {
              ToastUtil.displayLongToastMsg(AboutAppActivity.this, getString(R.string.app_no_update));
            } else {

              // Cleaning and dropping the old dialog first keeps repeated taps from leaving
              // several update dialogs alive.
              if(mUpdateDlg!=null){
                mUpdateDlg.clean();
                mUpdateDlg = null;
              }
              mUpdateDlg = UpdateDialog.newInstance();
              // The server's forceUpgrade flag is passed on to the dialog along with the update
              // info.
              mUpdateDlg.show(AboutAppActivity.this, response.getResult(), response.getResult().forceUpgrade);
            }
          }
        },
        new Response.ErrorListener() {
          @Override public void onErrorResponse(VolleyError error) {
            ToastUtil.displayLongToastMsg(AboutAppActivity.this, getString(R.string.no_wan_line));
          }
        },
        "update"
      );
    }

  }

  @Override protected void onResume() {
    super.onResume();
    MobclickAgent.onPageStart(this.getClass().getSimpleName());
  }


  @Override protected void onPause() {
    super.onPause();
    MobclickAgent.onPageEnd(this.getClass().getSimpleName());
  }


  @Override protected void onDestroy() {
    super.onDestroy();

    // Only cleaned here and not nulled, since the activity is going away.
    if(mUpdateDlg!=null){
      mUpdateDlg.clean();
    }

    // Dequeues the pending update check by its tag, so a response that arrives late is not
    // delivered to a destroyed screen.
    ApiClientHelper.dequeue("update");
  }
}
