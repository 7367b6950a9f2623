package com.belrimex.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.belrimex.constant.BaseConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

	/** Deletes a file, or a folder with all it holds. */
	public static boolean delFile(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delFile(child);
			}
		}
		return file.delete();
	}

	/**
	 * Writes a JPEG copy of the image, scaled down until it fits BaseConstants.FILE_IMAGE_MAXSIZE,
	 * into the image folder; null when the file is no image.
	 */
	public static File compressImg(File source) throws IOException {
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(source.getPath(), bounds);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 1;
		while ((long) (bounds.outWidth / options.inSampleSize) * (bounds.outHeight / options.inSampleSize) * 4
				> BaseConstants.FILE_IMAGE_MAXSIZE * 4) {
			options.inSampleSize *= 2;
		}
		Bitmap bitmap = BitmapFactory.decodeFile(source.getPath(), options);
		if (bitmap == null) {
			return null;
		}
		File target = new File(BaseConstants.CACHE_SAVE_IMG_PATH, "compress_" + source.getName());
		target.getParentFile().mkdirs();
		OutputStream out = new FileOutputStream(target);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		} finally {
			out.close();
		}
		return target;
	}

	/** Copies the stream into the file, making its folder when missing. */
	public static void writeTextFile(File file, InputStream in) throws IOException {
		file.getParentFile().mkdirs();
		OutputStream out = new FileOutputStream(file);
		try {
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
		} finally {
			out.close();
			in.close();
		}
	}
}
