// Stand-in for the Umeng share SDK (com.umeng.socialize.bean): the share and sign-in platforms, with the
// package of the app each one needs on the device (null: none needed).
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ("com.tencent.mobileqq"), QZONE("com.tencent.mobileqq"), WEIXIN("com.tencent.mm"),
    WEIXIN_CIRCLE("com.tencent.mm"), SINA(null);

    private final String appPackage;

    SHARE_MEDIA(String appPackage) {
        this.appPackage = appPackage;
    }

    public String getAppPackage() {
        return appPackage;
    }
}
