package com.sellevo.mocon.qiniu;

import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.sellevo.mocon.BuildConfig;
import com.sellevo.mocon.core.login.LoginManager;
import com.sellevo.mocon.core.network.ApiClientHelper;
import com.sellevo.mocon.core.network.ApiResult;
import com.sellevo.mocon.core.network.ApiSetting;

import org.json.JSONObject;

import java.net.URI;
import java.util.Random;

/**
 * 七牛上传：先向服务器取上传凭证，再用七牛 SDK 上传文件
 * 上传地址取系统属性 mocon.upload（如 http://127.0.0.1:8080），未设置时用七牛默认区域
 */
public class QiniuUploadManager {

    /** 上传地址的设置项（系统属性） */
    public static final String PROP_UPLOAD = "mocon.upload";

    private static QiniuUploadManager sInstance;
    private final UploadManager mUploadManager;
    private final String mFixedHost;

    public interface GetTokenListener {
        void onGetToken(String token);

        void onGetTokenApiFail(String error);

        void onGetTokenNetworkFail(VolleyError volleyError);
    }

    public interface UpLoadListener extends GetTokenListener {
        void uploadSuccess(String url, int width, int height);

        void uploadFail(String error);
    }

    public static synchronized QiniuUploadManager getInstance() {
        if (sInstance == null) {
            sInstance = new QiniuUploadManager();
        }
        return sInstance;
    }

    private QiniuUploadManager() {
        Configuration.Builder builder = new Configuration.Builder();
        String host = System.getProperty(PROP_UPLOAD);
        if (!TextUtils.isEmpty(host)) {
            URI uri = URI.create(host.contains("://") ? host : "http://" + host);
            builder.zone(new FixedZone(new String[]{uri.getAuthority()}))
                    .useHttps("https".equalsIgnoreCase(uri.getScheme()));
            // 不向七牛上报上传日志
            com.qiniu.android.collect.Config.isRecord = false;
            com.qiniu.android.collect.Config.isUpload = false;
            mFixedHost = uri.getScheme() + "://" + uri.getAuthority();
        } else {
            mFixedHost = null;
        }
        mUploadManager = new UploadManager(builder.build());
    }

    /**
     * 资源访问域名
     * @param type 1 图片，2 视频
     */
    public String getDomain(int type) {
        if (mFixedHost != null) {
            return mFixedHost + "/files";
        }
        return type == 1 ? BuildConfig.QN_PHOTO : BuildConfig.QN_MEDIA;
    }

    /**
     * 获取上传凭证
     * @param type 1 图片，2 视频
     */
    public void callApiGetUploadToken(final GetTokenListener listener, int type) {
        ApiClientHelper.getApi(ApiSetting.getUploadToken(type), new TypeToken<String>() {
                },
                new Response.Listener<ApiResult<String>>() {
                    @Override
                    public void onResponse(ApiResult<String> result) {
                        if (result.success && !TextUtils.isEmpty(result.getResult())) {
                            listener.onGetToken(result.getResult());
                        } else {
                            listener.onGetTokenApiFail(TextUtils.isEmpty(result.getMsg()) ? "获取上传凭证失败" : result.getMsg());
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        listener.onGetTokenNetworkFail(volleyError);
                    }
                }, this);
    }

    /**
     * 取凭证并上传一个文件（头像、封面、证件照等），成功时给出访问地址与宽高
     */
    public void getTokenAndUploadHeadImg(final String path, final UpLoadListener listener, final int type) {
        callApiGetUploadToken(new GetTokenListener() {
            @Override
            public void onGetToken(String token) {
                listener.onGetToken(token);
                final String key = genKey(path, type);
                upload(path, key, token, new UpCompletionHandler() {
                    @Override
                    public void complete(String k, ResponseInfo info, JSONObject res) {
                        if (info != null && info.isOK()) {
                            String url = res != null ? res.optString("url", null) : null;
                            if (TextUtils.isEmpty(url)) {
                                url = String.format("%s/%s", getDomain(type), k != null ? k : key);
                            }
                            int w = res != null ? res.optInt("w", res.optInt("width", 0)) : 0;
                            int h = res != null ? res.optInt("h", res.optInt("height", 0)) : 0;
                            listener.uploadSuccess(url, w, h);
                        } else {
                            listener.uploadFail(info == null || TextUtils.isEmpty(info.error) ? "上传失败" : info.error);
                        }
                    }
                }, null);
            }

            @Override
            public void onGetTokenApiFail(String error) {
                listener.onGetTokenApiFail(error);
            }

            @Override
            public void onGetTokenNetworkFail(VolleyError volleyError) {
                listener.onGetTokenNetworkFail(volleyError);
            }
        }, type);
    }

    public void upload(byte[] data, String key, String token, UpCompletionHandler handler) {
        mUploadManager.put(data, key, token, handler, null);
    }

    public void upload(String path, String key, String token, UpCompletionHandler handler) {
        upload(path, key, token, handler, null);
    }

    public void upload(String path, String key, String token, UpCompletionHandler handler,
                       UpProgressHandler progressHandler) {
        UploadOptions options = progressHandler == null ? null
                : new UploadOptions(null, null, false, progressHandler, null);
        mUploadManager.put(path, key, token, handler, options);
    }

    private static String genKey(String path, int type) {
        String ext = type == 1 ? "jpg" : "mp4";
        int dot = path == null ? -1 : path.lastIndexOf('.');
        if (dot > path.lastIndexOf('/') && dot < path.length() - 1) {
            ext = path.substring(dot + 1);
        }
        String user = LoginManager.getUserId();
        return String.format("%s%d%04d.%s", TextUtils.isEmpty(user) ? "u" : user,
                System.currentTimeMillis(), new Random().nextInt(10000), ext);
    }
}
