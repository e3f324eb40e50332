/*
 * A single process-wide LRU memory cache of thumbnails keyed by file path, with its limit counted
 * in bytes as an eighth of the VM's maximum heap.
 */
package com.soltevia.android.util;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * 小图(缩略图)的内存缓存
 *
 */
public class BitmapCache {

	private static final BitmapCache instance = new BitmapCache();

	private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			// Entries are weighed in bytes to match the limit. With a 256 MB heap the budget is 32
			// MB, and a 200x150 ARGB_8888 thumbnail takes 120000 bytes of it.
			return value.getByteCount();
		}
	};

	public static BitmapCache getInstance() {
		return instance;
	}

	public Bitmap get(String path) {
		return cache.get(path);
	}

	public void put(String path, Bitmap bitmap) {
		cache.put(path, bitmap);
	}

	public void clearCache() {
		cache.evictAll();
	}
}
