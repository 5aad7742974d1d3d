/*
 * Diagnostic screen that lists device model, memory, CPU, app version, screen size and the
 * live-video settings, followed by the lines of the "thirdpartlib" asset. The text is rebuilt on
 * each resume. Tapping it copies the device type to the clipboard. Bitrate level codes from
 * VideoLiveConfig are turned into display numbers through the lookup tables below.
 */
package com.sellevo.mocon.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sellevo.mocon.R;
import com.sellevo.mocon.core.activity.BaseActivity;
import com.sellevo.mocon.core.utils.AppUpdate;
import com.sellevo.mocon.core.utils.DisplayUtil;
import com.sellevo.mocon.core.utils.SystemUtil;
import com.sellevo.mocon.core.utils.ToastUtil;
import com.sellevo.mocon.settings.DeviceMatchSetting;
import com.sellevo.mocon.utils.VideoLiveConfig;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;

public class BuildInfoActivity extends BaseActivity {
    private TextView mTvBuildInfo;

    /**
     * Video tables indexed by the offset inside each code band: getVQ maps 20–22 to VQ_LOW, 10–12
     * to VQ_MEDIUM and 0–2 to VQ_HIGH.
     */
    private static final int[] VQ_LOW = new int[] { 150, 264, 350 };
    private static final int[] VQ_MEDIUM = new int[] { 512, 800, 1000 };
    private static final int[] VQ_HIGH = new int[] { 1200, 1500, 2000 };
    /**
     * Audio bands run the other way round: 0–1 map to AQ_LOW, 10–11 to AQ_MEDIUM and 20–21 to
     * AQ_HIGH.
     */
    private static final int[] AQ_LOW = new int[] { 18, 24 };
    private static final int[] AQ_MEDIUM = new int[] { 32, 48 };
    private static final int[] AQ_HIGH = new int[] { 96, 128 };
    /**
     * Indexed directly by mEncodingLevel, so only levels 0–4 have an entry.
     */
    private static final String[] VE_HEIGHT = new String[] { "424 * 240", "848 * 480", "960 * 544", "1280 * 720",
            "1920 * 1088" };

    public static void launch(Activity act) {
        act.startActivity(new Intent(act, BuildInfoActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_build_info);
        setTitle("工程信息");

        mTvBuildInfo = (TextView) findViewById(R.id.tv_build_info);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilt on every resume so settings changed elsewhere are shown on return.
        showBuildInfo();
    }

    private void showBuildInfo() {
        VideoLiveConfig videoConfig = VideoLiveConfig.getInstance();
        StringBuilder sb = new StringBuilder();
        // The screen resolution is printed height first, then width.
        sb.append("手机型号:").append(android.os.Build.MANUFACTURER).append(" ").append(android.os.Build.MODEL)
                .append("\n").append("机型:").append(DeviceMatchSetting.getDeviceType()).append("\n")
                .append("最大内存:").append(SystemUtil.getTotalMemSize()).append(" KB\n").append("CPU芯片型号:")
                .append(SystemUtil.getCpuName()).append("\n").append("CPU核数:").append(SystemUtil.getCpuCount())
                .append("\n").append("VersionName:").append(AppUpdate.getAppVersionName(getApplicationContext()))
                .append("\n").append("VersionCode:").append(AppUpdate.getAppVersionCode(getApplicationContext()))
                .append("\n").append("屏幕分辨率:").append(DisplayUtil.getScreenHeight(getApplicationContext()))
                .append(" * ").append(DisplayUtil.getScreenWidth(getApplicationContext())).append("\n").append("预览尺寸:")
                .append(videoConfig.mPreviewSizeStr).append("\n").append("推流尺寸:")
                .append(VE_HEIGHT[videoConfig.mEncodingLevel]).append("\n").append("视频码率:")
                .append(getVQ(videoConfig.mVideoProfile.reqBitrate)).append("\n").append("音频码率:")
                .append(getAQ(videoConfig.mAudioProfile.reqBitrate)).append("\n\n").append("第三方SDK:").append("\n");

        BufferedReader br = null;
        try {
            // Each line of the asset is appended as it is read; a missing asset or a read error is
            // ignored, leaving only the device section.
            br = new BufferedReader(new InputStreamReader(getResources().getAssets().open("thirdpartlib"), "UTF-8"));
            String str;
            while ((str = br.readLine()) != null) {
                sb.append(str).append("\n");
            }
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        } finally {
            // The reader is closed in finally whatever happened, and errors from close are
            // ignored.
            if (null != br) {
                try {
                    br.close();
                } catch (IOException e) {
                }
            }
        }

        mTvBuildInfo.setText(sb.toString());
        // Set again on each resume, replacing the previous listener.
        mTvBuildInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copy("DeviceType", DeviceMatchSetting.getDeviceType(), BuildInfoActivity.this);
                ToastUtil.displayLongToastMsg(BuildInfoActivity.this, "机型已复制到剪贴板");
            }
        });
    }

    /**
     * Example: 21 gives VQ_LOW[1] = 264, 11 gives 800, and any code outside the three bands gives
     * 0.
     */
    private int getVQ(int vq) {
        if (20 <= vq && vq <= 22) {
            return VQ_LOW[vq - 20];
        } else if (10 <= vq && vq <= 12) {
            return VQ_MEDIUM[vq - 10];
        } else if (0 <= vq && vq <= 2) {
            return VQ_HIGH[vq - 0];
        } else
            return 0;
    }

    /**
     * Example: 10 gives AQ_MEDIUM[0] = 32, 21 gives 128, and any other code gives 0.
     */
    private int getAQ(int aq) {
        if (0 <= aq && aq <= 1) {
            return AQ_LOW[aq - 0];
        } else if (10 <= aq && aq <= 11) {
            return AQ_MEDIUM[aq - 10];
        } else if (20 <= aq && aq <= 21) {
            return AQ_HIGH[aq - 20];
        } else
            return 0;
    }

    /**
     * Places the content on the clipboard as plain text under the given label.
     */
    private void copy(String label, String content, Context context) {
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(CLIPBOARD_SERVICE);
        cmb.setPrimaryClip(ClipData.newPlainText(label, content));
    }
}
