package com.belrimex.util;

import java.io.File;

/** The application's own disk cache folder. */
public class ACache {
	private final File dir;

	public ACache(File dir) {
		this.dir = dir;
		dir.mkdirs();
	}

	/** Deletes everything the cache holds. */
	public void clear() {
		File[] files = dir.listFiles();
		if (files != null) {
			for (File file : files) {
				FileUtils.delFile(file);
			}
		}
	}
}
