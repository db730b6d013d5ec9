package com.norvavel.b12.helper;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

/**
 * The process-wide image cache held in Cache.imageCache: bitmaps by key, within an eighth of the
 * memory the VM may use, the least recently used ones dropped first.
 */
public class CacheHelper extends LruCache<String, Bitmap> {

	public CacheHelper() {
		super((int) (Runtime.getRuntime().maxMemory() / 1024 / 8));
	}

	@Override
	protected int sizeOf(String key, Bitmap bitmap) {
		// Measured in kilobytes, as the maximum is.
		return bitmap.getByteCount() / 1024;
	}
}
