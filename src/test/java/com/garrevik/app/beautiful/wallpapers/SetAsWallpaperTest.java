/*
 * Drives the set-as-wallpaper menu entry under different permission states and checks its visible
 * effects. These are numbered copies saved under Pictures/Beautiful Wallpapers, a MediaStore
 * insert, a chooser wrapping an ATTACH_DATA intent, and a permission request with code 2. They
 * also cover a direct WallpaperManager set when no app can take the chooser, one toast for
 * repeated change broadcasts, and the saved copy read back through the app's FileProvider. Each
 * test first points the public Pictures folder at the external storage root, then launches a fresh
 * gallery.
 */
package com.garrevik.app.beautiful.wallpapers;

import static com.garrevik.app.beautiful.wallpapers.GalleryTestSupport.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SetAsWallpaperTest {
    /**
     * The single permission that the tests grant or withhold.
     */
    private static final String PERMISSION = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private Gallery99305 activity;
    /**
     * The folder where the copies are expected, computed in launch() after storage is redirected.
     */
    private File saved;

    @Before
    public void launch() {
        // As on a device, the public Pictures folder lies in the external storage root.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // Must follow the redirect above, or it would name a different Pictures path.
        saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Beautiful Wallpapers");
        activity = launchGallery();
    }

    @Test
    public void heldPermissionSavesNumberedCopiesAndOffersThemThroughMediaStore() throws Exception {
        // Granted before the first choice, so no request dialog or permission request comes first.
        shadowOf(activity.getApplication()).grantPermissions(PERMISSION);

        choose(activity, 0, R.string.photo_context_menu_wallpaper);
        // A second save into the same folder gets a numeric suffix: wallpaper.jpg first, then
        // wallpaper1.jpg.
        choose(activity, 1, R.string.photo_context_menu_wallpaper);

        File first = new File(saved, "wallpaper.jpg");
        // The saved copy matches the asset byte for byte, so the image is not re-encoded.
        assertArrayEquals(readAll(activity.getAssets().open(photo(activity, 0))), readAll(new FileInputStream(first)));
        assertArrayEquals(readAll(activity.getAssets().open(photo(activity, 1))),
                readAll(new FileInputStream(new File(saved, "wallpaper1.jpg"))));
        ShadowContentResolver.InsertStatement record =
                shadowOf(activity.getContentResolver()).getInsertStatements().get(0);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, record.getUri());
        // The DATA column holds the saved file's absolute path.
        assertEquals(first.getAbsolutePath(), record.getContentValues().getAsString(MediaStore.Images.Media.DATA));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(activity.getString(R.string.set_as_chooser_title), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent setAs = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
        // The data is a MediaStore row URI, the images content URI followed by a slash and an id,
        // rather than a file URI.
        assertTrue(setAs.getData().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/"));
    }

    @Test
    public void withoutPermissionItAsksWithCode2AndOnlyAGrantSetsTheWallpaper() {
        // Without the permission, choosing the entry requests it with code 2.
        choose(activity, 0, R.string.photo_context_menu_wallpaper);
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);

        // Once a rationale is due, the choice shows a dialog before asking.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(PERMISSION, true);
        choose(activity, 0, R.string.photo_context_menu_wallpaper);
        AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
        // Accepting the rationale makes the same request, code 2, for this one permission.
        rationale.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(2, request.requestCode);
        assertArrayEquals(new String[]{PERMISSION}, request.requestedPermissions);
        // Clears earlier starts so the later null check sees only what the results trigger.
        shadowOf(activity).clearNextStartedActivities();

        // A denial and an empty result array, as a cancelled request gives, must each leave
        // nothing saved and nothing started.
        activity.onRequestPermissionsResult(2, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        activity.onRequestPermissionsResult(2, request.requestedPermissions, new int[0]);
        assertFalse(new File(saved, "wallpaper.jpg").exists());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Only a PERMISSION_GRANTED result for code 2 goes on to save the copy and open the
        // chooser.
        activity.onRequestPermissionsResult(2, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(new File(saved, "wallpaper.jpg").exists());
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void withNoAppToSetItWallpaperManagerGetsThePhotoAndTheChangeIsToastedOnce() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(PERMISSION);
        // With activity checks on, starting an intent that no app resolves throws, so the chooser
        // can't launch, and WallpaperManager is expected to receive the photo instead.
        shadowOf(activity.getApplication()).checkActivities(true);

        choose(activity, 2, R.string.photo_context_menu_wallpaper);

        WallpaperManager wallpaperManager = WallpaperManager.getInstance(activity);
        // The system wallpaper must equal the decoded third photo.
        assertTrue(shadowOf(wallpaperManager).getBitmap(WallpaperManager.FLAG_SYSTEM)
                .sameAs(decodeAsset(activity, photo(activity, 2))));
        // Two change broadcasts followed by one toast after idling: a repeated broadcast shows
        // nothing more.
        activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        // Delivers the broadcasts and runs any posted toast before counting.
        idle();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(activity.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fileProviderWrapperServesTheSavedCopy() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(PERMISSION);
        // Saves wallpaper.jpg first so the provider has a file to serve.
        choose(activity, 0, R.string.photo_context_menu_wallpaper);

        // The authority must match the app's declared FileProvider, and the file must lie under a
        // path it exposes, or getUriForFile throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(activity, "com.garrevik.app.beautiful.wallpapers.fileprovider",
                new File(saved, "wallpaper.jpg"));
        assertArrayEquals(readAll(activity.getAssets().open(photo(activity, 0))),
                readAll(activity.getContentResolver().openInputStream(uri)));
    }
}
