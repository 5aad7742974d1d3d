/*
 * Shows a menu of three publish buttons (video, image, live) that fly out from the exit button
 * when the page opens and fly back before it closes, then sends the chosen button to the next
 * screen. onCreate reads the disable flags and topic item from the Intent before initView, which
 * wires the click listeners and calls push. push records each button's laid-out position and
 * animates it in through appear, while pull re-reads the positions and animates the buttons back
 * through disappear, whose end listener finishes the page. The shared mIsAnim flag makes onClick
 * ignore taps while either batch of animations is starting. Live publishing first passes
 * checkLivePermission and camera and audio checks, and the overridden finish adds a short fade
 * transition each time the page closes.
 */
package com.sellevo.mocon.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.ImageButton;

import com.sellevo.mocon.R;
import com.sellevo.mocon.application.AuthenticationManager;
import com.sellevo.mocon.core.activity.BaseActivity;
import com.sellevo.mocon.core.ui.CustomAlertDialog;
import com.sellevo.mocon.core.ui.SingleButtonAlertDialog;
import com.sellevo.mocon.core.utils.DisplayUtil;
import com.sellevo.mocon.core.utils.SystemUtil;
import com.sellevo.mocon.core.utils.ToastUtil;
import com.sellevo.mocon.model.TopicShowDetailItem;
import com.sellevo.mocon.view.gallery.MediaPickerActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * manage the action of selecting publish photo,publish video or publish live..
 *
 */
public class PublishPageActivity extends BaseActivity implements View.OnClickListener {

