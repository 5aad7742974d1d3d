package com.sellevo.mocon.core.utils;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * 设备信息与能力检查
 */
public class SystemUtil {

    public static int getCpuCount() {
        return Runtime.getRuntime().availableProcessors();
    }

    /** CPU 型号 (/proc/cpuinfo 的 Hardware 或 model name 行), 读不到时为 Build.HARDWARE */
    public static String getCpuName() {
        String name = readProcValue("/proc/cpuinfo", "Hardware");
        if (name == null) {
            name = readProcValue("/proc/cpuinfo", "model name");
        }
        return name != null ? name : Build.HARDWARE;
    }

    /** 总内存 (KB) */
    public static long getTotalMemSize() {
        String total = readProcValue("/proc/meminfo", "MemTotal");
        if (total != null) {
            try {
                return Long.parseLong(total.replaceAll("[^0-9]", ""));
            } catch (NumberFormatException ignored) {
            }
        }
        return Runtime.getRuntime().maxMemory() / 1024;
    }

    private static String readProcValue(String file, String key) {
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            String line;
            while ((line = reader.readLine()) != null) {
                int colon = line.indexOf(':');
                if (colon > 0 && line.substring(0, colon).trim().equals(key)) {
                    return line.substring(colon + 1).trim();
                }
            }
        } catch (IOException ignored) {
        }
        return null;
    }

    /** 前置/后置摄像头能否打开 */
    @SuppressWarnings("deprecation")
    public static boolean isCameraAvailable(boolean front) {
        int facing = front ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing != facing) {
                continue;
            }
            Camera camera = null;
            try {
                camera = Camera.open(i);
                return camera != null;
            } catch (RuntimeException e) {
                return false;
            } finally {
                if (camera != null) {
                    camera.release();
                }
            }
        }
        return false;
    }

    /** 是否有录音权限 */
    public static boolean isAudioRecordAvailable(Context context) {
        return context.checkPermission(Manifest.permission.RECORD_AUDIO, android.os.Process.myPid(),
                android.os.Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }

    /** 本进程是否在前台 */
    public static boolean isAppOnForeground() {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(info);
        return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
    }
}
