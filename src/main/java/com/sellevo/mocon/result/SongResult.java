package com.sellevo.mocon.result;

import java.io.Serializable;

/**
 * 本地音乐文件
 */
public class SongResult implements Serializable {

    private long id;
    private String title;
    private String displayName;
    private String artist;
    private String path;
    /** 时长 (毫秒), 未知为 -1 */
    private int duration = -1;
    private long size;

    public SongResult() {
    }

    public SongResult(long id, String title, String displayName, String artist, String path, int duration, long size) {
        this.id = id;
        this.title = title;
        this.displayName = displayName;
        this.artist = artist;
        this.path = path;
        this.duration = duration;
        this.size = size;
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getArtist() {
        return artist;
    }

    public String getPath() {
        return path;
    }

    public int getDuration() {
        return duration;
    }

    public long getSize() {
        return size;
    }
}