    ImageButton mExit_btn;
    Button mImg_btn, mVideo_btn, mLive_btn;
    Handler mHandler = new Handler();
    /**
     * Set from Intent extras in getIntentData; a true flag disables the matching button, and
     * onClick checks the same flag and returns early.
     */
    boolean disableImage = false;
    boolean disableVideo = false;
    boolean disableLive = false;
    /**
     * Optional topic item from the launching Intent; when present, the exit button is given a
     * different icon in initView.
     */
    TopicShowDetailItem mActivityDetailItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publist_page);
        // Must run before initView, which reads the disable flags and mActivityDetailItem to set
        // up the buttons.
        getIntentData(getIntent());
        initView();
    }

    /**
     * Initial widgets
     */
    private void initView() {

        mVideo_btn = (Button) findViewById(R.id.btn_video);
        if (disableVideo) {
            mVideo_btn.setEnabled(false);
        }
        mImg_btn = (Button) findViewById(R.id.btn_img);
        if (disableImage) {
            mImg_btn.setEnabled(false);
        }
        mLive_btn = (Button) findViewById(R.id.btn_live);
        if (disableLive) {
            mLive_btn.setEnabled(false);
        }

        mExit_btn = (ImageButton) findViewById(R.id.btn_exit);
        if (mVideo_btn != null)
            mVideo_btn.setOnClickListener(this);
        if (mImg_btn != null)
            mImg_btn.setOnClickListener(this);
        if (mLive_btn != null)
            mLive_btn.setOnClickListener(this);
        if (mExit_btn != null) {
            if (mActivityDetailItem != null) {
                mExit_btn.setImageResource(R.drawable.ic_join_activity_exit);
            }
            mExit_btn.setOnClickListener(this);
        }

        // android.R.id.content is the frame holding the inflated layout, so its first child is the
        // layout root; tapping any part of it not covered by a clickable child closes the page
        // without the pull animation.
        ViewGroup viewGroup = (ViewGroup) this.findViewById(android.R.id.content);
        ViewGroup vg = (ViewGroup) viewGroup.getChildAt(0);
        vg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Called after the views are found because push reads their positions.
        push();
    }

    /**
     * True from the start of a push or pull batch until duration ms later; onClick does nothing
     * while it is set.
     */
    private boolean mIsAnim;
    /**
     * -1 marks a position not yet captured. orginX/orginY hold the exit button's position, which
     * each button starts from in appear and returns to in disappear; ox0/oy0, ox1/oy1 and ox2/oy2
     * hold the video, image and live buttons' own positions.
     */
    int orginX = -1, orginY = -1, ox0 = -1, oy0 = -1, ox1 = -1, oy1 = -1, ox2 = -1, oy2 = -1;
    /**
     * Milliseconds for the moves; the fade runs 150 ms shorter in appear (450 ms) and half as long
     * in disappear (300 ms).
     */
    private int duration = 600;

    /**
     * Show the action sheet
     * @param v  the target view
     * @param toX the X coordinate distance of the target view to left position of the screen
     * @param toY the Ycoordinate distance of the target view to left position of the screen
     * @param delay start delay of the showing animation
     */
    private void appear(final View v, int toX, int toY, int delay) {
        // Moves the view from the exit button's captured position to its own laid-out position, so
        // the button seems to spring out of the exit button.
        ObjectAnimator tranAniX = ObjectAnimator.ofFloat(v, "x", orginX, toX);
        ObjectAnimator tranAniY = ObjectAnimator.ofFloat(v, "y", orginY, toY);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(v, "alpha", 0f, 1f);
        tranAniX.setDuration(duration);
        tranAniY.setDuration(duration);
        alpha.setDuration(duration - 150);
        /*设置UI过渡效果*/
        tranAniX.setInterpolator(new OvershootInterpolator());
        tranAniY.setInterpolator(new OvershootInterpolator());
        /*设置动画播放时间*/
        tranAniX.setStartDelay(delay);
        tranAniY.setStartDelay(delay);
        alpha.setStartDelay(delay);
        /*添加动画执行事件*/
        tranAniX.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator a) {
                v.setVisibility(View.VISIBLE);
            }

        });
        /*开始播放动画*/
        tranAniX.start();
        tranAniY.start();
        alpha.start();
    }

    /**
     * Hide the action sheet
     * @param v  the target view
     * @param fromX the X coordinate distance of the target view to left position of the screen
     * @param fromY the Ycoordinate distance of the target view to left position of the screen
     * @param delay start delay of the hiding animation
     * */
    private void disappear(final View v, int fromX, int fromY, int delay) {
        // Reverse of appear: from the button's current spot back to orginX/orginY, which pull has
        // just set to the exit button's current position.
        ObjectAnimator tranAniX = ObjectAnimator.ofFloat(v, "x", fromX, orginX);
        ObjectAnimator tranAniY = ObjectAnimator.ofFloat(v, "y", fromY, orginY);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(v, "alpha", 1f, 0f);
        tranAniX.setDuration(duration);
        tranAniY.setDuration(duration);
        alpha.setDuration(duration / 2);
        /*设置UI过渡效果*/
        tranAniX.setInterpolator(new AnticipateOvershootInterpolator());
        tranAniY.setInterpolator(new AnticipateOvershootInterpolator());
        /*设置动画播放时间*/
        tranAniX.setStartDelay(delay);
        tranAniY.setStartDelay(delay);
        alpha.setStartDelay(delay);
        /*添加动画执行事件*/
        tranAniX.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator a) {
                v.setVisibility(View.GONE);
                PublishPageActivity.this.finish();
                overridePendingTransition(R.anim.fade_in_short, R.anim.fade_out_short);
            }

        });
        /*开始播放动画*/
        tranAniX.start();
        tranAniY.start();
        alpha.start();
    }

    /** Show the action sheet */
    private void push() {
        // The 60 ms delay gives the layout time to complete, so getX/getY return laid-out
        // positions.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mIsAnim = true;
                // Positions are only captured while still -1, so a later push reuses the first
                // readings.
                if (orginX == -1 || orginY == -1) {
                    orginX = (int) mExit_btn.getX();
                    orginY = (int) mExit_btn.getY();
                }
                if (ox0 == -1 || oy0 == -1) {
                    ox0 = (int) mVideo_btn.getX();
                    oy0 = (int) mVideo_btn.getY();
                }
                if (ox1 == -1 || oy1 == -1) {
                    ox1 = (int) mImg_btn.getX();
                    oy1 = (int) mImg_btn.getY();
                }
                if (ox2 == -1 || oy2 == -1) {
                    ox2 = (int) mLive_btn.getX();
                    oy2 = (int) mLive_btn.getY();
                }
                // Staggered start: video at 0 ms, live at 120 ms, image at 240 ms, so the buttons
                // emerge in that order.
                appear(mVideo_btn, ox0, oy0, 0);
                appear(mImg_btn, ox1, oy1, 240);
                appear(mLive_btn, ox2, oy2, 120);
                // Drops any still-queued copy of this runnable so the same fly-in is not run
                // again.
                mHandler.removeCallbacks(this);
                // Clicks are unblocked duration (600) ms after the animations are started; this
                // count does not include their start delays.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mIsAnim = false;
                    }
                }, duration);
            }
        }, 60);
    }

    /** Hide the action_sheet */
    private void pull() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mIsAnim = true;
                // Unlike push, positions are always re-read so the buttons fly back from wherever
                // they currently are.
                orginX = (int) mExit_btn.getX();
                orginY = (int) mExit_btn.getY();
                ox0 = (int) mVideo_btn.getX();
                oy0 = (int) mVideo_btn.getY();
                ox1 = (int) mImg_btn.getX();
                oy1 = (int) mImg_btn.getY();
                ox2 = (int) mLive_btn.getX();
                oy2 = (int) mLive_btn.getY();
                disappear(mVideo_btn, ox0, oy0, 0);
                disappear(mImg_btn, ox1, oy1, 240);
                disappear(mLive_btn, ox2, oy2, 120);
                mHandler.removeCallbacks(this);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mIsAnim = false;
                    }
                }, duration);
            }
        }, 60);
    }

    @Override
    public void onClick(View v) {
        Class<?> mTargetClass = null;
        // Taps during a push or pull batch are dropped entirely.
        if (!mIsAnim) {
            switch (v.getId()) {
                case R.id.btn_exit:
                    // The page closes from disappear's end listener, not here.
                    pull();
                    break;
                case R.id.btn_video:
                    if (!disableVideo) {
                        // A fast repeat tap skips starting the picker but still closes this page.
                        if (!DisplayUtil.isFastClick()) {
                            Intent intent = new Intent(v.getContext(), MediaPickerActivity.class);
                            // The media type and a target activity name are passed as extras to
                            // MediaPickerActivity; the image branch sends 0 and a different
                            // activity name.
                            intent.putExtra("mediaType", 1);
                            intent.putExtra("action", "com.sellevo.mocon.activity.PublishVideoActivity");
                            startActivity(intent);
                        }
                        finish();
                    } else {
                        return;
                    }
                    break;
                case R.id.btn_img:
                    if (!disableImage) {
                        if (!DisplayUtil.isFastClick()) {
                            Intent intent = new Intent(v.getContext(), MediaPickerActivity.class);
                            intent.putExtra("mediaType", 0);
                            intent.putExtra("action", "com.sellevo.mocon.activity.PublishPhotoTrendActivity");
                            startActivity(intent);
                        }
                        finish();
                    } else {
                        return;
                    }
                    break;
                case R.id.btn_live:
                    // Needs the flag clear and checkLivePermission true (which shows its own
                    // dialog when false); then the camera and audio checks each show a toast and
                    // stop on failure.
                    if (!disableLive && checkLivePermission()) {
                        if (!SystemUtil.isCameraAvailable(false)) {
                            ToastUtil.displayLongToastMsg(this, R.string.camera_access_failure);
                            return;
                        }
                        if (!SystemUtil.isAudioRecordAvailable(this)) {
                            ToastUtil.displayLongToastMsg(this, R.string.audio_record_no_permission);
                            return;
                        }
                        mTargetClass = LiveInfoActivity.class;
                    } else {
                        return;
                    }
                    break;
            }
            // Only the live branch sets mTargetClass; the other branches have already started
            // their activity, finished or returned.
            if (mTargetClass != null) {
                Intent mIntent = new Intent(this, mTargetClass);
                startActivity(mIntent);
                finish();
            }
        }
    }

    /**
     * Closes this page when the started activity was canceled
     * @param requestCode the request code which to check the matching result
     * @param resultCode  result code
     * @param data result data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A canceled result closes the page whatever the requestCode.
        if (resultCode == RESULT_CANCELED) finish();
    }

    @Override
    public void finish() {
        // Every close goes through here, including the tap-outside and post-launch ones, so each
        // gets the short fade transition.
        super.finish();
        overridePendingTransition(R.anim.fade_in_short, R.anim.fade_out_short);
    }

    /**
     * get the Intent object
     */
    private void getIntentData(final Intent intent) {
        // Missing extras leave the flags false and the item null, so all three buttons stay
        // enabled.
        if (intent != null) {
            mActivityDetailItem = (TopicShowDetailItem) intent.getSerializableExtra("topic_show_activity_tag");
            disableImage = intent.getBooleanExtra("disableImage", false);
            disableVideo = intent.getBooleanExtra("disableVideo", false);
            disableLive = intent.getBooleanExtra("disableLive", false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports page start to the analytics agent under the class's simple name; onPause sends
        // the matching page end.
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }

    /**
     * whether have permission to  live
     * @return true  have permission to  live
     * @return false  no permission to  live
     */
    private boolean checkLivePermission() {
        boolean ret = true;
        int livePermissionStatus = AuthenticationManager.canStartLiveShow();
        String tip0 = "您的实名资料正在审核中，请耐心等待哦！";
        String tip1 = "经过实名认证的亲才能够发起直播哦！";
        String tip2 = "您未通过“猫空”的实名认证，请重新提交信息。";
        String tip3 = "您不符合“猫空”直播资格，无法继续直播!";
        // -2 is the only status that allows live; every other value shows a dialog and returns
        // false.
        if (-2 == livePermissionStatus) {
            return true;
        } else {
            // Status values other than 0, 2 and 3 keep the default message tip1; case 3 falls
            // through to default, which only breaks.
            String contentTxt = tip1;
            switch (livePermissionStatus) {
                case 0:
                    contentTxt = tip0;
                    break;
                case 2:
                    contentTxt = tip2;
                    break;
                case 3:
                    contentTxt = tip3;
                default:
                    break;
            }
            // Statuses 0 and 3 get a single-button dialog with just the message; any other failing
            // status gets a CustomAlertDialog whose positive action opens
            // AuthenticationStep1Activity.
            if (livePermissionStatus != 0 && 3 != livePermissionStatus) {
                String positiveText = "去认证";
                new CustomAlertDialog(this, contentTxt, positiveText, new CustomAlertDialog.PositiveClickListener() {

                    @Override
                    public void onPositiveClick() {
                        Intent intent = new Intent(PublishPageActivity.this, AuthenticationStep1Activity.class);
                        startActivity(intent);

                    }
                });
            } else {
                SingleButtonAlertDialog dialog = new SingleButtonAlertDialog(this);
                dialog.show();
                dialog.setContentText(contentTxt);
            }
            ret = false;
        }
        return ret;
    }

}
