package com.sellevo.mocon.core.utils;

import android.icu.text.Transliterator;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.Locale;

/**
 * 生成 PinyinUtils 使用的拼音库文件: 从 '一'(U+4E00) 到 '龥'(U+9FA5) 每个汉字一条,
 * 每条 6 个字符 (小写无声调拼音, 右侧补空格; 无拼音为 "none").
 * 拼音由平台 ICU 的 Han-Latin 转换得到
 */
public class PinyinLibrary {

    private static final String TAG = "PinyinLibrary";
    private static final char FIRST = '\u4E00', LAST = '\u9FA5';
    private static final int ENTRY = 6;

    public boolean createPinyinLibrary() {
        File file = new File(PinyinUtils.PINYIN_LIBRARY_PATH + PinyinUtils.FILENAME);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            HBLog.e(TAG, "can not create " + dir);
            return false;
        }
        Transliterator han = Transliterator.getInstance("Han-Latin; Latin-ASCII");
        try (Writer out = new FileWriter(file)) {
            StringBuilder entry = new StringBuilder(ENTRY);
            for (char c = FIRST; c <= LAST; c++) {
                String py = han.transliterate(String.valueOf(c)).trim().toLowerCase(Locale.US);
                if (py.isEmpty() || !py.matches("[a-z]+")) {
                    py = "none";
                }
                entry.setLength(0);
                entry.append(py.length() > ENTRY ? py.substring(0, ENTRY) : py);
                while (entry.length() < ENTRY) {
                    entry.append(' ');
                }
                out.write(entry.toString());
            }
            return true;
        } catch (IOException e) {
            HBLog.e(TAG, "write pinyin library failed: " + e.getMessage());
            file.delete();
            return false;
        }
    }
}
