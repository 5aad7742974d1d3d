package com.sellevo.mocon.core.utils;

import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 文件工具
 */
public class FileUtil {

    /** 本应用在外部存储上的输出目录 */
    public static final String OUTGOING_DIR = "Mocon";

    /** 文件存在则删除, 返回是否删除了文件 */
    public static boolean deleteIfExists(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        return file.exists() && file.delete();
    }

    /** 递归删除文件或目录 */
    public static boolean deleteAll(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        File[] children = file.isDirectory() ? file.listFiles() : null;
        if (children != null) {
            for (File child : children) {
                deleteAll(child);
            }
        }
        return file.delete();
    }

    /** 新的视频输出路径 (.mp4) */
    public static String newOutgoingFilePath() {
        return newOutgoingFile(".mp4");
    }

    /** 新的图片输出路径 (.jpg) */
    public static String newOutgoingFilePathForImage() {
        return newOutgoingFile(".jpg");
    }

    private static String newOutgoingFile(String suffix) {
        File dir = new File(Environment.getExternalStorageDirectory(), OUTGOING_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String name = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
        return new File(dir, name + suffix).getAbsolutePath();
    }
}
