// Stand-in for the com.will.photobrowser helper library: the folder where saved photos go.
package com.will.photobrowser.storage;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class PhotoStoragePath {

    /** The app's external Pictures folder, or Pictures under its files folder when there is no external storage. */
    public File getStoragePath(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(context.getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        dir.mkdirs();
        return dir;
    }
}
