/*
 * Serves files bundled in the app's assets through a content Uri whose path, minus its leading
 * slash, is the asset path. openAssetFile and openTypedAssetFile open that asset as a file
 * descriptor. query answers with one row holding the display name, the size when it can be read, a
 * fixed JPEG MIME type and a data column. Inserts, updates and deletes change nothing, and
 * openFile returns null. onCreate must run before any other call, because it sets the AssetManager
 * that every open and query reads through.
 */
package com.garrevik.app.beautiful.wallpapers;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {
    /**
     * Set in onCreate and shared by both open methods and query.
     */
    private AssetManager assets;

    /**
     * Builds a localized message with the Uri formatted into it; used as the text of every
     * FileNotFoundException thrown here.
     */
    private static String getErrorMessage(Uri uri) {
        return AndromoApplication.getInstance().getString(R.string.unable_to_open_file, uri);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        // Fixed for every Uri, whatever the asset's actual format.
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        assets = getContext().getAssets();
        return true;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode)
            throws FileNotFoundException {
        String path = uri.getPath();
        // An empty path names no asset, and substring(1) below would throw on it, so it is
        // rejected first.
        if (path == null || path.isEmpty()) {
            throw new FileNotFoundException(getErrorMessage(uri));
        }
        // Drops the leading slash, e.g. a Uri path "/Gallery/a.jpg" becomes "Gallery/a.jpg", the
        // relative form AssetManager.openFd expects.
        path = path.substring(1);
        AssetFileDescriptor afd = null;
        // openFd throws IOException for a missing asset and for one stored compressed; both become
        // FileNotFoundException, the only checked exception this method may throw.
        try {
            afd = assets.openFd(path);
        } catch (IOException e) {
            throw new FileNotFoundException(getErrorMessage(uri));
        }
        return afd;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        return null;
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mode, Bundle opts)
            throws FileNotFoundException {
        // Same lookup as openAssetFile; mode and opts are not used to pick a representation.
        String path = uri.getPath();
        if (path == null || path.isEmpty()) {
            throw new FileNotFoundException(getErrorMessage(uri));
        }
        path = path.substring(1);
        AssetFileDescriptor afd = null;
        try {
            afd = assets.openFd(path);
        } catch (IOException e) {
            throw new FileNotFoundException(getErrorMessage(uri));
        }
        return afd;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        String path = uri.getPath();
        // Zero also stands for "size unknown": an empty path, a failed open or a null descriptor
        // all leave it at 0.
        long length = 0;
        if (path != null && !path.isEmpty()) {
            path = path.substring(1);
            AssetFileDescriptor afd;
            try {
                afd = assets.openFd(path);
                if (afd != null) {
                    length = afd.getLength();
                    // The descriptor is opened only to read the length, so it is closed straight
                    // away.
                    afd.close();
                }
            } catch (IOException e) {
            }
        }
        String columns[] = null;
        // With no known size the _size column is left out rather than reported as 0.
        if (length == 0) {
            columns = new String[]{"_display_name", "mime_type", "_data"};
        } else {
            columns = new String[]{"_display_name", "_size",
                    "mime_type", "_data"};
        }
        MatrixCursor cursor = new MatrixCursor(columns);
        String type = "image/jpeg";
        if (length == 0) {
            // Display name and _data both get the last path segment, e.g. "a.jpg" for
            // ".../Gallery/a.jpg".
            cursor.addRow(new Object[]{uri.getLastPathSegment(), type,
                    uri.getLastPathSegment()});

        } else {
            cursor.addRow(new Object[]{uri.getLastPathSegment(), length,
                    type, uri.getLastPathSegment()});
        }
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        return 0;
    }
}
