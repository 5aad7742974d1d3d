package com.sellevo.mocon.core.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.sellevo.mocon.R;
import com.sellevo.mocon.core.login.LoginManager;
import com.sellevo.mocon.core.model.ShareObj;
import com.sellevo.mocon.core.model.ShareResult;
import com.sellevo.mocon.core.model.UserProfile;
import com.sellevo.mocon.core.network.ApiClientHelper;
import com.sellevo.mocon.core.network.ApiResult;
import com.sellevo.mocon.core.network.ApiSetting;
import com.sellevo.mocon.core.view.loading.ActivityLoading;
import com.sellevo.mocon.settings.AppGlobalSetting;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 友盟分享与第三方登录
 * 分享渠道编号同 ShareLayout：0 新浪微博，1 微信好友，2 微信朋友圈，3 QQ，4 QQ空间
 * 登录类型同 UserProfile.loginType：1 微信，2 微博，3 QQ
 */
public class SocialUtils {

    private static final String TAG = "SocialUtils";
    private static final String PREF_SHARE_CHANNELS = "share_type_channels";

    private static final SHARE_MEDIA[] SHARE_PLATFORMS = {SHARE_MEDIA.SINA, SHARE_MEDIA.WEIXIN,
            SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE};

    /** 登录类型 → 平台 */
    public static final Map<Integer, SHARE_MEDIA> mediaLoginMap = new HashMap<>();

    static {
        mediaLoginMap.put(UserProfile.LOGIN_TYPE_WEIXIN, SHARE_MEDIA.WEIXIN);
        mediaLoginMap.put(UserProfile.LOGIN_TYPE_WEIBO, SHARE_MEDIA.SINA);
        mediaLoginMap.put(UserProfile.LOGIN_TYPE_QQ, SHARE_MEDIA.QQ);
    }

    private static UMShareAPI mShareAPI;
    private static OnLoginListener sLoginListener;

    public interface OnLoginListener {
        void onLogin();

        void onLoginFailed();

        /** 登录成功后进入下一个页面，head 为第三方头像 */
        void enterTargetActivity(UserProfile user, Activity activity, String head);
    }

    /** 分享结果提示，成功时调用 onComplete */
    public static class SimpleUMShareListener implements UMShareListener {
        protected final Activity activity;

        public SimpleUMShareListener(Activity activity) {
            this.activity = activity;
        }

