package com.myapp.Cute.Cat.WallpapersHd;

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
import android.content.res.AssetManager;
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

/**
 * Displays an index of photos in the app with thumbnails.
 *
 * <p>Multiple layouts are supported. The default layout is a grid of cells, displayed with a {@link
 * android.support.v7.widget.RecyclerView.LayoutManager}.</p>
 */

public class Gallery113125 extends AndromoActivity implements PhotoClickListener {
    protected static final int LINEAR_LAYOUT = 0;
    protected static final int GRID_LAYOUT = 1;
    private static final int MENU_GROUP_ID_WALLPAPER = 1;
    private static final int MENU_GROUP_ID_SHARE = 3;
    private static boolean wallpaperEnabled = !WallpaperSupport.isUnsupported();
    private static boolean shareEnabled = true;
    private static AndromoActivity.ParentNavigationHelper activityHelper = new AndromoActivity.ParentNavigationHelper();
    private final static int STORAGE_PERMISSION_REQUEST_CODE = 2;
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    PhotoAdapter adapter;
    int displayMode = -1;
    int storagePermissionRequestCode;
    private int selectedItemId;
    private int lastPosition = -1;
    private boolean wallpaperPending = false;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangedReceiver();
    private int thumbnailWidth = 0;
    private int columnCount = 0;
    private int layoutMode = GRID_LAYOUT;

