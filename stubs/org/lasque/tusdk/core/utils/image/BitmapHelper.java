// Stand-in for TuSDK (org.lasque.tusdk.core.utils.image.BitmapHelper): load, crop, round and save bitmaps.
package org.lasque.tusdk.core.utils.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import org.lasque.tusdk.core.struct.ImageSqlInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapHelper {
    public static Bitmap getBitmap(ImageSqlInfo info) {
        return info == null || info.path == null ? null : BitmapFactory.decodeFile(info.path);
    }

    /** The centre part of the bitmap with width/height = ratio. */
    public static Bitmap imageCorp(Bitmap bitmap, float ratio) {
        if (bitmap == null || ratio <= 0) return bitmap;
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int cw = Math.min(w, Math.round(h * ratio)), ch = Math.min(h, Math.round(cw / ratio));
        if (cw == w && ch == h) return bitmap;
        return Bitmap.createBitmap(bitmap, (w - cw) / 2, (h - ch) / 2, cw, ch);
    }

    /** The bitmap with corners rounded by roundPx (half the size or more gives a circle or oval). */
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, float roundPx) {
        if (bitmap == null) return null;
        Bitmap out = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        float r = Math.min(roundPx, Math.min(bitmap.getWidth(), bitmap.getHeight()) / 2f);
        new Canvas(out).drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), r, r, paint);
        return out;
    }

    /** Writes the bitmap as JPEG; false when it could not. */
    public static boolean saveBitmap(File file, Bitmap bitmap, int quality) {
        if (file == null || bitmap == null) return false;
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (IOException e) {
            return false;
        }
    }
}
