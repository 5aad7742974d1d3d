// Stand-in for the com.will.network helper library: a two-level image cache (memory LRU, then files in the
// app's cache dir, trimmed oldest first) behind a Volley ImageLoader.
package com.will.network.images;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.android.volley.toolbox.ImageLoader;
import com.will.network.RequestManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Comparator;

public class ImageCacheManager implements ImageLoader.ImageCache {
    private static final ImageCacheManager sInstance = new ImageCacheManager();
    private ImageLruMemoryCache mMemory;
    private File mDir;
    private long mDiskSize;
    private Bitmap.CompressFormat mFormat;
    private int mQuality;
    private ImageLoader mLoader;

    public static ImageCacheManager getInstance() {
        return sInstance;
    }

    /** @param uniqueName names this cache; memSizeKb in kilobytes; diskSize in bytes */
    public synchronized void init(Context context, String uniqueName, int memSizeKb, int diskSize,
            Bitmap.CompressFormat format, int quality) {
        mMemory = new ImageLruMemoryCache(memSizeKb);
        mDir = new File(context.getCacheDir(), "images_" + Integer.toHexString(String.valueOf(uniqueName).hashCode()));
        mDir.mkdirs();
        mDiskSize = diskSize;
        mFormat = format;
        mQuality = quality;
    }

    public synchronized ImageLoader getImageLoader() {
        if (mLoader == null) {
            mLoader = new ImageLoader(RequestManager.getInstance().getRequestQueue(), this);
        }
        return mLoader;
    }

    @Override
    public synchronized Bitmap getBitmap(String url) {
        File file = file(url);
        Bitmap bitmap = mMemory.get(url);
        if (bitmap == null && file.isFile()) {
            bitmap = BitmapFactory.decodeFile(file.getPath());
            if (bitmap != null) {
                mMemory.put(url, bitmap);
                file.setLastModified(System.currentTimeMillis());
            }
        }
        return bitmap;
    }

    @Override
    public synchronized void putBitmap(String url, Bitmap bitmap) {
        mMemory.put(url, bitmap);
        try (OutputStream out = new FileOutputStream(file(url))) {
            bitmap.compress(mFormat, mQuality, out);
        } catch (IOException e) {
            return;
        }
        File[] files = mDir.listFiles();
        long total = 0;
        for (File f : files) total += f.length();
        Arrays.sort(files, Comparator.comparingLong(File::lastModified));
        for (int i = 0; total > mDiskSize && i < files.length; i++) {
            total -= files[i].length();
            files[i].delete();
        }
    }

    private File file(String url) {
        if (mMemory == null) {
            throw new IllegalStateException("ImageCacheManager.init(..) has not been called");
        }
        return new File(mDir, Integer.toHexString(url.hashCode()) + "_" + url.length());
    }
}
