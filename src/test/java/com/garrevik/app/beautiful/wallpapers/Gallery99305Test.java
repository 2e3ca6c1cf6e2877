/*
 * Launches a fresh gallery before each test and checks four behaviours: the grid's thumbnails, a
 * tap, the long-press menu and sharing. The grid test waits for thumbnails that are decoded in the
 * background. The tap test follows the started intent into a real detail activity. The menu test
 * checks entry titles and ids, and the share test unwraps the chooser to reach the send intent.
 */
package com.garrevik.app.beautiful.wallpapers;

import static com.garrevik.app.beautiful.wallpapers.GalleryTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.ListAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Native graphics mode makes BitmapFactory decode real pixels, and the sameAs checks compare those
 * pixels.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Gallery99305Test {
    /**
     * Replaced for each test by launch().
     */
    private Gallery99305 activity;

    @Before
    public void launch() {
        activity = launchGallery();
    }

    @Test
    public void gridShowsOneCellPerPhotoWithItsDecodedThumbnail() throws Exception {
        String[] thumbnails = activity.getResources().getStringArray(R.array.Gallery99305_photo_index_files);
        RecyclerView grid = grid(activity);
        // The child count equals the photo count only while every cell fits on screen, because
        // RecyclerView lays out only the cells it shows.
        assertEquals(thumbnails.length, grid.getChildCount());
        for (int i = 0; i < thumbnails.length; i++) {
            ImageView thumbnail = grid.getChildAt(i).findViewById(R.id.thumbnail);
            // The cache decodes on its own thread and posts the result to the main looper.
            for (int wait = 0; thumbnail.getDrawable() == null && wait < 500; wait++) {
                // Polls at most 500 times at 10 ms each, about five seconds, and idles the main
                // looper after each sleep so a posted callback can run.
                Thread.sleep(10);
                idle();
            }
            // A cell still empty after the wait gives a null drawable, and the next line then
            // fails with a NullPointerException.
            BitmapDrawable shown = (BitmapDrawable) thumbnail.getDrawable();
            // Compares with the asset named in the thumbnail-files array, not the full-photo
            // array.
            assertTrue(shown.getBitmap().sameAs(decodeAsset(activity, FOLDER + thumbnails[i])));
        }
    }

    @Test
    public void tapOpensTheDetailScreenOnThatPhoto() throws Exception {
        // Taps the third cell, which is position 2.
        grid(activity).getChildAt(2).performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Gallery99305_Content.class.getName(), started.getComponent().getClassName());
        // A default of -1 makes a missing extra fail instead of passing as 0.
        assertEquals(2, started.getIntExtra("index_position", -1));
        // Builds the detail screen from the exact intent the tap started, so the extra arrives as
        // it would in the app.
        Gallery99305_Content detail = Robolectric.buildActivity(Gallery99305_Content.class, started).setup().get();
        assertEquals(activity.getString(R.string.Gallery99305_activity_title), detail.getTitle());
        BitmapDrawable shown = (BitmapDrawable) detail.photoView.getDrawable();
        // The detail screen shows the photo-files entry at the same index, not the thumbnail.
        assertTrue(shown.getBitmap().sameAs(decodeAsset(activity, photo(activity, 2))));
    }

    @Test
    public void longPressOffersWallpaperAndShareForThatPosition() {
        AlertDialog menu = longPress(activity, 1);

        assertEquals(activity.getString(R.string.photo_context_menu_title), shadowOf(menu).getTitle());
        ListAdapter items = menu.getListView().getAdapter();
        assertEquals(2, items.getCount());
        MenuItem wallpaper = (MenuItem) items.getItem(0);
        MenuItem share = (MenuItem) items.getItem(1);
        assertEquals(activity.getString(R.string.photo_context_menu_wallpaper), wallpaper.getTitle());
        // The wallpaper entry has group 1 and item 1, and share has group 3 and item 1. Both item
        // ids are 1, so only the group tells the two entries apart.
        assertEquals(1, wallpaper.getGroupId());
        assertEquals(1, wallpaper.getItemId());
        assertEquals(activity.getString(R.string.photo_context_menu_share), share.getTitle());
        assertEquals(3, share.getGroupId());
        assertEquals(1, share.getItemId());
    }

    @Test
    public void shareSendsTheAssetThroughFileAssetProvider() {
        // Picks share on the second cell, position 1.
        choose(activity, 1, R.string.photo_context_menu_share);

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(activity.getString(R.string.share_using), chooser.getStringExtra(Intent.EXTRA_TITLE));
        // The send intent travels inside the chooser as its EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        // The stream is the provider authority plus the full asset path, so the receiving app
        // reads the asset through the provider.
        assertEquals(Uri.parse("content://com.garrevik.app.beautiful.wallpapers.provider.FileAssetProvider/"
                + photo(activity, 1)), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
