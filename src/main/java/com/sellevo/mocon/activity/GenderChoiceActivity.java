/*
 * Runs the profile-completion screen shown after registration, where the user picks a gender, sets
 * a nickname and may set an avatar. Taps on the OK button, the sex row and the avatar area all go
 * through onClick. OK checks the nickname locally, asks the server whether it already exists, then
 * posts sex and nickname through updateUserProfile and updateInfo; on success it stores the
 * returned profile and opens the user recommendation screen. Choosing an avatar goes through the
 * media picker and onActivityResult, then is compressed, previewed, uploaded with
 * QiniuUploadManager and saved with a separate profile update. Requests are tagged with the
 * activity or "checkExist" so onDestroy can cancel them.
 */
package com.sellevo.mocon.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bigkoo.pickerview.OptionsPickerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.reflect.TypeToken;
import com.sellevo.mocon.R;
import com.sellevo.mocon.core.activity.BaseActivity;
import com.sellevo.mocon.core.common.AnalysisConstant;
import com.sellevo.mocon.core.login.LoginManager;
import com.sellevo.mocon.core.model.UserProfile;
import com.sellevo.mocon.core.network.ApiClientHelper;
import com.sellevo.mocon.core.network.ApiResult;
import com.sellevo.mocon.core.network.ApiSetting;
import com.sellevo.mocon.core.ui.DialogLayout;
import com.sellevo.mocon.core.utils.BitmapUtil;
import com.sellevo.mocon.core.utils.DisplayUtil;
import com.sellevo.mocon.core.utils.StringUtil;
import com.sellevo.mocon.core.utils.ToastUtil;
import com.will.network.images.round.CircleImageView;
import com.sellevo.mocon.core.view.loading.ActivityLoading;
import com.sellevo.mocon.qiniu.QiniuUploadManager;
import com.sellevo.mocon.view.gallery.MediaPickerActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 注册成功后，完善开始页面
 */
public class GenderChoiceActivity extends BaseActivity implements View.OnClickListener,TextWatcher{

    /**
     * Gender codes match the indices of the sex array: 0 means unset and 2 means female.
     */
    private static final int SEX_UNKNOWN = 0;
    private static final int SEX_FEMALE = 2;

    /**
     * Starts as female, matching the default label in sexSelected; the picker overwrites it with 1
     * or 2, and the value is sent as "sex" and passed on to UserRecommendActivity.
     */
    private int mGenderSelected = SEX_FEMALE;

    private Button mButtonOk;
    private EditText mTvNickName;
    private RelativeLayout mLayoutHeadImg;
    private CircleImageView mCirlceImageView;

    private OptionsPickerView opvSex;
    private DialogLayout dialog;
    private InputMethodManager imm;

    /**
     * Each index is the gender code for its label, and index 0 is an empty label so that code 0
     * has an entry in sexMap.
     */
    private String[] sex = new String[]{"","男","女"};//0默认、1男、2女
    /**
     * Reverse lookup from label to gender code, filled in initView as "" to 0, "男" to 1 and "女" to
     * 2; onClick uses it to preselect the picker row.
     */
    private Map<String,Integer> sexMap = new HashMap<>();

