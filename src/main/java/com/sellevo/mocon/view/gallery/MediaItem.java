/*
 * Holds one gallery entry: its thumbnail and original paths, checked state, duration with its
 * mm:ss text, size and view type. It can be written to and rebuilt from a Parcel, and the
 * constructor reads fields in the order writeToParcel writes them.
 */
package com.sellevo.mocon.view.gallery;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class MediaItem implements Parcelable {
    public String thumbnailsUri;
    public String origUri;
    public boolean isChecked = false;
    private int duration = 0;
    public int width = 0;
    public int height = 0;
    public String formatDuration;

    /**
     * A shared formatter set to UTC in the static block, so a millisecond count formats as elapsed
     * time with no local offset.
     */
    private static final SimpleDateFormat SIMPLE_DATE_FORMAT = new SimpleDateFormat("mm:ss");

    static {
        SIMPLE_DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    /**
     * The adapter treats 1 at position 0 as the camera entry and 2 as a plain picture.
     */
    public int viewType = 0;

    public MediaItem() {
    }

    /**
     * Reads in the same order writeToParcel writes; changing one order without the other misreads
     * every later field.
     */
    protected MediaItem(Parcel in) {
        thumbnailsUri = in.readString();
        origUri = in.readString();
        isChecked = in.readByte() != 0;
        duration = in.readInt();
        formatDuration = in.readString();
        viewType = in.readInt();
    }

    /**
     * @return 获取item的url
     */
    public String getMediaUrl() {
        String result;
        if (null != thumbnailsUri) {
            /** 缩略图有 直接用缩略图 **/
            result = thumbnailsUri;
        } else if (null != origUri) {
            result = origUri;
        } else {
            return "";
        }

        return "file:///" + result;
    }

    /**
     * Makes the same choice as getMediaUrl without the scheme, and returns an empty string when
     * both paths are null.
     */
    public String getMediaUrlNoSchema() {
        String result;
        if (null != thumbnailsUri) {
            /** 缩略图有 直接用缩略图 **/
            result = thumbnailsUri;
        } else if (null != origUri) {
            result = origUri;
        } else {
            result = "";
        }
        return result;
    }

    public void setDuration(int duration) {
        this.duration = duration;
        // Durations under one second show as one second, so 400 ms gives 00:01 and 65000 ms gives
        // 01:05. Hours are not shown, so 3665000 ms also gives 01:05.
        final int fixDuration = duration < 1000 ? 1000 : duration;
        final Date date = new Date(fixDuration);
        formatDuration = MediaItem.SIMPLE_DATE_FORMAT.format(date);
    }

    public int getDuration() {
        return duration;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(thumbnailsUri);
        dest.writeString(origUri);
        dest.writeByte(isChecked ? (byte) 1 : (byte) 0);
        dest.writeInt(duration);
        dest.writeString(formatDuration);
        dest.writeInt(viewType);
    }

    public static final Parcelable.Creator<MediaItem> CREATOR = new Parcelable.Creator<MediaItem>() {
        @Override
        public MediaItem createFromParcel(Parcel source) {
            return new MediaItem(source);
        }

        @Override
        public MediaItem[] newArray(int size) {
            return new MediaItem[size];
        }
    };
}
