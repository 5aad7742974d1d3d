// Stand-in for the Umeng share SDK (com.umeng.socialize): whether a platform's app is installed (asked of the
// PackageManager), sign-in answered with the account a test or run set by setAccount (else cancelled).
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class UMShareAPI {
    private static UMShareAPI sInstance;
    private static final Map<SHARE_MEDIA, Map<String, String>> sAccounts = new EnumMap<>(SHARE_MEDIA.class);
    private final Set<SHARE_MEDIA> mAuthorized = EnumSet.noneOf(SHARE_MEDIA.class);

    public static synchronized UMShareAPI get(Context context) {
        if (sInstance == null) sInstance = new UMShareAPI();
        return sInstance;
    }

    /**
     * Sets the account that sign-in on the platform answers with (e.g. "uid", "openid", "name", "iconurl",
     * "gender", "accessToken"); null removes it, and sign-in is then cancelled.
     */
    public static synchronized void setAccount(SHARE_MEDIA platform, Map<String, String> data) {
        if (data == null) sAccounts.remove(platform);
        else sAccounts.put(platform, new HashMap<>(data));
    }

    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        return isInstall((Context) activity, platform);
    }

    public boolean isInstall(Context context, SHARE_MEDIA platform) {
        if (platform.getAppPackage() == null) return true;
        try {
            context.getPackageManager().getPackageInfo(platform.getAppPackage(), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public boolean isAuthorize(Activity activity, SHARE_MEDIA platform) {
        synchronized (mAuthorized) {
            return mAuthorized.contains(platform);
        }
    }

    public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        answer(platform, UMAuthListener.ACTION_AUTHORIZE, listener);
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        answer(platform, UMAuthListener.ACTION_GET_PROFILE, listener);
    }

    public void deleteOauth(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        synchronized (mAuthorized) {
            mAuthorized.remove(platform);
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onComplete(platform, UMAuthListener.ACTION_DELETE, new HashMap<String, String>());
            }
        });
    }

    /** The platforms' own activities are not used, so there is no result to pass on. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private void answer(final SHARE_MEDIA platform, final int action, final UMAuthListener listener) {
        final Map<String, String> account;
        synchronized (UMShareAPI.class) {
            account = sAccounts.containsKey(platform) ? new HashMap<>(sAccounts.get(platform)) : null;
        }
        if (account != null) {
            synchronized (mAuthorized) {
                mAuthorized.add(platform);
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) return;
                if (account == null) listener.onCancel(platform, action);
                else listener.onComplete(platform, action, account);
            }
        });
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
