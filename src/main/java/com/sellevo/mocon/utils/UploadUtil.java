/*
 * Uploads a file to Qiniu storage with a chunk recorder so uploads can resume, logging the result
 * and forwarding progress. startUpload creates the UploadManager on first use and then reuses it.
 * Each call passes the file, key and token to put, reports progress through the given
 * CallBackProgress, and polls isCancelled so that setting it to true stops the upload. The outcome
 * is only logged and is never passed back to the caller.
 */
package com.sellevo.mocon.utils;

import android.util.Log;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.KeyGenerator;
import com.qiniu.android.storage.Recorder;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.qiniu.android.storage.persistent.FileRecorder;

import java.io.File;
import java.io.IOException;

import org.json.JSONObject;

public class UploadUtil {

    /**默认文件存放地址*/
    public String storeDir = "/storage/sdcard0";
    /**
     * The cancellation signal reads this during uploads. Nothing here resets it, so once true,
     * later uploads on this instance are cancelled as well.
     */
    public boolean isCancelled = false;
    private UploadManager imageUploadManager;
    CallBackProgress callBackProgress;


    public void startUpload(File image, final String picturePath, String token, final CallBackProgress progress) {
        callBackProgress = progress;
        // Built only once, so changing storeDir after the first upload has no effect.
        if (imageUploadManager == null) {
            Recorder recorder = null;
            try {
                recorder = new FileRecorder(storeDir);
                KeyGenerator keyGen = new KeyGenerator() {
                    public String gen(String key, File file) {
                        // The record key is the upload key, then "_._", then the reversed absolute
                        // path; key a.jpg for /sd/x.png gives a.jpg_._gnp.x/ds/.
                        String path = key + "_._" + new StringBuffer(file.getAbsolutePath()).reverse();
                        return path;
                    }
                };
                Configuration config = new Configuration.Builder()
                        // recorder分片上传时，已上传片记录器，默认null
                        .recorder(recorder, keyGen)
                        .build();
                imageUploadManager = new UploadManager(config);
            } catch (IOException e) {
                e.printStackTrace();
                imageUploadManager = new UploadManager();
            }
        }

            /**
             * key：七牛存储的文件名
             * token：上传凭证
             *
             * UpCompletionHandler：表示上传结束时的出发事件
             * UploadOptions：表示上传的参数设置,
             *        UpProgressHandler 表示上传的进度监听，
             *        UpCancellationSignal 上传的取消
             */
        imageUploadManager.put(image, picturePath, token, new UpCompletionHandler() {
                @Override
                public void complete(String key, ResponseInfo info, JSONObject res) {
                    StringBuilder sb = new StringBuilder();
                    sb.append(key).append(",").append("========================").append("\r\n ")
                            .append(info.duration).append("=====duration=====").append("\r\n")
                            .append(info.error).append("=====error=====").append("\r\n")
                            .append(info.host).append("=====host=====").append("\r\n")
                            .append(info.id).append("=====id=====").append("\r\n")
                            .append(info.ip).append("=====ip=====").append("\r\n")
                            .append(info.path).append("=====path=====").append("\r\n")
                            .append(info.port).append("=====port=====").append("\r\n")
                            .append(info.reqId).append("=====reqId=====").append("\r\n")
                            .append(info.sent).append("=====sent=====").append("\r\n")
                            .append(info.statusCode).append("=====statusCode=====").append("\r\n")
                            .append(info.timeStamp).append("=====timeStamp=====").append(",\r\n ")
                            .append(res);
                    Log.i("huaban", sb.toString());
                    // Only status 200 counts as success; both outcomes are only logged under the
                    // same tag.
                    if (info.statusCode == 200) {
                        Log.i("huaban", "SUCESS");
                    } else {
                        Log.i("huaban", "FAILED");
                    }

                }
            }, new UploadOptions(null, null, false, new UpProgressHandler() {
                public void progress(String key, double percent) {
                    Log.i("huaban", key + ": " + percent);
                    // Forwards each progress value to the caller's callback unchanged.
                    progress.setProgress(percent);
                }
            }, new UpCancellationSignal() {
                public boolean isCancelled() {
                    // Reads the field on every check, so setting isCancelled while an upload runs
                    // takes effect.
                    return UploadUtil.this.isCancelled;
                }
            }));
    }

}
