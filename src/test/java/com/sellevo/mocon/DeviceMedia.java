package com.sellevo.mocon;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;

import com.sellevo.mocon.view.gallery.MediaPickerActivity;
import com.yalantis.ucrop.UCropActivity;

import static org.robolectric.Shadows.shadowOf;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * The device's shared storage as the media picker sees it: files put on external storage and entered in a
 * MediaStore (a content provider for the "media" authority over SQLite, with the images, video and thumbnail
 * tables the picker queries), storage mounted and the read permission granted.
 */
public final class DeviceMedia {

    private DeviceMedia() {
    }

    /** Mounts storage, grants the read permission and installs an empty MediaStore; call before the picker opens. */
    public static void install() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(AppDriver.app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Robolectric.setupContentProvider(Provider.class, MediaStore.AUTHORITY);
    }

    /** A w x h JPEG photo on external storage, entered in the MediaStore; returns its path. */
    public static String putPhoto(String name, int w, int h) {
        File f = jpeg(name, w, h);
        ContentValues v = new ContentValues();
        v.put(MediaStore.Images.Media.DATA, f.getAbsolutePath());
        v.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        v.put(MediaStore.Images.Media.DATE_MODIFIED, System.currentTimeMillis() / 1000);
        AppDriver.app().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
        return f.getAbsolutePath();
    }

    /**
     * Answers the avatar picker that the screen has just opened (MediaPickerActivity.pickUserAvatar) as a person does:
     * taps the first photo, lets the crop screen (the uCrop stand-in) crop it and hands each screen's answer back.
     */
    public static void pickAvatar(Activity screen) {
        MediaPickerActivity picker = AppDriver.next(MediaPickerActivity.class);
        RecyclerView photos = picker.findViewById(R.id.gallery_rv);
        AppDriver.await(() -> photos.getAdapter().getItemCount() > 1); // the camera entry, then the photos
        AppDriver.idleFor(100);
        photos.getChildAt(1).performClick();
        AppDriver.returnResult(AppDriver.next(UCropActivity.class), picker);
        AppDriver.returnResult(picker, screen);
    }

    /** An mp4 file of the given length with a JPEG thumbnail, both entered in the MediaStore; returns its path. */
    public static String putVideo(String name, int durationMs, byte[] bytes) {
        File f = new File(Environment.getExternalStorageDirectory(), name);
        write(f, bytes);
        ContentValues v = new ContentValues();
        v.put(MediaStore.Video.Media.DATA, f.getAbsolutePath());
        v.put(MediaStore.Video.Media.DISPLAY_NAME, name);
        v.put(MediaStore.Video.Media.SIZE, bytes.length);
        v.put(MediaStore.Video.Media.DURATION, durationMs);
        v.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        v.put(MediaStore.Video.Media.DATE_MODIFIED, System.currentTimeMillis() / 1000);
        Uri uri = AppDriver.app().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, v);
        File thumb = jpeg(name + ".thumb.jpg", 320, 180);
        ContentValues t = new ContentValues();
        t.put(MediaStore.Video.Thumbnails.VIDEO_ID, Long.parseLong(uri.getLastPathSegment()));
        t.put(MediaStore.Video.Thumbnails.KIND, MediaStore.Video.Thumbnails.MICRO_KIND);
        t.put(MediaStore.Video.Thumbnails.DATA, thumb.getAbsolutePath());
        AppDriver.app().getContentResolver().insert(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, t);
        return f.getAbsolutePath();
    }

    private static File jpeg(String name, int w, int h) {
        File f = new File(Environment.getExternalStorageDirectory(), name);
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(name.hashCode() & 0xffffff));
        g.fillRect(0, 0, w, h);
        g.dispose();
        try {
            f.getParentFile().mkdirs();
            ImageIO.write(img, "jpg", f);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return f;
    }

    private static void write(File f, byte[] b) {
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(b);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** content://media/external/{images|video}/{media|thumbnails}, one SQLite table each. */
    public static class Provider extends ContentProvider {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("create table images_media (_id integer primary key, _data text, mime_type text, date_modified integer)");
            db.execSQL("create table images_thumbnails (_id integer primary key, image_id integer, kind integer, _data text)");
            db.execSQL("create table video_media (_id integer primary key, _display_name text, _data text, _size integer,"
                    + " duration integer, mime_type text, date_modified integer)");
            db.execSQL("create table video_thumbnails (_id integer primary key, video_id integer, kind integer, _data text)");
            return true;
        }

        private static String table(Uri uri) {
            // external/images/media[/id]
            return uri.getPathSegments().get(1) + "_" + uri.getPathSegments().get(2);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            if (uri.getPathSegments().size() < 3) return null;
            return db.query(table(uri), projection, selection, args, null, null, order);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return Uri.withAppendedPath(uri, "" + db.insert(table(uri), null, values));
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return db.delete(table(uri), selection, args);
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return db.update(table(uri), values, selection, args);
        }
    }
}
