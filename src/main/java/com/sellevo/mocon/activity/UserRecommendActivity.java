/*
 * Shows users recommended for a gender, lets the user pick some to follow, then opens the home
 * page. onCreate picks the gender and calls queryUserRecommended, which installs a
 * UserRecommendAdapter when the list is non-empty and skips straight to the home page when it is
 * empty. The Next button reads the adapter's follow list: with selections it sends batchFollow and
 * moves on only after a successful reply; with none it moves on at once. Both requests pass this
 * activity as their last argument, and onDestroy calls ApiClientHelper.dequeue with it.
 */
package com.sellevo.mocon.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.sellevo.mocon.R;
import com.sellevo.mocon.adapter.UserRecommendAdapter;
import com.sellevo.mocon.core.activity.BaseActivity;
import com.sellevo.mocon.core.login.LoginManager;
import com.sellevo.mocon.core.network.ApiClientHelper;
import com.sellevo.mocon.core.network.ApiResult;
import com.sellevo.mocon.core.network.ApiSetting;
import com.sellevo.mocon.core.ui.TitlebarLayout;
import com.sellevo.mocon.core.utils.HBLog;
import com.sellevo.mocon.core.utils.ToastUtil;
import com.sellevo.mocon.model.RecommendedUser;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class UserRecommendActivity extends BaseActivity implements View.OnClickListener{

    private TitlebarLayout  mTitleBar;
    private Button          mNextButton;
    private ListView        mUsersList;
    private UserRecommendAdapter mUserDataAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_recommend);

        initView();
        // A missing extra yields 0, and any value of 0 or less is replaced by the logged-in user's
        // sex, so showUserRecommendActivity(a, 0) queries with the stored profile's sex.
        int sex = getIntent().getIntExtra("sex", 0);
        if (sex <= 0) {
            sex = LoginManager.getUser().sex;
        }
        queryUserRecommended(sex);
    }


    /**
     * Starts this screen with the sex extra that onCreate reads back under the same "sex" key.
     */
    public static void showUserRecommendActivity(Activity activity, int sex) {
        Intent intent = new Intent(activity, UserRecommendActivity.class);
        intent.putExtra("sex", sex);
        activity.startActivity(intent);
    }


    private void initView() {
        mTitleBar = (TitlebarLayout) findViewById(R.id.titlebar);
        mTitleBar.setTitle(getResources().getString(R.string.user_recommend_title));

        mNextButton = (Button) findViewById(R.id.btn_next);
        mNextButton.setOnClickListener(this);

        mUsersList = (ListView) findViewById(R.id.user_recommend_list);
    }


    /**
     * 响应按钮 “Next”
     */
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.btn_next:

                // The follow list comes from the adapter set in queryUserRecommended's success
                // branch. With at least one id the home page waits for batchFollow's reply; with
                // none the user leaves straight away.
                if (mUserDataAdapter.getFollowList().size() > 0) {
                    batchFollow(mUserDataAdapter.getFollowList());
                }
                else {
                    startTargetActivity(HomePageActivity.class);
                    finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     *
     * 调用该接口批量关注用户
     * @param idList   要关注的用户 id 列表
     */
    private void batchFollow(ArrayList<String> idList){

        // A server-side failure leaves the user on this screen with no message. A network error
        // shows a long toast, and the user can press Next again to retry.
        ApiClientHelper.getApi(ApiSetting.batchFollow(idList), new TypeToken<Boolean>() {}, new Response.Listener<ApiResult<Boolean>>() {
                    @Override
                    public void onResponse(ApiResult<Boolean> booleanApiResult) {
                        if (!booleanApiResult.success) {
                            // 服务器返回错误
                        } else {
                            startTargetActivity(HomePageActivity.class);
                            finish();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // 网络出错
                        ToastUtil.displayLongToastMsg(UserRecommendActivity.this, "网络不给力");
                    }
                }, this);
    }

    /**
     * 查询推荐的用户
     * @param gender 性别
     */
    private void queryUserRecommended(int gender) {
// The query passes 0 and 100 along with the gender. Only a successful result changes the screen;
// the error branch just logs.
ApiClientHelper.getApi(ApiSetting.recommendFriends(0, 100, gender), new TypeToken<ArrayList<RecommendedUser>>() {}, new Response.Listener<ApiResult<ArrayList<RecommendedUser>>>() {
            @Override
            public void onResponse(ApiResult<ArrayList<RecommendedUser>> userProfileApiResult) {
                if (!userProfileApiResult.success) {

                } else {
                    HBLog.e("yxq", "推荐艺人：" + userProfileApiResult.getMsgJson());

                    ArrayList<RecommendedUser> list = userProfileApiResult.getResult();
                    // A null or empty result means there is nothing to choose, so the home page
                    // opens and this screen finishes.
                    if (list != null && list.size() > 0) {
                        mUserDataAdapter = new UserRecommendAdapter(UserRecommendActivity.this, list);
                        mUsersList.setAdapter(mUserDataAdapter);
                    }
                    else {
                        startTargetActivity(HomePageActivity.class);
                        finish();
                    }
                    // Next becomes visible only after a successful response, including the empty
                    // case where the activity is already finishing.
                    mNextButton.setVisibility(View.VISIBLE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                HBLog.w("", "queryUserRecommended failed, error: " + volleyError);
                // 网络出错
            }
        }, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the same simple class name so the analytics page
        // timing matches.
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
        // Drops the queued requests that were tagged with this activity.
        ApiClientHelper.dequeue(this);
    }
}
