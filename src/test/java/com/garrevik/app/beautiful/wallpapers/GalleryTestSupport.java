/*
 * Helpers shared by the gallery tests: launching and idling, finding the grid, long-pressing a
 * cell, picking a context-menu entry by title, and reading assets as bytes or bitmaps. Each step
 * that can post work ends with idle(), so the main looper runs what the step queued before the
 * test asserts. FOLDER and photo() build the same asset paths that the detail screen opens.
 */
package com.garrevik.app.beautiful.wallpapers;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/** Drives the gallery as a user and the system would, for the tests. */
final class GalleryTestSupport {
    /**
     * Ends with a slash so a file name can be appended directly.
     */
    static final String FOLDER = "Gallery99305/gallery_654111_626291_99305/";

    static Gallery99305 launchGallery() {
        Gallery99305 activity = Robolectric.buildActivity(Gallery99305.class).setup().get();
        // Runs the work posted during setup, so the grid is bound before a test inspects it.
        idle();
        return activity;
    }

    static void idle() {
        // Runs only tasks already queued on the main looper. Work on other threads must finish
        // first, which is why callers sleep between idles.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static RecyclerView grid(Gallery99305 activity) {
        return activity.findViewById(R.id.recycler);
    }

    /** Long-presses a grid cell and returns the context menu that the window shows. */
    static AlertDialog longPress(Gallery99305 activity, int position) {
        // The position is a child index, and it matches the adapter position only while no cell
        // has scrolled off.
        grid(activity).getChildAt(position).performLongClick();
        idle();
        // The cast fails if the latest dialog is not a framework AlertDialog.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Picks the entry titled titleId from a cell's context menu. */
    static void choose(Gallery99305 activity, int position, int titleId) {
        ListView items = longPress(activity, position).getListView();
        for (int i = 0; i < items.getCount(); i++) {
            // Matches on the string resource's text, not on a menu id.
            if (((MenuItem) items.getItemAtPosition(i)).getTitle().equals(activity.getString(titleId))) {
                // Clicks the way the list would, with both position and id set to i. The idle that
                // follows runs the work the handler posted.
                items.performItemClick(null, i, i);
                idle();
                return;
            }
        }
        // Reached only when no entry has that title.
        fail("no menu entry " + activity.getString(titleId));
    }

    static String photo(Context context, int index) {
        // Indexes the full-photo array, not the thumbnail array.
        return FOLDER + context.getResources().getStringArray(R.array.Gallery99305_photo_files)[index];
    }

    static byte[] readAll(InputStream in) throws IOException {
        // Takes ownership of the given stream and closes it even when reading fails.
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Copies up to 8192 bytes at a time until read returns -1 at the end of the stream.
            for (int read; (read = stream.read(buffer)) != -1; ) {
                out.write(buffer, 0, read);
            }
            return out.toByteArray();
        }
    }

    static Bitmap decodeAsset(Context context, String path) throws IOException {
        try (InputStream in = context.getAssets().open(path)) {
            // Returns null when BitmapFactory can't decode the asset.
            return BitmapFactory.decodeStream(in);
        }
    }

    /**
     * Static helpers only; no instance is made.
     */
    private GalleryTestSupport() {
    }
}
