/*
 * Shows one gallery photo at full size. It reads the position from the launching intent, takes the
 * file name at that position from the photo-files array, and decodes that asset from the gallery
 * folder into the image view on the main thread. The base class's onCreate has already inflated
 * photo_content_main, so the view lookup after super.onCreate finds the photo view. The other
 * overrides give fixed answers about the title, type, parent screens and toolbar.
 */
package com.garrevik.app.beautiful.wallpapers;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Detail screen of the gallery: the full photo at the "index_position" extra, which
 * Gallery99305.openContent sets to the tapped grid position.
 */
public class Gallery99305_Content extends AndromoActivity {
    /**
     * Read directly by the tests in this package to compare the shown bitmap with the asset.
     */
    protected ImageView photoView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.Gallery99305_activity_title);

        photoView = findViewById(R.id.photo);
        // A missing extra gives 0, the first photo. The value must lie within the files array, or
        // the lookup below throws.
        int index = getIntent().getIntExtra("index_position", 0);
        String[] files = getResources().getStringArray(R.array.Gallery99305_photo_files);
        // The same folder as Gallery99305.getAssetPath.
        String assetPath = "Gallery99305/gallery_654111_626291_99305/" + files[index];
        // try-with-resources closes the asset stream whether decoding succeeds or fails. A missing
        // asset only prints the trace and leaves the view empty.
        try (InputStream in = getAssets().open(assetPath)) {
            // Decodes the full image on the calling main thread. A stream that can't be decoded
            // yields null, which leaves the view with no image.
            photoView.setImageBitmap(BitmapFactory.decodeStream(in));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void setContentView() {
        this.setContentView(R.layout.photo_content_main);
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery99305_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Content";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        return true;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }
}