    /**
     * Writes the file to external storage and sends a broadcast message to the system so that the file will show up
     * in a file browser / photo gallery app.
     *
     * @param index     The position of the photo to export.
     * @param wallpaper Whether the exported file is named as a wallpaper.
     * @return The URI of the exported file, or null if there is no photo.
     */
    private Uri exportPhotoUri(final int index, boolean wallpaper) {

        String photoPath = getPhotoPath(index);
        Uri photoUri = null;
        // Reference comparison with "" is true only for the literal returned by getPhotoPath,
        // which is the value it uses for "no photo".
        if (photoPath != "") {
            photoUri = Uri.parse(photoPath);
        }

        File targetFile = null;
        Uri targetUri = null;
        if (photoUri != null) {

            String photoFileName = photoUri.getLastPathSegment();
            // The extension is taken including its dot, e.g. "cat.png" gives ".png".
            String photoFileExt = photoFileName.substring(photoFileName.lastIndexOf("."));

            if (wallpaper) {
                if (photoFileName != null && !"".equals(photoFileName)) {
                    photoFileExt = photoFileName.substring(photoFileName.lastIndexOf("."));
                    photoFileName = "wallpaper";
                }
                else {
                    photoFileName = "wallpaper";
                    photoFileExt = ".jpg";
                }
            }
            else {
                if (photoFileName == null || "".equals(photoFileName)) {
                    photoFileName = "image";
                    photoFileExt = ".jpg";
                }
            }

            // Assemble a filename that will be unique as well as hopefully obvious to find in the Pictures directory.
            // compute the path & file name in the storage directory
            File path;
            // The public Pictures directory is used where the platform provides it, and otherwise
            // the same folder is built by hand under external storage.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) { // API level 8
                path = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Cute Cat Wallpapers Hd");
            }
            else {
                path = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Cute Cat Wallpapers Hd");
            }
            if (!path.exists()) {
                // The mkdirs result is not checked, so a failure here shows up later when the copy
                // opens the target file.
                path.mkdirs();
            }

            String fileName = path.getAbsolutePath();

            if (fileName != null) {
                // Pick a name that doesn't clash with an existing file. For example, after abc.png, the second
                // filename should be abc1.png, then abc2.png and so on.
                fileName = uniqueFilePath(path.getAbsolutePath(), photoFileName, photoFileExt);
            }

            if (fileName != null) {
                targetUri = Uri.parse(fileName);
                if (targetUri != null) {
                    targetFile = new File(targetUri.getPath());
                }
            }

            if (targetFile != null) {
                try {
                    AssetFileDescriptor afd = this.getResources().getAssets().openFd(photoPath);
                    copyAssetToFile(afd, targetFile);
                    // The media scanner broadcast makes the copied file visible to gallery apps.
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, targetUri);
                    sendBroadcast(intent);
                }
                catch (IOException ex) {
                    ex.printStackTrace();
                    targetFile.delete();
                }
            }
        }
        // When the copy fails, the partial copy is deleted, so the media store lookup of the
        // returned URI finds no file.
        return targetUri;
    }

    // Looks up the media store URI of the image file, inserting it into the media store if it isn't there yet.
    private static Uri findMediaUri(Context context, File imageFile) {
        String filePath = imageFile.getAbsolutePath();
        // The media store is matched on the DATA column, which holds the absolute path.
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=? ",
                new String[]{filePath}, null);

        if (cursor != null && cursor.moveToFirst()) {
            // The row ID is appended to the images URI, e.g. ID 42 gives ".../images/media/42".
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        }
        if (cursor != null) {
            cursor.close();
        }
        if (imageFile.exists()) {
            // A row with only DATA set is inserted, and the scanner fills in the other fields
            // later.
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, filePath);
            return context.getContentResolver().insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        else {
            return null;
        }
    }

    /**
     * Returns a file path that does not conflict with any existing file in the folder.
     *
     * @param directory The directory to check for unique files.
     * @param shortName The starting file name base.
     * @param extension The file extension, if any.
     * @return The full file path as a "file://" URI string.
     */
    private static String uniqueFilePath(final String directory, final String shortName, final String extension) {
        int counter = 0;
        String number = "";
        File file = new File(directory, shortName + extension);
        // The counter starts at 1 for the first clash, so the names run abc.png, abc1.png,
        // abc2.png and so on.
        while (file.exists()) {
            // Since the file exists, increment the counter by one, and try again.
            ++counter;
            number = String.valueOf(counter);
            file = new File(directory, shortName + number + extension);
        }

        return "file://" + directory + File.separator + shortName + number + extension;
    }

    /**
     * Reads a file in the assets directory and copies it to the destination file specified.
     *
     * @param afd    the Asset File Descriptor of the asset to copy.
     * @param target The destination file.
     * @throws IOException Passes up any thrown {@link IOException}.
     */
    private static void copyAssetToFile(final AssetFileDescriptor afd, final File target) throws IOException {
        BufferedInputStream inputStream = null;
        BufferedOutputStream outputStream = null;
        try {
            byte[] buffer = new byte[8192]; // 8K copy buffer

            inputStream = new BufferedInputStream(afd.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(target));
            int bytesRead;
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, bytesRead);
            }
        }
        catch (IOException ex) {
            ex.printStackTrace();
            throw ex;
        }
        finally {
            // The output stream is closed only when the input stream was opened, because both are
            // opened together.
            if (inputStream != null) {
                try {
                    inputStream.close();
                    if (outputStream != null) {
                        outputStream.close();
                    }
                }
                catch (IOException e) {
                    e.printStackTrace();
                    throw e;
                }
            }
        }
    }

    private String getPhotoPath(int position) {
        String photoNamePath = "";
        String[] photoNames = getResources().getStringArray(R.array.Gallery113125_photo_files);

        // An empty entry in the photo file array yields "", which callers test for by reference.
        if (photoNames[position] != "") {
            // The asset folder prefix must match the one used by the adapter when it loads
            // thumbnails.
            photoNamePath = "Gallery113125/gallery_0/" + photoNames[position];
        }

        return (photoNamePath);
    }

    /**
     * Attempts to set the wallpaper to the photo for the position.
     *
     * @param position The index of the photo.
     */
    private void setWallpaper(int position) {
        if (wallpaperEnabled) {
            final int MINIMUM_ANDROID_VERSION_FOR_CHOOSER = Build.VERSION_CODES.GINGERBREAD;

            // From API 9 on, or when the helper asks for it, the user picks a wallpaper app
            // through a chooser instead of the image being set directly.
            if (Build.VERSION.SDK_INT >= MINIMUM_ANDROID_VERSION_FOR_CHOOSER
                    || SetWallpaperHelper.requiresChooser()) {

                setWallpaperWithChooser(position);
            }
            else {
                String photoPath = getPhotoPath(position);
                if (photoPath != "") {
                    try {
                        // The flag is raised before setStream so that the wallpaper-changed
                        // broadcast can show the success toast.
                        wallpaperPending = true;
                        AssetManager assets = this.getResources().getAssets();
                        try (InputStream in = assets.open(photoPath)) {
                            WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                            wallpaperManager.setStream(in);
                        }
                        // The analytics title is fetched here, but its return value is not used.
                        getActivityTitleForAnalytics();
                    }
                    catch (IOException ex) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper,
                                Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    /**
     * Attempts to set the wallpaper to the photo for the position by bringing up the chooser.
     *
     * @param position The index of the photo.
     */
    private void setWallpaperWithChooser(int position) {
        if (wallpaperEnabled) {
            String photoPath = getPhotoPath(position);
            if (photoPath != "") {
                // wallpaperEnabled is always true at this point, so the file is exported under the
                // "wallpaper" name.
                Uri fileUri = exportPhotoUri(position, wallpaperEnabled);
                Uri contentUri = findMediaUri(Gallery113125.this, new File(fileUri.getPath()));

                if (contentUri != null) {
                    Intent pickWallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                    pickWallpaperIntent.setDataAndType(contentUri, "image/*");
                    pickWallpaperIntent.putExtra("mimeType", "image/*");
                    // Read and write grants let the receiving app open the media store URI.
                    pickWallpaperIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);

                    Intent chooser = Intent.createChooser(pickWallpaperIntent, getString(R.string.set_as_chooser_title));
                    // The chooser is started in a new task.
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    getActivityTitleForAnalytics();
                    try {
                        this.startActivity(chooser);
                    }
                    catch (ActivityNotFoundException ex) {
                        // No activity can handle the chooser -- use fallback plan
                        if (SetWallpaperHelper.hasFallback()) {
                            SetWallpaperHelper.showFallback(this);
                        }
                        else {
                            try {
                                if (photoPath != "") {
                                    try {
                                        wallpaperPending = true;
                                        AssetManager assets = this.getResources().getAssets();
                                        try (InputStream in = assets.open(photoPath)) {
                                            WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                                            wallpaperManager.setStream(in);
                                        }
                                        getActivityTitleForAnalytics();
                                    }
                                    catch (IOException ex2) {
                                        wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper,
                                                Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                            catch (NullPointerException ex2) {
                                // no action
                            }
                        }
                    }
                }
                else {
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Opens the photo content activity.
     *
     * @param position The index of the photo.
     */
    @Override
    public final void openPhotoContent(final int position) {
        try {
            final String contentActivityClassName = "com.myapp.Cute.Cat.WallpapersHd.Gallery113125_Content";
            // The content activity is looked up by name, so the gallery still works when that
            // class is absent.
            final Class<?> contentActivityClass = Class.forName(contentActivityClassName);
            final Intent intent = new Intent(Gallery113125.this, contentActivityClass);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", position);
            IntentLauncher.launch(Gallery113125.this, intent);
        }
        catch (ClassNotFoundException ex) {
            // no content activity -- nothing to open
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery113125_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    /**
     * Provides the class names of parent activities for this activity.
     *
     * @return The array of parent activity class names.
     */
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
        return (activityHelper.isParentReachable(this, "material"));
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

        boolean returnValue = false;
        // The context menu stores the adapter position in the item ID.
        int position = item.getItemId();

        if (position != RecyclerView.NO_POSITION) {
            switch (item.getGroupId()) {
                case MENU_GROUP_ID_WALLPAPER: {
                    if (wallpaperEnabled) {
                        // The request code and position are saved here because the permission
                        // result arrives later through onRequestPermissionsResult.
                        storagePermissionRequestCode = STORAGE_PERMISSION_REQUEST_CODE;
                        selectedItemId = position;
                        // set wallpaper
                        final String minimumPermission = "android.permission.WRITE_EXTERNAL_STORAGE";
                        final String[] permissions = new String[]{minimumPermission};
                        int permission = ContextCompat.checkSelfPermission(Gallery113125.this, minimumPermission);
                        if (permission != PackageManager.PERMISSION_GRANTED) {
                            // The rationale dialog asks for permission only when OK is pressed,
                            // and Cancel does nothing.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, minimumPermission)) {
                                String permissionRequestMessage = getString(R.string.file_save_permission_request);
                                DialogInterface.OnClickListener l = new
                                        DialogInterface.OnClickListener() {
                                    @Override
                                    public final void onClick(DialogInterface dialog, int which) {
                                        if (which == DialogInterface.BUTTON_POSITIVE) {
                                            ActivityCompat.requestPermissions(Gallery113125.this, permissions, storagePermissionRequestCode);
                                        }
                                    }
                                };
                                AlertDialog.Builder permissionDialogBuilder = new AlertDialog.Builder(Gallery113125.this);
                                AlertDialog permissionAlert = permissionDialogBuilder.setMessage(permissionRequestMessage)
                                        .setPositiveButton(android.R.string.ok, l)
                                        .setNegativeButton(android.R.string.cancel, l)
                                        .create();
                                permissionAlert.show();
                            }
                            else {
                                ActivityCompat.requestPermissions(this, permissions, STORAGE_PERMISSION_REQUEST_CODE);
                            }
                        }
                        else {
                            // permission already granted
                            setWallpaper(selectedItemId);
                        }
                    }
                    returnValue = true;
                    break;
                }
                case 2: {
                    returnValue = true;
                    break;
                }
                case MENU_GROUP_ID_SHARE: {
                    // share photo
                    if (shareEnabled) {
                        Intent shareIntent = null;
                        if (shareEnabled) {
                            shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                            shareIntent.setType("image/jpeg");
                            String photoPath = getPhotoPath(position);
                            if (photoPath != "") {
                                // The share link points at the FileAssetProvider authority, so the
                                // asset can be read without being exported first.
                                Uri fileUri = Uri.parse("content://com.myapp.Cute.Cat.WallpapersHd.provider.FileAssetProvider/".concat(String.valueOf(photoPath)));
                                shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
                                shareIntent = Intent.createChooser(shareIntent,
                                        getString(R.string.share_using));
                            }
                            else {
                                shareIntent = null;
                            }
                        }
                        if (shareIntent != null) {
                            this.startActivity(shareIntent);
                        }
                    }
                    returnValue = true;
                    break;
                }
                default: {
                    returnValue = super.onContextItemSelected(item);
                    break;
                }
            } // end switch (item.getGroupId())
        }
        else {
            returnValue = super.onContextItemSelected(item);
        }
        return (returnValue);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Receive a broadcast when the wallpaper is changed so a confirmation can be shown.
        final IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered in onCreate and unregistered in onDestroy, so the receiver lives as long as
        // the activity.
        this.registerReceiver(wallpaperReceiver, wallpaperFilter);

        if (displayMode == -1) {
            displayMode = AppConfig.getDisplayMode(this);
        }

        setToolbarTitle(R.string.Gallery113125_activity_title);

        recyclerView = findViewById(R.id.recycler);

        if (recyclerView != null) {
            recyclerView.setHasFixedSize(true);

            WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();

            // The column count is rounded up from a third of the shorter side, then the width is
            // set to fill the screen exactly; for example a 1080x1920 screen gives 360 px and 3
            // columns, and a 1000x1200 screen gives 333 px, 4 columns, then 250 px each.
            thumbnailWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);

            columnCount = display.getWidth() / thumbnailWidth;
            if (columnCount < ((double) display.getWidth()) / thumbnailWidth) {
                ++columnCount;
            }
            thumbnailWidth = display.getWidth() / columnCount;
            
            switch (layoutMode) {
                case LINEAR_LAYOUT:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case GRID_LAYOUT:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
            recyclerView.setLayoutManager(layoutManager);

            // specify an adapter
            adapter = new PhotoAdapter(this, thumbnailWidth, this);
            
            if (layoutMode == GRID_LAYOUT) {
                // add divider and spacing around photos
                float dividerHeight = 4.0f;
                RecyclerView.ItemDecoration itemDecoration = new SpacingItemDecoration(this, dividerHeight);
                recyclerView.addItemDecoration(itemDecoration);
            }
            recyclerView.setAdapter(adapter);
        }

        this.findViewById(R.id.contentAdLayout);
        
        AdManager.loadAds();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        this.findViewById(R.id.contentAdLayout);
        
        AdManager.loadAds();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregister the broadcast consumer
        unregisterReceiver(wallpaperReceiver);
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
        if (requestCode == STORAGE_PERMISSION_REQUEST_CODE) {
            // The position saved when the menu item was chosen is used, because this callback does
            // not carry it.
            if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                // permission was granted, so do the storage-related action
                setWallpaper(selectedItemId);
            }
        }
        else {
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
        setContentView(R.layout.photo_index_main);
    }

    /**
     * Adapts a list of thumbnail images for display using a {@link RecyclerView}. Uses a cache to track in-memory
     * copies of thumbnail bitmaps.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {
        int photoFilesArrayId = R.array.Gallery113125_photo_index_files;
        /**
         * The cache of image thumbnails.
         */
        private ImageCache imageCache = null;
        private final LayoutInflater inflater;
        private PhotoClickListener clickListener;
        private int thumbWidth;
        Resources resources;
        String photoFiles[];

        /**
         * Creates an adapter for a grid of image thumbnails.
         *
         * @param context       The context of the LayoutInflater.
         * @param thumbnailSize The thumbnail size (width and height should be equal).
         * @param listener      The click handler.
         */
        public PhotoAdapter(final Context context, final int thumbnailSize, final PhotoClickListener listener) {
            this.inflater = LayoutInflater.from(context);

            imageCache = ImageCache.getInstance(context);

            resources = context.getResources();
            photoFiles = resources.getStringArray(photoFilesArrayId);
            this.thumbWidth = thumbnailSize; // width and height are equal -- required
            this.clickListener = listener;
        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            PhotoViewHolder viewHolder = (PhotoViewHolder) holder;

            if (viewHolder != null && viewHolder.thumbnail != null) {
                // Try to find the bitmap in the bitmap storage cache.
                String photoAssetPath = "Gallery113125/gallery_0/" + photoFiles[position];

                ThumbnailRequest request = new ThumbnailRequest(viewHolder.thumbnail, photoAssetPath);
                // The tag marks which asset the view is waiting for, so a late thumbnail load can
                // check that the view has not been recycled.
                viewHolder.thumbnail.setTag(photoAssetPath);
                BitmapDrawable bd = imageCache.getDrawable(photoAssetPath, request);

                if (bd != null) {
                    viewHolder.thumbnail.setImageDrawable(bd);
                    // The tag is cleared on a cache hit because no load is pending for this view.
                    viewHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View v = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.index_grid_entry, viewGroup, false);
            return new PhotoViewHolder(v, this.thumbWidth, this.clickListener);
        }

        /**
         * Provides a reference to the views for each photo entry in the grid.
         */
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder
                implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private PhotoClickListener listener;

            /**
             * Creates the view holder.
             *
             * @param entryView    The view that lays out each entry in the grid.
             * @param thumbWidth   The thumbnail width.
             * @param clickHandler The click listener.
             */
            public PhotoViewHolder(View entryView, int thumbWidth, PhotoClickListener clickHandler) {
                super(entryView);
                this.listener = clickHandler;
                entryView.setOnClickListener(this);

                // A context menu is attached only when at least one of its actions is enabled.
                if (wallpaperEnabled || shareEnabled) {
                    entryView.setOnCreateContextMenuListener(this);
                }
                this.thumbnail = entryView.findViewById(R.id.thumbnail);
                if (this.thumbnail != null) {
                    // Thumbnails are square, with both sides set to the computed cell width.
                    this.thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbWidth, thumbWidth));
                }
            }

            @Override
            public final void onClick(View v) {
                if (listener != null) {
                    final int position = this.getAdapterPosition();
                    listener.openPhotoContent(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v,
                                                  ContextMenu.ContextMenuInfo menuInfo) {
                final int position = getAdapterPosition();
                // Show a context menu with options for the selected photo entry.
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    menu.add(MENU_GROUP_ID_WALLPAPER, position, Menu.NONE, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    menu.add(MENU_GROUP_ID_SHARE, position, Menu.NONE, R.string.photo_context_menu_share);
                }
            }
        }
    }

    /**
     * Shows a Toast message after a wallpaper set by this activity has been applied.
     */
    final class WallpaperChangedReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {

            // Only a change started by this activity shows the toast, and clearing the flag makes
            // it show just once per request.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG)
                        .show();
                wallpaperPending = false;
            }
        }
    }
}
