/*
 * Saves images as JPEG files in the folder given by PhotoStoragePath, either from a Bitmap in
 * memory or by loading a path string with Glide at original size. Both routes end in the private
 * saveBitmap, which writes the file, optionally asks the media scanner to index it and shows a
 * toast, then reports the absolute path to the listener set through setListener. The Glide route
 * is asynchronous and returns nothing, so its result arrives only through the listener. The Bitmap
 * route also returns the path, or null when writing fails.
 */
package com.sellevo.mocon.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.will.photobrowser.storage.PhotoStoragePath;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class PhotoSaveUtil {

	/**
	 * Optional; set through the chainable setListener and called after each successful save.
	 */
	private OnPhotoSaveListener mListener = null;
	
	public interface OnPhotoSaveListener {
		public void onPhotoSaved(String localPath);
	}
	
	public PhotoSaveUtil setListener(OnPhotoSaveListener listener) {
		mListener = listener;
		return this;
	}
	
	public String saveBitmap(Context context, Bitmap bitmap, boolean bToast) {
		File folder = new PhotoStoragePath().getStoragePath(context);
		// Names the file after the current time in milliseconds, e.g. "/<millis>.jpg";
		// File(folder, name) joins it under the folder.
		String fileName = File.separator + System.currentTimeMillis() + ".jpg";
		String filePath = saveBitmap(context, folder, fileName, bitmap, bToast);
		return filePath;
	}
	
	public void save(Context context, String orignalPath, boolean bToast) {
		saveInternal(context, orignalPath, null, bToast);
	}

	public void save(Context context, String orignalPath, String destFileName, boolean bToast) {
		saveInternal(context, orignalPath, destFileName, bToast);
	}
	
	private void saveInternal(final Context context, String orignalPath, String destFileName, final boolean bToast) {
		final File folder = new PhotoStoragePath().getStoragePath(context);
		final String fileName;
		if (destFileName == null) {
			fileName = File.separator + System.currentTimeMillis() + ".jpg";
		} else {
			// ".jpg" is always appended, so the caller passes a bare name: "cover" becomes
			// "/cover.jpg".
			fileName = File.separator + destFileName + ".jpg";
		}
		
		// Loads through the application context with SIZE_ORIGINAL, so the bitmap keeps full
		// resolution. The file is written only when Glide delivers the resource.
		Glide.with(context.getApplicationContext()).load(orignalPath).asBitmap().override(Target.SIZE_ORIGINAL,
				Target.SIZE_ORIGINAL).into(new SimpleTarget<Bitmap>() {
			@Override
			public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
				saveBitmap(context, folder, fileName, resource, bToast);
			}
		});
	}
	
	private File getStoragePath(Context context) {
    	String eStorageDir = Environment.getExternalStorageDirectory()
                .toString()
                + File.separator
                + "mocon";
        File folder = new File(eStorageDir);

        if (!folder.exists()) {
            folder.mkdir();
        }
        return folder;
    }

	private String saveBitmap(Context context, File folder, String fileName, Bitmap bitmap, boolean bToast) {
		String localPath = null;

		File file = new File(folder, fileName);
		// An existing file of the same name is reused, and FileOutputStream then overwrites its
		// contents.
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
				return localPath;
			}
		}

		FileOutputStream outputStream = null;
		try {
			outputStream = new FileOutputStream(file);
			// Quality 100 is the maximum JPEG quality.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			// A failure to open or close the stream returns null and skips the scan, the toast and
			// the listener.
			return localPath;
		} finally {
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
					return localPath;
				}
			}
		}

		// The media scan runs only together with the toast, so a save with bToast false is not
		// indexed here.
		if (bToast) {
			scanFile(context, file);

			Toast.makeText(context, "照片已保存，请到相册里查看！", Toast.LENGTH_SHORT).show();
		}

		localPath = file.getAbsolutePath();

		if (mListener != null) {
			mListener.onPhotoSaved(localPath);
		}

		return localPath;
    }

	/**
	 * Broadcasts ACTION_MEDIA_SCANNER_SCAN_FILE with a file Uri so the gallery can pick up the new
	 * image.
	 */
	private void scanFile(Context context, File file) {
        Intent scannerIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(file);
        scannerIntent.setData(uri);
        context.sendBroadcast(scannerIntent);
    }
}
