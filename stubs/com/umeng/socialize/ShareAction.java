// Stand-in for the Umeng share SDK (com.umeng.socialize): builds a share (platform, text, title, link, image)
// and reports the result to its listener on the main looper; nothing leaves the device.
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareAction {
    private SHARE_MEDIA platform;
    private String text, title, targetUrl;
    private UMImage media;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withTitle(String title) {
        this.title = title;
        return this;
    }

    public ShareAction withTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
        return this;
    }

    public ShareAction withMedia(UMImage media) {
        this.media = media;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    /** Reports onResult, or onError when no platform or nothing to share was given. */
    public void share() {
        final UMShareListener l = listener;
        final boolean empty = platform == null || (text == null && title == null && targetUrl == null && media == null);
        if (l == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (empty) {
                    l.onError(platform, new IllegalArgumentException("no platform or nothing to share"));
                } else {
                    l.onResult(platform);
                }
            }
        });
    }
}
