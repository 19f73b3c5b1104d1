package net.selsavan.eisdigital.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Resolves a picked Uri to a file-system path. Returns null when the Uri has no path, and throws
 * IllegalArgumentException when its provider has no data column; callers then copy the content
 * through FileUtility.
 */
public class FilePath {

	public static String getPath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		if ("content".equalsIgnoreCase(uri.getScheme())) {
			Cursor cursor = context.getContentResolver().query(uri,
					new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
			if (cursor == null) {
				return null;
			}
			try {
				int index = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
				if (cursor.moveToFirst()) {
					return cursor.getString(index);
				}
			} finally {
				cursor.close();
			}
		}
		return null;
	}
}
