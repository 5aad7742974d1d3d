// Stand-in for TuSDK (org.lasque.tusdk.core.TuSdkResult): the picture a component produced.
package org.lasque.tusdk.core;

import android.graphics.Bitmap;

import org.lasque.tusdk.core.struct.ImageSqlInfo;

import java.io.File;

public class TuSdkResult {
    public Bitmap image;
    public File imageFile;
    public ImageSqlInfo imageSqlInfo;

    @Override
    public String toString() {
        return "TuSdkResult{imageFile=" + imageFile + ", image=" + image + ", imageSqlInfo=" + imageSqlInfo + "}";
    }
}