        public void onComplete(SHARE_MEDIA platform) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            ToastUtil.displayShortToastMsg(activity, "分享成功");
            onComplete(platform);
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            ToastUtil.displayShortToastMsg(activity, "分享失败");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ToastUtil.displayShortToastMsg(activity, "分享取消");
        }
    }

    public static void setOnLoginListener(OnLoginListener listener) {
        sLoginListener = listener;
    }

    public static UMShareAPI getmShareAPI() {
        return mShareAPI;
    }

    public static void share(Activity activity, int platform, ShareObj shareObj) {
        share(activity, platform, shareObj, new SimpleUMShareListener(activity));
    }

    /**
     * 向服务器取分享链接与文案，再分享到指定渠道
     */
    public static void share(final Activity activity, int platform, ShareObj shareObj, final UMShareListener listener) {
        final SHARE_MEDIA media = platform >= 0 && platform < SHARE_PLATFORMS.length ? SHARE_PLATFORMS[platform] : null;
        if (media == null || shareObj == null) {
            if (listener != null) listener.onError(media, new IllegalArgumentException("unknown share target " + platform));
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("contentType", shareObj.getShareStyle());
        params.put("eventId", shareObj.getShareId());
        params.put("targetType", platform);
        if (shareObj.getTalentId() != null) params.put("talentId", shareObj.getTalentId());
        if (shareObj.getUserId() != null) params.put("userId", shareObj.getUserId());
        ApiClientHelper.postApi(ApiSetting.share(), new TypeToken<ShareResult>() {
        }, new JSONObject(params), new Response.Listener<ApiResult<ShareResult>>() {
            @Override
            public void onResponse(ApiResult<ShareResult> result) {
                ShareResult r = result.getResult();
                if (!result.success || r == null) {
                    if (listener != null) listener.onError(media, new Exception(result.getMsg()));
                    return;
                }
                String title = TextUtils.isEmpty(r.getTitle()) ? activity.getString(R.string.app_name) : r.getTitle();
                new ShareAction(activity).setPlatform(media)
                        .withTitle(title)
                        .withText(TextUtils.isEmpty(r.getContent()) ? title : r.getContent())
                        .withTargetUrl(r.getShareUrl())
                        .withMedia(new UMImage(activity, R.mipmap.ic_postcard))
                        .setCallback(listener)
                        .share();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (listener != null) listener.onError(media, volleyError);
            }
        }, TAG);
    }

    /** 上次选择的分享渠道，没有时为 null */
    public static ArrayList<Integer> getLiveSharingChannel(Activity activity) {
        String s = new AppGlobalSetting(activity).getStringGlobalItem(PREF_SHARE_CHANNELS, null);
        if (s == null) {
            return null;
        }
        ArrayList<Integer> list = new ArrayList<>();
        for (String item : s.split(",")) {
            if (item.matches("\\d+") && Integer.parseInt(item) < SHARE_PLATFORMS.length) {
                list.add(Integer.parseInt(item));
            }
        }
        return list;
    }

    /** 默认分享渠道：上次选择的第一个，没有时为 -1 */
    public static int getDefaultSharingChannel(Activity activity) {
        ArrayList<Integer> list = getLiveSharingChannel(activity);
        return list == null || list.isEmpty() ? -1 : list.get(0);
    }

    public static void setLastSharingChannel(Activity activity, ArrayList<Integer> channels) {
        StringBuilder sb = new StringBuilder();
        for (Integer c : channels) {
            if (sb.length() > 0) sb.append(',');
            sb.append(c);
        }
        new AppGlobalSetting(activity).setStringGlobalItem(PREF_SHARE_CHANNELS, sb.toString());
    }

    /**
     * 第三方登录：取平台的用户资料，再登录到服务器
     * @param type 1 微信，2 微博，3 QQ
     */
    public static void authLogin(final Activity activity, final int type) {
        final SHARE_MEDIA media = mediaLoginMap.get(type);
        if (media == null) {
            return;
        }
        mShareAPI = UMShareAPI.get(activity);
        ActivityLoading.showLoading(activity, R.layout.activity_loading_simple);
        mShareAPI.getPlatformInfo(activity, media, new UMAuthListener() {
            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                thirdLogin(activity, type, data);
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                loginFailed(activity, "授权失败");
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                loginFailed(activity, "授权已取消");
            }
        });
    }

    private static void thirdLogin(final Activity activity, final int type, Map<String, String> data) {
        final String head = first(data, "iconurl", "profile_image_url", "avatar");
        Map<String, Object> params = new HashMap<>();
        params.put("loginType", type);
        params.put("openId", first(data, "openid", "uid", "id"));
        params.put("unionId", first(data, "unionid"));
        params.put("accessToken", first(data, "accessToken", "access_token"));
        params.put("nickname", first(data, "name", "screen_name", "nickname"));
        params.put("avatar", head);
        String gender = first(data, "gender");
        params.put("sex", "男".equals(gender) || "m".equals(gender) || "1".equals(gender) ? UserProfile.SEX_MALE
                : "女".equals(gender) || "f".equals(gender) || "2".equals(gender) ? UserProfile.SEX_FEMALE : UserProfile.SEX_NONE);
        ApiClientHelper.postApi(ApiSetting.thirdLogin(), new TypeToken<UserProfile>() {
        }, new JSONObject(params), new Response.Listener<ApiResult<UserProfile>>() {
            @Override
            public void onResponse(ApiResult<UserProfile> result) {
                UserProfile user = result.getResult();
                if (!result.success || user == null) {
                    loginFailed(activity, TextUtils.isEmpty(result.getMsg()) ? "登录失败" : result.getMsg());
                    return;
                }
                ActivityLoading.dismiss(activity);
                if (user.loginType == 0) {
                    user.loginType = type;
                }
                LoginManager.onLoginSuccess(user);
                LoginManager.setRewardTips(user.newUserRewardTips);
                MobclickAgent.onProfileSignIn(user.id);
                if (sLoginListener != null) {
                    sLoginListener.onLogin();
                    sLoginListener.enterTargetActivity(user, activity, head);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                loginFailed(activity, "网络不给力");
            }
        }, TAG);
    }

    private static void loginFailed(Activity activity, String msg) {
        ActivityLoading.dismiss(activity);
        ToastUtil.displayShortToastMsg(activity, msg);
        if (sLoginListener != null) {
            sLoginListener.onLoginFailed();
        }
    }

    private static String first(Map<String, String> data, String... keys) {
        for (String k : keys) {
            if (data != null && !TextUtils.isEmpty(data.get(k))) {
                return data.get(k);
            }
        }
        return null;
    }
}
