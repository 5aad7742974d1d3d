// Stand-in for the com.will.network helper library: an LRU memory cache of bitmaps, sized in kilobytes.
package com.will.network.images;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

public class ImageLruMemoryCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

    public ImageLruMemoryCache(int maxSizeKb) {
        super(Math.max(1, maxSizeKb));
    }

    /** An eighth of the heap the VM allows, in kilobytes. */
    public static int getDefaultLruCacheSize() {
        return (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
    }

    @Override
    protected int sizeOf(String key, Bitmap bitmap) {
        return Math.max(1, bitmap.getByteCount() / 1024);
    }

    @Override
    public Bitmap getBitmap(String url) {
        return get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        put(url, bitmap);
    }
}
