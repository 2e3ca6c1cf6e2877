/*
 * Activity showing a grid of photo thumbnails from a bundled asset folder, where a tap opens a
 * detail screen and a long press offers "set as wallpaper" and "share". The wallpaper path runs
 * from the context menu through a storage-permission check or request to setWallpaper. From there
 * it either goes to setAsWallpaper, which copies the asset to Pictures, finds or inserts its
 * MediaStore record and launches an ATTACH_DATA chooser, or calls WallpaperManager directly.
 * pendingPosition carries the tapped index across the asynchronous permission request.
 * wallpaperPending is raised before a direct set and cleared by the wallpaper-changed receiver,
 * which shows the success toast. Sharing sends a content Uri that FileAssetProvider turns back
 * into the asset path.
 */
package com.garrevik.app.beautiful.wallpapers;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery99305 extends AndromoActivity implements PhotoClickListener {
    /**
     * Static so the nested ThumbnailHolder can read it when deciding whether to attach a context
     * menu; it is evaluated once, when the class loads.
     */
    private static boolean isWallpaperSupported = !FeatureFlags.isWallpaperDisabled();
    /**
     * Gates the share entry (menu group 3) and the share handling.
     */
    private static boolean isShareEnabled = true;
    private static AndromoActivity.ThemeHelper themeHelper = new AndromoActivity.ThemeHelper();
    PhotoAdapter adapter;
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    /**
     * -1 means the setting has not been read yet; onCreate loads it once.
     */
    int cachedSetting = -1;
    /**
     * Read by the rationale dialog's OK handler as the request code; the context-menu handler sets
     * it to 2, which onRequestPermissionsResult matches.
     */
    int permissionRequestCode;
    /**
     * Adapter position remembered while the permission request is pending, so
     * onRequestPermissionsResult knows which photo to use.
     */
    private int pendingPosition;
    private int unusedIndex = -1;
    /**
     * True between a direct WallpaperManager call and the resulting ACTION_WALLPAPER_CHANGED
     * broadcast, so only wallpaper changes started here produce the success toast.
     */
    private boolean wallpaperPending = false;
    private final BroadcastReceiver wallpaperChangedReceiver =
            new WallpaperChangedReceiver();

    /**
     * Square cell size in pixels, computed in onCreate from the display.
     */
    private int itemWidth = 0;
    private int columnCount = 0;
    /**
     * 1 selects the grid layout; 0 or any other value a vertical list.
     */
    private int layoutType = 1;


    /**
     * Save a copy of the asset to the Pictures folder and ask the media scanner to scan it.
     *
     * @param index the index of the file to be saved.
     * @param isWallpaper if the file is being saved as a wallpaper.
     * @return the Uri of the target file, or null if the asset path is empty.
     */
    private Uri saveToPictures(int index, boolean isWallpaper) {
        String assetPath = getAssetPath(index);
        if (assetPath != "") {
            Uri assetUri = Uri.parse(assetPath);
            if (assetUri != null) {
                // The extension keeps its dot, e.g. "sunset.jpg" gives ".jpg".
                String fileName = assetUri.getLastPathSegment();
                String fileExtension = fileName.substring(fileName.lastIndexOf("."));
                String baseName;
                if (isWallpaper) {
                    if (fileName != null && !"".equals(fileName)) {
                        // Wallpaper copies share the base name "wallpaper", so repeated saves
                        // become wallpaper.jpg, wallpaper1.jpg and so on through uniqueFileName.
                        baseName = "wallpaper";
                        fileExtension = fileName.substring(fileName.lastIndexOf("."));
                    } else {
                        baseName = "wallpaper";
                        fileExtension = ".jpg";
                    }
                } else {
                    if (fileName != null && !"".equals(fileName)) {
                        baseName = fileName;
                    } else {
                        baseName = "image";
                        fileExtension = ".jpg";
                    }
                }
                File pictures;
                // Both branches end in a "Beautiful Wallpapers" folder inside Pictures on external
                // storage; older releases lack getExternalStoragePublicDirectory, so the path is
                // assembled by hand there.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    pictures = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Beautiful Wallpapers");
                } else {
                    pictures = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Beautiful Wallpapers");
                }
                // Created on the first save and reused afterwards.
                if (!pictures.exists()) {
                    pictures.mkdirs();
                }
                String pictureDirectoryPath = pictures.getAbsolutePath();
                String savePath = null;
                if (pictureDirectoryPath != null) {
                    savePath = uniqueFileName(pictureDirectoryPath, baseName, fileExtension);
                }
                Uri saveUri = null;
                File saveFile = null;
                if (savePath != null) {
                    // The Uri form goes to the media-scanner broadcast, while getPath() gives the
                    // plain filesystem path for File.
                    saveUri = Uri.parse(savePath);
                    if (saveUri != null) {
                        saveFile = new File(saveUri.getPath());
                    }
                }
                // If the file path was created successfully, copy the contents of the image asset to the new file.
                if (saveFile != null) {
                    try {
                        // openFd needs the asset stored uncompressed; any open or copy failure
                        // lands in the catch.
                        copyStream(getResources().getAssets().openFd(assetPath), saveFile);
                        // Scan the new path so that it shows up in the user's image gallery.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, saveUri));
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A partial copy is deleted, so no media record is made for the
                        // returned saveUri.
                        saveFile.delete();
                    }
                }
                return saveUri;
            }
        }
        return null;
    }

    /**
     * Look up the MediaStore Uri of a file, inserting a record for it if the file exists but is not found.
     *
     * @param context the context used to access the content resolver.
     * @param file    the file to look up.
     * @return the MediaStore Uri of the file, or null if it is not found and does not exist.
     */
    private static Uri findMediaUri(Context context, File file) {
        String path = file.getAbsolutePath();
        // Looks for an existing record whose DATA column equals the absolute path, fetching only
        // its _ID.
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ",
                new String[]{path}, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
            } else if (file.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, path);
                return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        } finally {
            // Runs on every return path, including the insert branch.
            if (cursor != null) {
                cursor.close();
            }
        }

    }

    /**
     * Build a file path in the given directory, appending a counter to the name while a file with
     * that name already exists.
     *
     * @param directory the directory of the intended file.
     * @param name      the base name of the file, without extension.
     * @param extension the file extension.
     * @return a file:// path string with either the original name or a unique substitution.
     */
    private static String uniqueFileName(String directory, String name, String extension) {
        String fileName = name + extension;
        File file = new File(directory, fileName);
        int fileCounter = 0;
        while (file.exists()) {
            fileCounter++;
            fileName = name + fileCounter + extension;
            file = new File(directory, fileName);
        }
        return "file://" + directory + File.separator + fileName;
    }

    /**
     * Helper method to copy a stream from an asset file.
     *
     * @param in   an file descriptor for the asset file to copy from.
     * @param dest the file to copy to.
     * @throws IOException if there is an issue reading, writing or closing the file.
     */
    private static void copyStream(AssetFileDescriptor in, File dest) throws IOException {
        InputStream inStream = null;
        OutputStream outStream = null;
        try {
            // An 8 KiB buffer; each write uses only the count actually read, so the last short
            // chunk is copied exactly.
            byte[] buffer = new byte[8192];
            inStream = new BufferedInputStream(in.createInputStream());
            outStream = new BufferedOutputStream(new FileOutputStream(dest));
            int read;
            while ((read = inStream.read(buffer)) != -1) {
                outStream.write(buffer, 0, read);
            }
        } catch (IOException ioe) {
            ioe.printStackTrace();
            throw ioe;
        } finally {
            // Closing the buffered output stream flushes its remaining bytes, so a failure here is
            // also reported as a failed copy.
            try {
                if (inStream != null) {
                    inStream.close();
                }
                if (outStream != null) {
                    outStream.close();
                }
            } catch (IOException io) {
                io.printStackTrace();
                throw io;
            }
        }
    }

    /**
     * Full-size images come from photo_files, while PhotoAdapter lists thumbnails from
     * photo_index_files; both are indexed by the same adapter position. An empty entry yields "",
     * which callers test before using the path.
     */
    private String getAssetPath(int index) {
        String[] files = getResources().getStringArray(R.array.Gallery99305_photo_files);
        String assetPath = "";
        if (!"".equals(files[index])) {
            assetPath = "Gallery99305/gallery_654111_626291_99305/" + files[index];
        }
        return assetPath;
    }

    private void setWallpaper(int index) {
        if (Gallery99305.isWallpaperSupported) {
            boolean preGingerbread = Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD;
            boolean canUpdate = UpdatePrompt.canUpdate();

            // The chooser route is used from Gingerbread on, or earlier when
            // UpdatePrompt.canUpdate() is true; only older systems without an update go straight
            // to WallpaperManager.
            if (!preGingerbread || canUpdate) {
                setAsWallpaper(index);
            } else {
                String assetPath = getAssetPath(index);
                if (assetPath != "") {
                    try {
                        // Raised before setStream so the change broadcast it triggers finds the
                        // flag set.
                        wallpaperPending = true;
                        InputStream in = getResources().getAssets().open(assetPath);
                        WallpaperManager wpm = WallpaperManager.getInstance(this);
                        wpm.setStream(in);
                        in.close();
                        getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        // Cleared on failure so a later, unrelated wallpaper change shows no
                        // success toast.
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    private void setAsWallpaper(int index) {
        if (Gallery99305.isWallpaperSupported) {
            String assetPath = getAssetPath(index);
            if (assetPath != "") {
                // The isWallpaper argument is always true here, because this method only runs when
                // wallpapers are supported, so the copy is named wallpaper*.
                Uri savedUri = saveToPictures(index, Gallery99305.isWallpaperSupported);
                File saveFile = new File(savedUri.getPath());

                // Look up the path to local media file, creating the record if necessary.
                Uri mediaUri = findMediaUri(this, saveFile);

                if (mediaUri != null) {
                    // ATTACH_DATA asks the user to pick an app to use the image with; a MediaStore
                    // content Uri is handed over rather than a file path.
                    Intent setAsIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                    setAsIntent.setDataAndType(mediaUri, "image/*");
                    setAsIntent.putExtra("mimeType", "image/*");
                    // The grant flags let the chosen app open the content Uri.
                    setAsIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                            | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    Intent chooser = Intent.createChooser(setAsIntent,
                            getString(R.string.set_as_chooser_title));
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivityTitleForAnalytics();
                    try {
                        startActivity(chooser);
                    } catch (ActivityNotFoundException anfe) {
                        if (UpdatePrompt.isUpdateAvailable()) {
                            UpdatePrompt.show(this);
                        } else {
                            try {
                                if (assetPath != "") {
                                    try {
                                        wallpaperPending = true;
                                        InputStream in = getResources().getAssets().open(assetPath);
                                        WallpaperManager wpm = WallpaperManager.getInstance(this);
                                        wpm.setStream(in);
                                        in.close();
                                        getActivityTitleForAnalytics();
                                        return;
                                    } catch (IOException e) {
                                        wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (NullPointerException e) {
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void openContent(int position) {
        Class<?> cls = null;
        try {
            // Looked up by name; if the detail activity class cannot be loaded, a tap does
            // nothing.
            cls = Class.forName("com.garrevik.app.beautiful.wallpapers.Gallery99305_Content");
        } catch (ClassNotFoundException e) {
            cls = null;
        }
        if (cls == null) {
            return;
        }

        Intent intent = new Intent(this, cls);
        // CLEAR_TOP brings an existing detail activity to the front instead of stacking another
        // one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The tapped adapter position travels under the key "index_position".
        intent.putExtra("index_position", position);
        Navigator.navigate(this, intent);
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery99305_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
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
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        // Parent navigation is offered only when the activity runs with the "material" theme.
        return themeHelper.matchesTheme(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        final String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Item ids are adapter positions and group ids are actions, as set in
        // ThumbnailHolder.onCreateContextMenu: 1 for wallpaper, 3 for share.
        int index = item.getItemId();
        // -1 is RecyclerView.NO_POSITION, which getAdapterPosition returns for a holder with no
        // position; such items are passed to the superclass.
        if (index == -1) {
            return super.onContextItemSelected(item);
        }
        boolean returnValue = true;
        switch (item.getGroupId()) {
            case 1:
                if (Gallery99305.isWallpaperSupported) {
                    // Code 2 is the one onRequestPermissionsResult acts on.
                    this.permissionRequestCode = 2;
                    this.pendingPosition = index;

                    // Write access is checked because setAsWallpaper writes a copy to the public
                    // Pictures folder.
                    if (ContextCompat.checkSelfPermission(this, permissions[0]) != PackageManager.PERMISSION_GRANTED) {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
                            String message = getString(R.string.file_save_permission_request);
                            DialogInterface.OnClickListener permissionRequestListener = new DialogInterface.OnClickListener() {
                                @Override
                                public final void onClick(DialogInterface dialog, int which) {
                                    // Both buttons share this listener; only OK requests the
                                    // permission, and Cancel just dismisses the dialog.
                                    if (which == DialogInterface.BUTTON_POSITIVE) {
                                        ActivityCompat.requestPermissions(Gallery99305.this, permissions,
                                                permissionRequestCode);
                                    }
                                }
                            };
                            AlertDialog alert;
                            AlertDialog.Builder builder = new AlertDialog.Builder(this);
                            builder.setMessage(message);
                            builder.setPositiveButton(android.R.string.ok, permissionRequestListener);
                            builder.setNegativeButton(android.R.string.cancel, permissionRequestListener);
                            alert = builder.create();
                            alert.show();
                        } else {
                            ActivityCompat.requestPermissions(this, permissions, 2);
                        }
                    } else {
                        // The permission is already held, so the wallpaper is set at once.
                        setWallpaper(pendingPosition);
                    }
                }
                break;
            case 2:
                break;
            default:
                returnValue = super.onContextItemSelected(item);
                break;
            // The default label sits before case 3, but Java matches labels regardless of order,
            // and every branch ends in break.
            case 3:
                if (Gallery99305.isShareEnabled) {
                    Intent shareIntent = null;
                    if (Gallery99305.isShareEnabled) {
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        // No storage permission is needed here, because sharing writes nothing and
                        // streams straight from the assets.
                        intent.setType("image/jpeg");
                        String assetPath = getAssetPath(index);
                        if (assetPath != "") {
                            // The Uri path is the asset path, e.g.
                            // ".../FileAssetProvider/Gallery99305/.../x.jpg"; FileAssetProvider
                            // drops the leading slash to open it.
                            intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.garrevik.app.beautiful.wallpapers.provider.FileAssetProvider/" + assetPath));
                            shareIntent = Intent.createChooser(intent, getString(R.string.share_using));
                        }
                    }
                    if (shareIntent != null) {
                        startActivity(shareIntent);
                    }
                }
                break;
        }
        return returnValue;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered for the activity's whole life and unregistered in onDestroy.
        registerReceiver(wallpaperChangedReceiver, filter);
        if (cachedSetting == -1) {
            cachedSetting = SettingsHelper.readSetting(this);
        }

        setToolbarTitle(R.string.Gallery99305_activity_title);

        recyclerView = findViewById(R.id.recycler);

        if (recyclerView != null) {
            final Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            @SuppressWarnings("deprecation")
            int width = display.getWidth();
            @SuppressWarnings("deprecation")
            int height = display.getHeight();
            // Starts from a third of the shorter screen side, rounds the column count up, then
            // widens cells to fill the width. Portrait 1080x1920 gives 360 px and 3 columns.
            // Landscape 1920x1080 gives 360 px and 1920/360 = 5.33, so 6 columns of 1920/6 = 320
            // px.
            itemWidth = Math.min(width / 3, height / 3);
            columnCount = width / itemWidth;
            if (columnCount < (double) display.getWidth() / itemWidth) {
                columnCount++;
            }
            itemWidth = display.getWidth() / columnCount;

            // Cell sizes never depend on their content, so RecyclerView can skip re-measuring
            // itself.
            recyclerView.setHasFixedSize(true);

            switch (layoutType) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
            }
            recyclerView.setLayoutManager(layoutManager);

            // This activity is the click listener, so taps reach openContent.
            adapter = new PhotoAdapter(this, itemWidth, this);
            switch (layoutType) {
                case 1:
                    // Spacing is added only in grid mode.
                    recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
                    break;
            }
            recyclerView.setAdapter(adapter);
        }

        AdLoader.loadAd(this, findViewById(R.id.contentAdLayout));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        // Repeats the ad load from onCreate when a delayed load is signalled.
        AdLoader.loadAd(this, findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registerReceiver call in onCreate.
        unregisterReceiver(wallpaperChangedReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2:
                // grantResults can be empty when the request is interrupted; only the first entry
                // matters, because one permission was requested. A denial does nothing.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setWallpaper(pendingPosition);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void setContentView() {
        this.setContentView(R.layout.photo_index_main);
    }


    /**
     * Supplies square thumbnail cells of itemSize pixels for each entry of the thumbnail list,
     * loading images through the shared ThumbnailCache.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {

        private final LayoutInflater inflater;
        private ThumbnailCache imageLoader = null;
        Resources resources;
        int filesArrayId = R.array.Gallery99305_photo_index_files;
        String[] photoFiles;
        private int itemSize;
        private PhotoClickListener clickListener;

        public PhotoAdapter(Context context, int itemSize, PhotoClickListener clickListener) {
            this.inflater = LayoutInflater.from(context);
            this.imageLoader = ThumbnailCache.getInstance(context);
            this.resources = context.getResources();
            this.photoFiles = resources.getStringArray(filesArrayId);
            this.itemSize = itemSize;
            this.clickListener = clickListener;
        }

        @Override
        public final int getItemCount() {
            // The item count is the length of the thumbnail list, so positions index that array.
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ThumbnailHolder h = (ThumbnailHolder) holder;

            if (h != null) {
                if (h.thumbnail != null) {
                    // The asset path serves both as the cache lookup key and as the view's tag.
                    String path = "Gallery99305/gallery_654111_626291_99305/" + photoFiles[position];
                    ThumbnailCallback callback = new ThumbnailCallback(h.thumbnail, path);
                    // The tag is set before the lookup. A non-null result is a thumbnail available
                    // at once, so it is shown and the tag cleared; on null the tagged view is left
                    // as it is, with ThumbnailCallback passed along for the request.
                    h.thumbnail.setTag(path);
                    BitmapDrawable thumbnail = imageLoader.getThumbnail(path, callback);
                    if (thumbnail != null) {
                        h.thumbnail.setImageDrawable(thumbnail);
                        h.thumbnail.setTag(null);
                    }
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);
            return new ThumbnailHolder(v, itemSize, clickListener);
        }

        /**
         * Holds one cell; a tap opens the detail screen, and a long press builds the action menu.
         */
        public static final class ThumbnailHolder extends RecyclerView.ViewHolder implements
                View.OnClickListener, View.OnCreateContextMenuListener {

            private PhotoClickListener clickListener;
            ImageView thumbnail = null;

            public ThumbnailHolder(View itemView, int itemSize, PhotoClickListener clickListener) {
                super(itemView);
                this.clickListener = clickListener;

                itemView.setOnClickListener(this);
                // No context menu is attached when neither wallpaper nor share is enabled.
                if (Gallery99305.isWallpaperSupported || Gallery99305.isShareEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }
                this.thumbnail = itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Square cells of itemSize pixels make the grid columns fill the screen width
                    // computed in onCreate.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(itemSize, itemSize));
                }
            }

            @Override
            public final void onClick(View view) {
                if (this.clickListener != null) {
                    // The position is read at click time, so it reflects the adapter's current
                    // position rather than the one at bind time.
                    int position = getAdapterPosition();
                    clickListener.openContent(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View view,
                                                  ContextMenu.ContextMenuInfo menuInfo) {
                // The position becomes each menu item's id, and the group id (1 wallpaper, 3
                // share) picks the action in onContextItemSelected.
                int position = getAdapterPosition();

                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (Gallery99305.isWallpaperSupported) {
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if (Gallery99305.isShareEnabled) {
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }

    /**
     * Inner class so it can read and clear the activity's wallpaperPending flag; it receives
     * ACTION_WALLPAPER_CHANGED as registered in onCreate.
     */
    final class WallpaperChangedReceiver extends BroadcastReceiver {
        private WallpaperChangedReceiver() {
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            // Toasts only for changes this activity started, then clears the flag so each set
            // shows one toast.
            if (Gallery99305.this.wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                Gallery99305.this.wallpaperPending = false;
            }
        }
    }
}
