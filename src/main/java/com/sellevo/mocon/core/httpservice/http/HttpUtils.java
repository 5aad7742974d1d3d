package com.sellevo.mocon.core.httpservice.http;

import android.content.Context;

import com.sellevo.mocon.core.application.BaseApplication;
import com.sellevo.mocon.core.presenter.nativerequest.NativeRequest;
import com.sellevo.mocon.core.utils.ChannelUtil;
import com.sellevo.mocon.core.utils.MD5Util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 网络层公用: 应用 Context、渠道号、请求签名等
 */
public class HttpUtils {

    private static Context sContext;

    public static void setContext(Context context) {
        sContext = context == null ? null
                : context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** 设置过的 Context, 没有时为 Application */
    public static Context getContext() {
        return sContext != null ? sContext : BaseApplication.getInstance();
    }

    /** 渠道号: 清单 meta-data UMENG_CHANNEL, 没有时为 BuildConfig.FLAVOR */
    public static String getChannel() {
        return ChannelUtil.getChannel(getContext());
    }

    /** NativeRequest 子类所在的包, AbsPresenter 按类名反射创建请求 */
    public static String getNativeRequestPackageName() {
        return NativeRequest.class.getPackage().getName();
    }

    /** 请求头 X-Client-Hash: md5(序列号 + 包名 + 渠道) */
    public static String buildClientHash(String serialNum) {
        Context context = getContext();
        String pkg = context != null ? context.getPackageName() : "com.sellevo.mocon";
        return MD5Util.getMD5String(serialNum + pkg + getChannel());
    }

    /** 读完输入流并按 UTF-8 转为字符串; bufferSize 为每次读取的缓冲大小 */
    public static String inputStream2String(InputStream in, int bufferSize) throws IOException {
        if (in == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[Math.max(1024, bufferSize)];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }
}
