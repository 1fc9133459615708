/*
 * Stand-in for the LazyList memory cache, written from the app's callers (ImageLoader): bitmaps
 * by id (the full URL), held by soft references so the system can take them back.
 */
package com.fedorvlasov.lazylist;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.HashMap;

public class MemoryCache {

	private final HashMap<String, SoftReference<Bitmap>> _cache = new HashMap<String, SoftReference<Bitmap>>();

	public MemoryCache() {
	}

	/**
	 * The bitmap for this id, or null if there is none.
	 */
	public synchronized Bitmap get(String id) {
		SoftReference<Bitmap> ref = _cache.get(id);
		return ref == null ? null : ref.get();
	}

	public synchronized void put(String id, Bitmap bitmap) {
		if (bitmap == null)
			_cache.remove(id);
		else
			_cache.put(id, new SoftReference<Bitmap>(bitmap));
	}

	public synchronized void clear() {
		_cache.clear();
	}
}
