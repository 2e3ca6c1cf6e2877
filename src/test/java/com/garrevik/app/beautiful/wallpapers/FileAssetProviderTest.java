/*
 * Checks, through the content resolver as another app would use it, the provider that serves
 * gallery assets at the provider authority followed by the asset path. One test compares the
 * bytes, MIME type and query columns of a real photo with the asset read directly. The other
 * checks that a path with no asset fails to open with the app's formatted message and that its
 * query row has no size column.
 */
package com.garrevik.app.beautiful.wallpapers;

import static com.garrevik.app.beautiful.wallpapers.GalleryTestSupport.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileNotFoundException;

@RunWith(RobolectricTestRunner.class)
public class FileAssetProviderTest {
    /**
     * Appending an asset path such as FOLDER plus a file name gives the URI the provider resolves.
     */
    private static final String BASE = "content://com.garrevik.app.beautiful.wallpapers.provider.FileAssetProvider/";
    private final AndromoApplication app = (AndromoApplication) RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = app.getContentResolver();

    @Test
    public void anotherAppReadsQueriesAndTypesAnAsset() throws Exception {
        String path = photo(app, 0);
        Uri uri = Uri.parse(BASE + path);
        // Reference bytes read straight from the assets, without going through the provider.
        byte[] asset = readAll(app.getAssets().open(path));

        assertEquals("image/jpeg", resolver.getType(uri));
        assertArrayEquals(asset, readAll(resolver.openInputStream(uri)));
        // A typed open with an image wildcard must give the same bytes as a plain open.
        try (AssetFileDescriptor typed = resolver.openTypedAssetFileDescriptor(uri, "image/*", null)) {
            assertArrayEquals(asset, readAll(typed.createInputStream()));
        }
        try (Cursor row = resolver.query(uri, null, null, null, null)) {
            assertTrue(row.moveToFirst());
            // The display name is the last path segment, which is the file name alone.
            assertEquals(uri.getLastPathSegment(), row.getString(row.getColumnIndexOrThrow("_display_name")));
            assertEquals(asset.length, row.getLong(row.getColumnIndexOrThrow("_size")));
            assertEquals("image/jpeg", row.getString(row.getColumnIndexOrThrow("mime_type")));
        }
    }

    @Test
    public void aPathWithNoAssetIsNotFoundAndReportsNoSize() {
        Uri uri = Uri.parse(BASE + FOLDER + "missing.jpg");

        try {
            resolver.openInputStream(uri);
            fail("opened a missing asset");
        } catch (FileNotFoundException e) {
            // The message is unable_to_open_file formatted with the whole URI.
            assertEquals(app.getString(R.string.unable_to_open_file, uri), e.getMessage());
        }
        try (Cursor row = resolver.query(uri, null, null, null, null)) {
            // -1 means the cursor has no _size column at all, which differs from a size of zero.
            assertEquals(-1, row.getColumnIndex("_size"));
        }
    }
}
