/*
 * Shows a one-time guide overlay picked by the "type" extra: 1 for the main page, 2 for the
 * anchor, 3 for the two-step viewer guide and 4 for the viewer slide. Each guide's key in
 * AppGlobalSetting records whether it was seen. If the key already has a non-empty value, the
 * activity finishes at once; otherwise its overlay is shown. Tapping the overlay saves the key and
 * closes with a fade. showReward shows a pending reward tip once, from the main page and anchor
 * paths.
 */
package com.sellevo.mocon.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.sellevo.mocon.R;
import com.sellevo.mocon.application.HuabanApplication;
import com.sellevo.mocon.core.activity.BaseActivity;
import com.sellevo.mocon.core.login.LoginManager;
import com.sellevo.mocon.core.settings.UserGuideConfig;
import com.sellevo.mocon.core.utils.StringUtil;
import com.sellevo.mocon.core.utils.ToastUtil;
import com.sellevo.mocon.settings.AppGlobalSetting;

public class NewUserGuideActivity extends BaseActivity {

    /**
     * Fields are protected, not private, so the binder class in this package can assign them.
     */
    @Bind(R.id.main_page)
    protected View mGuideMain;

    @Bind(R.id.living_anchor)
    protected View mGuideLiveAnchor;

    @Bind(R.id.living_viewer1)
    protected View mGuideLiveViewer1;

    @Bind(R.id.living_viewer2)
    protected View mGuideLiveViewer2;

    @Bind(R.id.living_viewer_slide)
    protected View mGuideSlide;

    /**
     * Read from the "type" extra, defaulting to 0; no initView branch matches 0, so nothing is
     * shown and the activity stays open.
     */
    private int mType;
    private AppGlobalSetting mAgs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_user_guide);
        // Binding must come before initView, which uses the bound overlay views.
        ButterKnife.bind(this);
        mType = getIntent().getIntExtra("type", 0);
        mAgs = new AppGlobalSetting(HuabanApplication.getInstance().getApplicationContext());
        initView();
    }

    /**
     * Launches the guide for one type, using the same "type" extra that onCreate reads.
     */
    public static void showNewUserGuideActivity(Activity activity, int type) {
        Intent intent = new Intent(activity, NewUserGuideActivity.class);
        intent.putExtra("type", type);
        activity.startActivity(intent);
    }

    private void initView() {
        // For type 1, a guide already seen closes this screen, opens AdActivity and still shows
        // any pending reward tip.
        if (mType == 1) {

            if (!StringUtil.isNullOrEmpty(mAgs.getStringGlobalItem(UserGuideConfig.GUIDE_MAIN_PAGE_KEY, null))) {
                finish();
                AdActivity.showAdActivity(this);
                showReward();
            } else {
                mGuideMain.setVisibility(View.VISIBLE);
                mGuideMain.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showReward();
                        // The key is stored as its own value, so later null-or-empty checks see it
                        // as set.
                        mAgs.setStringGlobalItem(UserGuideConfig.GUIDE_MAIN_PAGE_KEY, UserGuideConfig.GUIDE_MAIN_PAGE_KEY);
                        finish();
                        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    }
                });
            }
        } else if (mType == 3) {

            // For type 3, the key is saved on the first tap, so leaving after the first of the two
            // steps still counts as seen; the second tap only closes.
            if (!StringUtil.isNullOrEmpty(mAgs.getStringGlobalItem(UserGuideConfig.GUIDE_LIVING_KEY, null))) {
                finish();
            } else {
                mGuideLiveViewer1.setVisibility(View.VISIBLE);
                mGuideLiveViewer1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mAgs.setStringGlobalItem(UserGuideConfig.GUIDE_LIVING_KEY, UserGuideConfig.GUIDE_LIVING_KEY);
                        mGuideLiveViewer1.setVisibility(View.GONE);
                        mGuideLiveViewer2.setVisibility(View.VISIBLE);
                        mGuideLiveViewer2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                            }
                        });
                    }
                });
            }
        } else if (mType == 2) {

            // For type 2, the flow matches type 1's first-time path, with its own key and overlay;
            // a guide already seen just finishes.
            if (!StringUtil.isNullOrEmpty(mAgs.getStringGlobalItem(UserGuideConfig.GUIDE_LIVING_KEY_ANCHOR, null))) {
                finish();
            } else {
                mGuideLiveAnchor.setVisibility(View.VISIBLE);
                mGuideLiveAnchor.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showReward();
                        mAgs.setStringGlobalItem(UserGuideConfig.GUIDE_LIVING_KEY_ANCHOR, UserGuideConfig.GUIDE_LIVING_KEY_ANCHOR);
                        finish();
                        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    }
                });
            }
        } else if (mType == 4) {

            // For type 4, there is no reward tip, only the key save and a fade-out close.
            if (!StringUtil.isNullOrEmpty(mAgs.getStringGlobalItem(UserGuideConfig.GUIDE_LIVING_KEY_VIEWER_SLIDE, null))) {
                finish();
            } else {
                mGuideSlide.setVisibility(View.VISIBLE);
                mGuideSlide.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mAgs.setStringGlobalItem(UserGuideConfig.GUIDE_LIVING_KEY_VIEWER_SLIDE, UserGuideConfig.GUIDE_LIVING_KEY_VIEWER_SLIDE);
                        finish();
                        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    }
                });
            }
        }
    }

    /**
     * Null or empty tips show nothing; otherwise the tip is toasted and cleared in LoginManager,
     * so the same reward appears only once.
     */
    private void showReward() {
        String tips = LoginManager.getRewardTips();
        if (!TextUtils.isEmpty(tips)) {
            ToastUtil.displayLongToastMsg(getApplicationContext(), tips);
            LoginManager.setRewardTips(null);
        }

    }
}
