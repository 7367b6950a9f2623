package com.belrimex.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.belrimex.constant.BaseConstants;

import java.io.File;

public class ImageUtils {

	/** A new file in the image folder for the camera to write. */
	public static String getCameraFileName() {
		File dir = new File(BaseConstants.CACHE_SAVE_IMG_PATH);
		dir.mkdirs();
		return new File(dir, "camera_" + System.currentTimeMillis() + ".jpg").getPath();
	}

	/** The file path behind a picked image; the uri's own text when it names no file. */
	public static String getAbsoluteImagePath(Context context, Uri uri) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor cursor = context.getContentResolver().query(uri,
				new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor != null) {
			try {
				if (cursor.moveToFirst() && cursor.getString(0) != null) {
					return cursor.getString(0);
				}
			} finally {
				cursor.close();
			}
		}
		return uri.toString();
	}

	public static boolean IsImageFileExist(String path) {
		return new File(path).exists();
	}

	/** The image of a local file; null for anything else. */
	public static Bitmap getBitmapByPath(String path) {
		return BitmapFactory.decodeFile(path);
	}
}
