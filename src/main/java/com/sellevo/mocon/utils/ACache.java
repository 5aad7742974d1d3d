package com.sellevo.mocon.utils;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * 带过期时间的小型文件缓存 (应用 cache 目录下 ACache/, 每个 key 一个文件).
 * 文件内容: 第一行为过期时刻 (毫秒, -1 表示不过期), 其后为数据
 */
public class ACache {

    public static final int TIME_HOUR = 60 * 60;
    public static final int TIME_DAY = TIME_HOUR * 24;

    private static final Map<String, ACache> sInstances = new HashMap<>();
    private final File mDir;

    public static ACache get(Context context) {
        return get(new File(context.getCacheDir(), "ACache"));
    }

    public static synchronized ACache get(File dir) {
        ACache cache = sInstances.get(dir.getAbsolutePath());
        if (cache == null) {
            cache = new ACache(dir);
            sInstances.put(dir.getAbsolutePath(), cache);
        }
        return cache;
    }

    private ACache(File dir) {
        mDir = dir;
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    private File file(String key) {
        return new File(mDir, String.valueOf(key.hashCode()));
    }

    /** 保存字符串, saveTime 秒后过期 (<=0 不过期) */
    public synchronized void put(String key, String value, int saveTime) {
        long expire = saveTime > 0 ? System.currentTimeMillis() + saveTime * 1000L : -1;
        try (OutputStream out = new FileOutputStream(file(key))) {
            out.write((expire + "\n" + value).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            file(key).delete();
        }
    }

    public void put(String key, String value) {
        put(key, value, -1);
    }

    public void put(String key, JSONObject value, int saveTime) {
        put(key, value.toString(), saveTime);
    }

    public void put(String key, JSONObject value) {
        put(key, value.toString(), -1);
    }

    /** 读取字符串, 不存在或已过期 (过期的会被删除) 时返回 null */
    public synchronized String getAsString(String key) {
        File f = file(key);
        if (!f.exists()) {
            return null;
        }
        byte[] data = new byte[(int) f.length()];
        try (InputStream in = new FileInputStream(f)) {
            int off = 0, n;
            while (off < data.length && (n = in.read(data, off, data.length - off)) > 0) {
                off += n;
            }
        } catch (IOException e) {
            return null;
        }
        String text = new String(data, StandardCharsets.UTF_8);
        int nl = text.indexOf('\n');
        try {
            long expire = Long.parseLong(text.substring(0, nl));
            if (expire > 0 && System.currentTimeMillis() > expire) {
                f.delete();
                return null;
            }
        } catch (RuntimeException e) {
            f.delete();
            return null;
        }
        return text.substring(nl + 1);
    }

    public JSONObject getAsJSONObject(String key) {
        String text = getAsString(key);
        if (text == null) {
            return null;
        }
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            return null;
        }
    }

    public synchronized boolean remove(String key) {
        return file(key).delete();
    }

    public synchronized void clear() {
        File[] files = mDir.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }
}