    /**
     * Read once when the activity is built, and replaced by the server's profile after any
     * successful modifyUserInfo call; the nickname dialog compares against it.
     */
    private UserProfile userProfile = LoginManager.getUser();
    private String  sexSelected = "女";
    private String nickName = "";
    /**
     * Avatar URL taken from the "head" intent extra; when it is not empty, initView loads it into
     * the circle image.
     */
    private String avator = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gender_choice_dialog_layout);
        setTitle(R.string.finish_userinfo);
        // The title-bar back opens the login page and finishes this screen, because
        // dispatchKeyEvent swallows the hardware back key and this is the on-screen way out.
        titlebar.setClickBackListener(new View.OnClickListener() {
             @Override
            public void onClick(View v) {
                 LoginPageActivity.launch(GenderChoiceActivity.this);
                 finish();
            }
        });
        // Cached for the root-view click listener; closeSoftKeyboard looks up its own manager
        // instead.
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        avator = getIntent().getStringExtra("head");
        initView();
    }

    private void initView(){
        // Builds the label-to-code map, for example "女" at index 2 maps to 2.
        for (int i = 0 ; i < sex.length ; i++){
            sexMap.put(sex[i],i);
        }
        /** 点击空白处收起键盘 */
            ViewGroup rootView = (ViewGroup) ((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0);
            // The first child of the content frame is the inflated layout root, so taps on empty
            // space land here and hide the keyboard using the tapped view's window token.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            });

        mButtonOk = (Button)findViewById(R.id.dialog_gender_ok);
        mButtonOk.setOnClickListener(this);

        mTvNickName = (EditText)findViewById(R.id.selfinfo_name);
        // The activity is its own watcher; afterTextChanged enables OK only while the trimmed
        // nickname is non-empty.
        mTvNickName.addTextChangedListener(this);
        mLayoutHeadImg = (RelativeLayout)findViewById(R.id.lt_headimag);
        mLayoutHeadImg.setOnClickListener(this);
        mCirlceImageView = (CircleImageView)findViewById(R.id.circle_headimg);

        if(!StringUtil.isNullOrEmpty(avator)){
            // Glide decodes the URL as a bitmap and center-crops it, showing the no-upload icon
            // while loading and on error; DiskCacheStrategy.ALL keeps both the source and the
            // transformed image on disk.
            Glide.with(getApplicationContext()).load(avator)  .asBitmap()
                    .placeholder(R.drawable.icon_headimag_no_upload).error(R.drawable.icon_headimag_no_upload)
                    .diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().animate(R.anim.fade_in_image).into(mCirlceImageView);
        }

        findViewById(R.id.selfinfo_sexitem).setOnClickListener(this);

        dialog = new DialogLayout(this);
        opvSex = new OptionsPickerView(this);
        // The picker offers only "男" and "女", so row 0 stands for code 1 and row 1 for code 2; the
        // list is final because the listener below captures it.
        final ArrayList<String> sexList = new ArrayList<>();
        sexList.add(sex[1]);
        sexList.add(sex[2]);
        opvSex.setPicker(sexList);
        // Non-cyclic, so the two-item wheel stops at its ends instead of wrapping.
        opvSex.setCyclic(false);
        opvSex.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                // options1 is the row index in the single column; the other two indices are
                // ignored.
                String sex = sexList.get(options1);
                sexSelected = sex;
                // Row 0 ("男") gives code 1, and any other row gives 2; the label on screen is then
                // updated to match.
                if("男".equals(sex)){
                    mGenderSelected = 1;
                }else{
                    mGenderSelected = 2;
                }
                ((TextView)findViewById(R.id.selfinfo_sex)).setText(sex);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.selfinfo_nameitem:
                // Opens the nickname dialog. An empty input shows a toast and leaves the dialog
                // open. Otherwise the dialog closes, and the label changes only when there is no
                // profile or the name differs from the stored nickname.
                dialog.show();
                dialog.setTitle("编辑昵称");
                dialog.showInput1("请输入昵称");
                dialog.setViewHolderOkCallBack(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String name = dialog.getInput1Text();
                        if(StringUtil.isNullOrEmpty(name)){
                            ToastUtil.displayLongToastMsg(v.getContext(),"输入内容为空");
                        }else{
                            dialog.close();
                            if(userProfile == null || !name.equals(userProfile.getNickname())){
                                nickName = name;
                                ((TextView)findViewById(R.id.selfinfo_name)).setText(name);
                            }
                        }
                    }
                });
                break;
            case R.id.selfinfo_sexitem:
                closeSoftKeyboard();
                // The current label picks the start row: "女" maps to 2 in sexMap, so the picker
                // opens on row 1. An empty label leaves the picker's default row.
                String sex = ((TextView)findViewById(R.id.selfinfo_sex)).getText().toString();
                if(!StringUtil.isNullOrEmpty(sex)){
                    opvSex.setSelectOptions(sexMap.get(sex)-1);
                }
                opvSex.show();
                break;
            case R.id.lt_headimag:
                // Skips the tap when DisplayUtil reports a rapid repeat click, so the media picker
                // is not launched twice.
                if(!DisplayUtil.isFastClick()){
                    closeSoftKeyboard();
                    setupSetHeadimg();
                }
                break;
            case R.id.dialog_gender_ok:
                if (mGenderSelected == SEX_UNKNOWN) {
                    ToastUtil.displayShortToastMsg(this, R.string.login_please_choose_gender);
                    return;
                }

                // The nickname is taken from the edit text on screen, not from the nickName field.
                String nickname = ((TextView)findViewById(R.id.selfinfo_name)).getText().toString();
                // verifyNickName's result 2 shows the empty-name message and 1 shows the too-long
                // message filled with "16"; any other value lets the request go ahead.
                int result = LoginManager.verifyNickName(nickname);
                Context context = v.getContext();

                if (result == 2) {
                    ToastUtil.displayLongToastMsg(context, context.getString(R.string.nick_name_empty));
                    return;
                } else if (result == 1) {
                    ToastUtil.displayLongToastMsg(context, String.format(context.getString(R.string.nick_name_too_long), "16"));
                    return;
                }

                // 主要是去除左右两端空格
                final String name = nickname.trim();

                //检测该昵称是否已经被使用
                HashMap<String,String> params = new HashMap<>();
                // The trimmed name is posted as JSON {"nickname": name}. The "checkExist" tag lets
                // onDestroy cancel the request if the screen closes first.
                params.put("nickname", name);
                ApiClientHelper.postApi(ApiSetting.checkExist(), new TypeToken<String>() {
                        }, new JSONObject(params),
                        new Response.Listener<ApiResult<String>>() {
                            @Override
                            public void onResponse(ApiResult<String> apiresult) {
                                // A non-success result shows the server's message and stops; only
                                // success goes on to save sex and nickname.
                                if (!apiresult.success) {
                                    ToastUtil.displayShortToastMsg(GenderChoiceActivity.this, apiresult.getMsg());
                                    return;
                                } //用户昵称已存在
                                updateUserProfile(name);

                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError volleyError) {
                                ToastUtil.displayLongToastMsg(GenderChoiceActivity.this, "网络不给力");
                            }
                        }, "checkExist");

                break;
        }
    }

    /** 关闭软键盘 */
    private void closeSoftKeyboard() {
        // Hides the keyboard for the nickname field's window and clears its focus, so the cursor
        // leaves the field before the picker or the media picker appears.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mTvNickName.getWindowToken(), 0);
        mTvNickName.clearFocus();
    }

    private void updateUserProfile(String nickname) {
        // Sends only the gender code and the trimmed nickname; the avatar is saved separately by
        // the upload flow.
        Map<String, Object> params = new HashMap<>();
        params.put("sex", mGenderSelected);
        params.put("nickname", nickname);
        updateInfo(params);
    }

    private void updateInfo(Map<String, Object> params) {
        // The request is tagged with the activity so dequeue(this) in onDestroy cancels it. On
        // success the returned profile replaces userProfile and is passed to
        // LoginManager.onLoginSuccess before the recommendation screen opens with the gender code;
        // this activity is not finished here.
        ApiClientHelper.postApi(ApiSetting.modifyUserInfo(), new TypeToken<UserProfile>() {},
                new JSONObject(params),
                new Response.Listener<ApiResult<UserProfile>>() {
                    @Override
                    public void onResponse(ApiResult<UserProfile> userProfileApiResult) {
                        if (userProfileApiResult.success) {
                            userProfile = userProfileApiResult.getResult();
                            LoginManager.onLoginSuccess(userProfile);
                            UserRecommendActivity.showUserRecommendActivity(GenderChoiceActivity.this, mGenderSelected);
                        } else {
                            ToastUtil.displayLongToastMsg(GenderChoiceActivity.this, userProfileApiResult.getMsg());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        ToastUtil.displayLongToastMsg(GenderChoiceActivity.this, "网络不给力");
                    }
                }, this);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
                // Back-key events return false without reaching super, so the activity's default
                // back handling never runs.
                return false;

            default:
                return super.dispatchKeyEvent(event);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts the analytics page session under the class's simple name; onPause ends it under
        // the same name so the pair matches.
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
        // 取消volley的请求
        ApiClientHelper.dequeue(this);
        // Cancels both the activity-tagged profile updates and the nickname check.
        ApiClientHelper.dequeue("checkExist");
    }

    /**********************************************************************************
     * 设置头像等
     */

    // 设置头像
    private void setupSetHeadimg() {
        // The picked media comes back through onActivityResult.
        MediaPickerActivity.pickUserAvatar(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 6666 with RESULT_OK is handled, and the local file path is read from
        // the "mediaUrl" extra; other results are ignored.
        if (requestCode == 6666
                && resultCode == RESULT_OK) {
            String path = data.getStringExtra("mediaUrl");
            uploadUserAvatar(path);
        }
    }
    // 上传头像
    private void uploadUserAvatar(String path) {
        //先改变显示头像，压缩再上传
        String filePath = BitmapUtil.scalePictureBitmapForAvatar(path);
        // Falls back to the picked file when scaling returns an empty path, so the upload still
        // has a file to send.
        if (StringUtil.isNullOrEmpty(filePath)) {
            filePath = path;
        }
        // Shows the local image at once, before the upload finishes.
        Drawable d = Drawable.createFromPath(filePath);
        mCirlceImageView.setImageDrawable(d);

        // The loading overlay stays up until a failure callback or the final profile update
        // dismisses it.
        ActivityLoading.showLoading(GenderChoiceActivity.this, R.layout.activity_loading_simple);

        QiniuUploadManager.getInstance().getTokenAndUploadHeadImg(
                filePath,
                new QiniuUploadManager.UpLoadListener() {
                    @Override
                    public void onGetTokenNetworkFail(VolleyError error) {
                        ToastUtil.displayShortToastMsg(GenderChoiceActivity.this, "网络不给力");
                        ActivityLoading.dismiss(GenderChoiceActivity.this);
                        mLayoutHeadImg.setEnabled(true);
                    }

                    @Override
                    public void onGetTokenApiFail(String errorMsg) {
                        ToastUtil.displayLongToastMsg(GenderChoiceActivity.this, errorMsg);
                        ActivityLoading.dismiss(GenderChoiceActivity.this);
                        mLayoutHeadImg.setEnabled(true);
                    }

                    @Override
                    public void onGetToken(String token) {
                        // no op
                    }

                    @Override
                    public void uploadSuccess(String url, int w, int h) {
                        Map<String,Object> params = new HashMap<>();

                        params.put("avatar",url);
                        // Width and height are sent as strings, unlike the raw avatar URL.
                        params.put("coverImgWidth",String.valueOf(w));
                        params.put("coverImgHeight",String.valueOf(h));

                        ApiClientHelper.postApi(ApiSetting.modifyUserInfo(), new TypeToken<UserProfile>() {},
                                new JSONObject(params),
                                new Response.Listener<ApiResult<UserProfile>>() {
                                    @Override
                                    public void onResponse(ApiResult<UserProfile> userProfileApiResult) {
                                        // On failure the overlay is dismissed and the server
                                        // message shown. On success the returned profile is stored
                                        // and reported to LoginManager, and an avatar-update
                                        // analytics event is logged before the avatar area is
                                        // re-enabled.
                                        if (!userProfileApiResult.success) {
                                            ActivityLoading.dismiss(GenderChoiceActivity.this);
                                            ToastUtil.displayLongToastMsg(GenderChoiceActivity.this, userProfileApiResult.getMsg());
                                        } else {
                                            userProfile = userProfileApiResult.getResult();
                                            LoginManager.onLoginSuccess(userProfile);
                                            MobclickAgent.onEvent(GenderChoiceActivity.this, AnalysisConstant.EVENT_MINE_AVATAR_UPDATE);
                                            ActivityLoading.dismiss(GenderChoiceActivity.this);
                                            mLayoutHeadImg.setEnabled(true);
                                        }
                                    }
                                },
                                new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError volleyError) {
                                        ActivityLoading.dismiss(GenderChoiceActivity.this);
                                        ToastUtil.displayShortToastMsg(GenderChoiceActivity.this, "网络不给力");
                                        mLayoutHeadImg.setEnabled(true);

                                    }
                                }, GenderChoiceActivity.this);
                    }

                    @Override
                    public void uploadFail(String errorInfo) {
                        // An empty error message is replaced with the generic "上传失败" text.
                        ToastUtil.displayShortToastMsg(GenderChoiceActivity.this, TextUtils
                                .isEmpty(errorInfo) ? "上传失败" : errorInfo);
                        ActivityLoading.dismiss(GenderChoiceActivity.this);
                    }
                }, 1);
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Trimming makes whitespace-only input count as empty: typing "  " disables OK, while " a
        // " enables it.
        String text = s.toString().trim();

        if (text == null || "".equals(text) ) {
            mButtonOk.setEnabled(false);
        } else {
            mButtonOk.setEnabled(true);
        }
    }
}
