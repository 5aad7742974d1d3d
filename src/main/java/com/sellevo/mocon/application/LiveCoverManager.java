package com.sellevo.mocon.application;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.sellevo.mocon.core.application.BaseApplication;
import com.sellevo.mocon.core.utils.HBLog;
import com.sellevo.mocon.qiniu.QiniuUploadManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 直播封面：保留用户上次使用的封面（应用私有目录下的一份拷贝），并上传到七牛
 */
public class LiveCoverManager {

    private static final String TAG = "LiveCoverManager";
    private static final String COVER_FILE = "live_cover.jpg";

    public interface OnCoverUploadListener {
        void onUploadSuccess(String url, int width, int height);

        void onUploadFail();
    }

    private final Context mContext;
    private OnCoverUploadListener mListener;

    public LiveCoverManager(Activity activity) {
        mContext = activity != null ? activity.getApplicationContext()
                : BaseApplication.getInstance().getApplicationContext();
    }

    public LiveCoverManager setListener(OnCoverUploadListener listener) {
        mListener = listener;
        return this;
    }

    /** 保留的封面路径，没有时为 null */
    public String getCover() {
        File f = coverFile();
        return f.isFile() && f.length() > 0 ? f.getAbsolutePath() : null;
    }

    /** 保留封面并上传 */
    public void uploadCover(String path) {
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
            if (mListener != null) mListener.onUploadFail();
            return;
        }
        keepCover(path);
        QiniuUploadManager.getInstance().getTokenAndUploadHeadImg(path, new QiniuUploadManager.UpLoadListener() {
            @Override
            public void uploadSuccess(String url, int width, int height) {
                if (mListener != null) mListener.onUploadSuccess(url, width, height);
            }

            @Override
            public void uploadFail(String error) {
                HBLog.w(TAG, "upload cover failed: " + error);
                if (mListener != null) mListener.onUploadFail();
            }

            @Override
            public void onGetToken(String token) {
            }

            @Override
            public void onGetTokenApiFail(String error) {
                uploadFail(error);
            }

            @Override
            public void onGetTokenNetworkFail(VolleyError volleyError) {
                uploadFail(String.valueOf(volleyError));
            }
        }, 1);
    }

    /** 删除保留的封面（退出登录时） */
    public void deleteLiveCover() {
        File f = coverFile();
        if (f.exists() && !f.delete()) {
            HBLog.w(TAG, "can not delete " + f);
        }
    }

    private void keepCover(String path) {
        File dst = coverFile();
        File src = new File(path);
        if (src.getAbsolutePath().equals(dst.getAbsolutePath())) {
            return;
        }
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        } catch (IOException e) {
            HBLog.w(TAG, "can not keep cover: " + e);
        }
    }

    private File coverFile() {
        return new File(mContext.getFilesDir(), COVER_FILE);
    }
}
