package com.sellevo.mocon.utils;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.sellevo.mocon.core.utils.HBLog;
import com.sellevo.mocon.result.SongResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地媒体查询 (MediaStore)
 */
public class MediaUtils {

    private static final String[] AUDIO_COLUMNS = {
            MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DISPLAY_NAME,
            MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DURATION,
            MediaStore.Audio.Media.SIZE};

    /** 外部存储上的全部音乐, 按标题排序 */
    public static List<SongResult> getAudioList(Context context) {
        List<SongResult> list = new ArrayList<>();
        Cursor c = null;
        try {
            c = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, AUDIO_COLUMNS,
                    MediaStore.Audio.Media.IS_MUSIC + " != 0", null, MediaStore.Audio.Media.TITLE);
            while (c != null && c.moveToNext()) {
                list.add(new SongResult(c.getLong(0), c.getString(1), c.getString(2), c.getString(3),
                        c.getString(4), c.isNull(5) ? -1 : c.getInt(5), c.getLong(6)));
            }
        } catch (RuntimeException e) {
            HBLog.w("MediaUtils", "query audio failed: " + e.getMessage());
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return list;
    }

}
