package com.sellevo.mocon.utils;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.sellevo.mocon.view.gallery.KPhotoViewActivity;

import java.util.ArrayList;

/**
 * 大图浏览 (KPhotoViewActivity)
 */
public class PhotoUtils {

    public static void browse(Activity activity, String url) {
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }
        ArrayList<String> urls = new ArrayList<>();
        urls.add(url);
        browse(activity, urls, 0);
    }

    public static void browse(Activity activity, ArrayList<String> urls, int index) {
        if (activity == null || urls == null || urls.isEmpty()) {
            return;
        }
        Intent intent = new Intent(activity, KPhotoViewActivity.class);
        intent.putStringArrayListExtra(KPhotoViewActivity.ARG_URLS, urls);
        intent.putExtra(KPhotoViewActivity.ARG_CURRENT_INDEX, Math.max(0, Math.min(index, urls.size() - 1)));
        activity.startActivity(intent);
    }
}
