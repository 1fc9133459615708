/*
 * Backs every content uri of AUTHORITY with one read-only descriptor and answers the data-side
 * calls with empty results, so the only thing the provider does is open the file.
 */
package com.ixtelix.mobile.providers;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.ixtelix.mobile.data.FulmobConsts;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Hands the external image viewer the galleries' preview image, a file in the app's private
 * storage, read-only and only through the grant that the viewing intent carries. Every uri of
 * this authority names that one file.
 */
public class PreviewProvider extends ContentProvider {

	public static final String AUTHORITY = "com.ixtelix.mobile.preview";

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri p_uri, String p_mode) throws FileNotFoundException {
		// Neither p_uri nor p_mode is consulted, so even a write request gets a read-only
		// descriptor; if the file is absent, open throws FileNotFoundException to the caller.
		return ParcelFileDescriptor.open(new File(getContext().getFilesDir(), FulmobConsts.TEMP_IMAGE_FILENAME), ParcelFileDescriptor.MODE_READ_ONLY);
	}

	@Override
	public String getType(Uri p_uri) {
		return "image/jpg";
	}

	@Override
	public Cursor query(Uri p_uri, String[] p_projection, String p_selection, String[] p_selectionArgs, String p_sortOrder) {
		// No rows are offered: query returns null, and insert, delete and update change nothing
		// and report as much.
		return null;
	}

	@Override
	public Uri insert(Uri p_uri, ContentValues p_values) {
		return null;
	}

	@Override
	public int delete(Uri p_uri, String p_selection, String[] p_selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri p_uri, ContentValues p_values, String p_selection, String[] p_selectionArgs) {
		return 0;
	}
}
