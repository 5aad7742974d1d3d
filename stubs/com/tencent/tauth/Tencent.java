// Stand-in for the Tencent QQ open SDK (com.tencent.tauth): holds the app id; QQ sign-in itself goes through the
// Umeng stand-in (com.umeng.socialize.UMShareAPI).
package com.tencent.tauth;

import android.content.Context;

public class Tencent {
    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public String getAppId() {
        return appId;
    }
}
