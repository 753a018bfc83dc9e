/*
 * Serves files bundled in the app's assets to other apps through content URIs, with every item
 * reported as a JPEG image. The URI path, minus its leading slash, is used as the asset name. Both
 * open methods pass that name to AssetManager.openFd, and query returns one row describing the
 * asset. The insert, update and delete methods change nothing. onCreate must run before any other
 * call, because it sets the asset manager they all use.
 */
package com.mivorio.dev706158.app769221;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {
	/**
	 * Returned by getType and placed in every query row, whatever the asset actually contains.
	 */
	private static final String IMAGE_TYPE = "image/jpeg";

	/**
	 * Builds the message for each FileNotFoundException thrown here from a string resource that
	 * includes the URI.
	 */
	private static String unableToOpenMessage(Uri uri) {
	    return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
	}
	
	/**
	 * Assigned once in onCreate and read by both open methods and by query.
	 */
	private AssetManager assets;
	
	@Override
	public int delete(Uri uri, String where, String[] whereArgs) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return IMAGE_TYPE;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public boolean onCreate() {
		Context context = getContext();
		assets = context.getAssets();
		return true;
	}

	@Override
	public AssetFileDescriptor openAssetFile(Uri uri, String modeStr)
	        throws FileNotFoundException {
	    // For example, a path of "/photos/a.jpg" becomes the asset name "photos/a.jpg".
	    String assetPath = uri.getPath().substring(1);
	    if (assetPath == null) {
	        throw new FileNotFoundException(unableToOpenMessage(uri));
	    }
	    try {
	        return assets.openFd(assetPath);
	    } catch (IOException ignore) {
	        throw new FileNotFoundException(unableToOpenMessage(uri));
	    }
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String modeStr) {
		return null;
	}

	@Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts)
            throws FileNotFoundException {
        // Uses the same lookup as openAssetFile; the MIME filter and options are ignored.
        String assetPath = uri.getPath().substring(1);
        if (assetPath == null) {
            throw new FileNotFoundException(unableToOpenMessage(uri));
        }
        try {
            return assets.openFd(assetPath);
        } catch (IOException ignore) {
            throw new FileNotFoundException(unableToOpenMessage(uri));
        }
    }

	@Override
	public Cursor query(Uri uri, String[] columns, String where, String[] whereArgs, String sort) {
		String path = uri.getPath().substring(1);
		// Stays 0 if the asset cannot be opened or has zero length.
		long size = 0;
		if (path != null) {
			try {
				AssetFileDescriptor afd = assets.openFd(path);
				if (afd != null) {
					size = afd.getLength();
					// The descriptor is needed only for its length, so it is closed straight away.
					afd.close();
				}
			} catch (IOException e) {
			}
		}
		
		// The size column is only reported when the asset length is known
		String[] cols = size == 0 ? new String[] {
				OpenableColumns.DISPLAY_NAME, "mime_type", "_data"
		} : new String[] {				
				OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE, "mime_type", "_data"
		};
		MatrixCursor cursor = new MatrixCursor(cols);
		
		if (size == 0) {
			// Values must follow the order of cols; both the name and _data hold the last path
			// segment, such as "a.jpg".
			cursor.addRow(new Object[] {
				uri.getLastPathSegment(), IMAGE_TYPE, uri.getLastPathSegment()
			});
		} else {
			cursor.addRow(new Object[] {
					uri.getLastPathSegment(), size, IMAGE_TYPE, uri.getLastPathSegment()
			});
		}
		
		return cursor;
	}
	
	@Override
	public int update(Uri uri, ContentValues values, String where, String[] selectionArgs) {
		return 0;
	}
}
