/*
 * Builds and shows an upgrade prompt from an UpdateInfo. In common mode the dialog can be
 * cancelled and offers "later". In forced mode it cannot be cancelled and the negative button
 * exits the app. The confirm button's listener is attached in the OnShowListener, so a tap can
 * keep the dialog open. A tap starts a DownloadManager download when that system package is
 * enabled, otherwise it explains how to enable it. The download id is saved in the default
 * AppGlobalSetting file.
 */
package com.sellevo.mocon.ui;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;

import com.sellevo.mocon.core.utils.ToastUtil;
import com.sellevo.mocon.model.UpdateInfo;
import com.sellevo.mocon.settings.AppGlobalSetting;
import com.sellevo.mocon.core.network.MoconNetworkConfigure;

import java.text.DecimalFormat;

public class UpdateDialog {

    /**
     * Mode values for show(). Any other value gets neither branch of the switch, leaving only the
     * confirm button and the builder's default cancelability.
     */
    public static final int COMMON_UPGRADE = 0;
    public static final int FORCED_UPGRADE = 1;

    private static final String DOWNLOAD_MANAGER_PACKAGE_NAME = "com.android.providers.downloads";
    private Activity mActivity; // 传入上下文
    private String mDownloadUrl; // 下载链接
    private Button mConfirmBtn;
    private AlertDialog mDialog;

    /**
     * The only way to get an instance, since the constructor is private. Each instance tracks one
     * dialog.
     */
    public static UpdateDialog newInstance() {
        return new UpdateDialog();
    }

    private UpdateDialog() {
    }

    public void show(Activity act, UpdateInfo data, final int mode) {

        // A null activity or null data shows nothing.
        if ((act == null) || (data == null)) {
            return;
        }
        mActivity = act;
        mDownloadUrl = data.downloadUrl;

        // 转换软件大小
        DecimalFormat df = new DecimalFormat("0.00");
        // Bytes to megabytes with two decimals: 1,572,864 / 1024 / 1024 gives "1.50 MB".
        String size = df.format((((double) data.packageSize /1024)/1024)) + " MB";
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle("软件升级")
                .setMessage(data.releaseNote + "\n 软件大小:" + size)
                .setPositiveButton("现在升级", null);

        switch (mode) {
            case COMMON_UPGRADE:
                builder.setCancelable(true);
                builder.setNegativeButton("以后再说", null);
                break;
            case FORCED_UPGRADE:
                builder.setCancelable(false);
                builder.setNegativeButton("退出", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MoconNetworkConfigure.exitApp();
                    }
                });
                break;
        }

        mDialog = builder.create();
        // getButton returns the button only once the dialog is shown, which is why the handler is
        // attached in onShow.
        mDialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {
                if (mDialog != null) {
                    mConfirmBtn = mDialog
                            .getButton(AlertDialog.BUTTON_POSITIVE);
                    mConfirmBtn.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (resolveEnable(mActivity)) {
                                downloadFile(mDownloadUrl);
                                // In common mode the dialog closes. In forced mode it stays open,
                                // with the button disabled so another tap cannot enqueue a second
                                // download.
                                if (mode != FORCED_UPGRADE) {
                                    mDialog.dismiss();
                                } else {
                                    mConfirmBtn.setEnabled(false);
                                    mConfirmBtn.setText("正在下载中");
                                }
                            } else {
                                // The download manager is disabled, so the download is not started
                                // and a prompt explains how to turn it on.
                                showDialog();
                            }

                        }
                    });
                }
            }
        });
        mDialog.show();
    }

    /**
     * Dismisses a showing dialog and drops the reference. The onShow guard on mDialog relies on
     * that null.
     */
    public void clean() {
        if (mDialog != null) {
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
            mDialog = null;
        }
    }

    // 开启任务下载
    private void downloadFile(String downloadUrl) {
        ToastUtil.displayShortToastMsg(mActivity, "开始下载");
        DownloadManager dlMgr = (DownloadManager) mActivity
                .getSystemService(Context.DOWNLOAD_SERVICE);
        Uri uri = Uri.parse(downloadUrl);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        // Keeps a system notification visible while the download runs.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        long downloadId = dlMgr.enqueue(request);

        // Writes to the default "AppGlobalSetting" file. Each call overwrites "last_download_id"
        // and commits immediately.
        AppGlobalSetting globalSetting = new AppGlobalSetting(
                mActivity);
        // 保存本次下载任务id
        globalSetting.setLongGlobalItem(
                "last_download_id",
                downloadId);
    }

    /**
     * 确定下载管理器是否有效
     */
    private boolean resolveEnable(Context context) {
        boolean enable = true;
        int state = context.getPackageManager().getApplicationEnabledSetting(
                DOWNLOAD_MANAGER_PACKAGE_NAME);

        // On SDK 19 and above, disabled-until-used also counts as disabled. On older versions only
        // the disabled and user-disabled states do, and default or enabled passes on every
        // version.
        if (Build.VERSION.SDK_INT > 18) {
            if ((state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED)
                    || (state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED)
                    || (state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER)) {
                enable = false;
            }
        } else {
            if ((state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED)
                    || (state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER)) {
                enable = false;
            }
        }
        return enable;
    }

    // 下载管理器被禁用，提示打开后升级
    private void showDialog() {
        AlertDialog dialog = new AlertDialog.Builder(mActivity).setTitle("软件升级")
                .setMessage("下载管理器被禁用,请打开后再升级")
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Opens the download manager's app-details screen. If no activity handles
                        // that intent, it falls back to the general application list.
                        try {
                            Intent promptIntent = new Intent(
                                    Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            promptIntent.setData(Uri.parse("package:"
                                    + DOWNLOAD_MANAGER_PACKAGE_NAME));
                            mActivity.startActivity(promptIntent);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                            Intent promptIntent = new Intent(
                                    Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
                            mActivity.startActivity(promptIntent);
                        }
                    }
                }).create();
        dialog.show();
    }
}
