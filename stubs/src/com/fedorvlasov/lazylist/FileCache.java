/*
 * Stand-in for the LazyList file cache, written from the app's callers (ImageLoader,
 * ImageItemLoader, FulmobApplication): one file per URL in a folder of the app's cache folder.
 */
package com.fedorvlasov.lazylist;

import android.content.Context;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class FileCache {

	/** Files not written for this long are removed by clean(). */
	private static final long MAX_AGE = 7L * 24 * 60 * 60 * 1000;

	private final File _cacheDir;

	public FileCache(Context context) {
		_cacheDir = new File(context.getCacheDir(), "lazylist");
		_cacheDir.mkdirs();
	}

	/**
	 * The cache file for this URL, always the same one. It need not exist yet.
	 */
	public File getFile(String url) {
		_cacheDir.mkdirs();
		return new File(_cacheDir, name(url));
	}

	/**
	 * Deletes every cached file.
	 */
	public void clear() {
		File[] files = _cacheDir.listFiles();
		if (files == null)
			return;
		for (File f : files)
			f.delete();
	}

	/**
	 * Deletes the cached files older than MAX_AGE.
	 */
	public void clean() {
		File[] files = _cacheDir.listFiles();
		if (files == null)
			return;
		long oldest = System.currentTimeMillis() - MAX_AGE;
		for (File f : files) {
			if (f.lastModified() < oldest)
				f.delete();
		}
	}

	private static String name(String url) {
		try {
			byte[] digest = MessageDigest.getInstance("SHA-1").digest(
					url.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest)
				sb.append(String.format("%02x", b));
			return sb.toString();
		} catch (Exception e) {
			// Files are named by the SHA-1 hex of the URL here; LazyList's FileCache names each
			// file by url.hashCode(), as only this fallback does.
			return String.valueOf(url.hashCode());
		}
	}
}
