package com.sellevo.mocon.core.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片解码、缩放、压缩
 */
public class BitmapUtil {

    private static final String TAG = "BitmapUtil";
    /** 头像缩放后的最大边长 */
    public static final int AVATAR_SIZE = 320;

    /** 按目标宽高采样解码本地图片, 文件不存在或解码失败时返回 null */
    public static Bitmap getImage(String path, int width, int height) {
        if (path == null || !new File(path).exists()) {
            return null;
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        opts.inSampleSize = sampleSize(opts.outWidth, opts.outHeight, width, height);
        opts.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, opts);
    }

    private static int sampleSize(int w, int h, int reqW, int reqH) {
        int size = 1;
        if (reqW <= 0 || reqH <= 0) {
            return size;
        }
        while (w / (size * 2) >= reqW && h / (size * 2) >= reqH) {
            size *= 2;
        }
        return size;
    }

    /** 把图片缩放到宽不超过 maxWidth, 存为临时 jpg, 返回其路径; 失败返回 null */
    public static String scalePictureBitmap(String path, int maxWidth) {
        Bitmap src = getImage(path, maxWidth, 1);
        if (src == null) {
            return null;
        }
        Bitmap scaled = scaleToWidth(src, maxWidth);
        return saveTemp(scaled, 85);
    }

    /** 头像: 缩放到 AVATAR_SIZE 以内, 返回临时文件路径; 失败返回 null */
    public static String scalePictureBitmapForAvatar(String path) {
        Bitmap src = getImage(path, AVATAR_SIZE, AVATAR_SIZE);
        if (src == null) {
            return null;
        }
        float scale = Math.min(1f, (float) AVATAR_SIZE / Math.max(src.getWidth(), src.getHeight()));
        Bitmap scaled = scale < 1f ? Bitmap.createScaledBitmap(src,
                Math.max(1, Math.round(src.getWidth() * scale)), Math.max(1, Math.round(src.getHeight() * scale)), true) : src;
        return saveTemp(scaled, 90);
    }

    private static Bitmap scaleToWidth(Bitmap src, int maxWidth) {
        if (maxWidth <= 0 || src.getWidth() <= maxWidth) {
            return src;
        }
        int h = Math.max(1, Math.round(src.getHeight() * (float) maxWidth / src.getWidth()));
        return Bitmap.createScaledBitmap(src, maxWidth, h, true);
    }

    private static String saveTemp(Bitmap bmp, int quality) {
        FileOutputStream out = null;
        try {
            File file = File.createTempFile("mocon_img_", ".jpg");
            out = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.JPEG, quality, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            HBLog.e(TAG, "save scaled picture failed: " + e.getMessage());
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /** 压缩为不超过 maxBytes 字节的 jpg 数据; 图片无法解码时返回 null */
    public static byte[] compressImageToSpecifiedSize(String path, int maxBytes) {
        Bitmap bmp = getImage(path, 1920, 1920);
        if (bmp == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 95;
        bmp.compress(Bitmap.CompressFormat.JPEG, quality, out);
        while (out.size() > maxBytes) {
            out.reset();
            if (quality > 30) {
                quality -= 10;
            } else {
                if (bmp.getWidth() < 64 || bmp.getHeight() < 64) {
                    bmp.compress(Bitmap.CompressFormat.JPEG, quality, out);
                    break;
                }
                Matrix m = new Matrix();
                m.postScale(0.7f, 0.7f);
                bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), m, true);
            }
            bmp.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        return out.toByteArray();
    }

    /** 居中裁成直径为 diameter 的圆形图 */
    public static Bitmap circleBitmap(Bitmap src, int diameter) {
        if (src == null || diameter <= 0) {
            return src;
        }
        Bitmap out = Bitmap.createBitmap(diameter, diameter, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        BitmapShader shader = new BitmapShader(src, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        float scale = (float) diameter / Math.min(src.getWidth(), src.getHeight());
        Matrix m = new Matrix();
        m.setScale(scale, scale);
        m.postTranslate((diameter - src.getWidth() * scale) / 2f, (diameter - src.getHeight() * scale) / 2f);
        shader.setLocalMatrix(m);
        paint.setShader(shader);
        canvas.drawCircle(diameter / 2f, diameter / 2f, diameter / 2f, paint);
        return out;
    }
}
