/*
 * Shows a swipeable gallery of photos bundled as app assets and lets the user set the current
 * photo as wallpaper or share it. onCreate builds a PhotoPagerAdapter whose fragments come from
 * three parallel string arrays (files, titles, captions). The page-change callbacks keep each
 * visible fragment in line with the shared captionsVisible flag, which is saved under the
 * "CaptionState" key when the activity is recreated. Setting a wallpaper first checks the storage
 * permission. It then either copies the asset into a public Pictures folder, resolves a MediaStore
 * URI and offers a "Set as" chooser, or streams the asset straight into WallpaperManager, and a
 * receiver registered in onCreate and unregistered in onDestroy reports success. Sharing copies
 * the asset into private files storage and hands it out through a file provider URI.
 */
package com.myapp.Cute.Cat.WallpapersHd;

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
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore.Images;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements the photo gallery
 */

public class Gallery113125_Content extends AndromoActivity implements ViewPager.OnPageChangeListener {
    /**
     * One helper held statically for all instances of this activity; only isParentReachable reads
     * it.
     */
    private static AndromoActivity.ParentNavigationHelper sharedHelper = new AndromoActivity.ParentNavigationHelper();
    PhotoPagerAdapter pagerAdapter;
    int pendingIndex = -1;
    PhotoViewPager viewPager ;
    /**
     * When true, onCreate opens the page given by the "index_position" intent extra instead of
     * page 0.
     */
    private boolean useIndexExtra = true;
    /**
     * Computed once when the activity is constructed; it gates the context menu item, the options
     * menu item and both wallpaper paths.
     */
    private boolean wallpaperEnabled = !WallpaperSupport.isUnsupported();
    private boolean shareEnabled = true;
    private boolean captionsEnabled = false;
    /**
     * Kept in a field so that onDestroy unregisters the same instance that onCreate registered.
     */
    private final BroadcastReceiver wallpaperChangeReceiver = new WallpaperSetReceiver();
    /**
     * Set to true just before a direct WallpaperManager.setStream call and cleared on failure or
     * by WallpaperSetReceiver, so the success toast appears only for changes this activity
     * started.
     */
    private boolean awaitingWallpaperResult = false;
    /**
     * Read by the adapter when it creates fragments and by the page-change callbacks; toggled by
     * the captions menu item and restored from the "CaptionState" bundle key.
     */
    private boolean captionsVisible = captionsEnabled;
    /**
     * Set to 2 before any request so the rationale dialog's request uses the same code that
     * onRequestPermissionsResult matches.
     */
    private int permissionRequestCode;
    /**
     * Fetched in onCreate and passed to every PhotoViewerFragment the adapter creates.
     */
    private ImageCache imageCache = null;


    private Uri saveToPictures(int position, boolean isWallpaper) {
        String origPath = getPhotoAssetPath(position);
        File newFile = null;
        if (origPath != "") {
            Uri uri = Uri.parse(origPath);
            if (uri != null) {
                // Copy file to external storage

                String extension;
                String base;

                // For the asset path "Gallery113125/gallery_0/cat1.jpg" the last segment is
                // "cat1.jpg" and the extension is ".jpg".
                String origFilename = uri.getLastPathSegment();
                extension = origFilename.substring(origFilename.lastIndexOf("."));

                // The only caller passes wallpaperEnabled, which is already true there, so saved
                // files are named "wallpaper" plus the asset's extension, for example
                // wallpaper.jpg.
                if (isWallpaper) {
                    if (origFilename != null && !"".equals(origFilename)) {
                        extension = origFilename.substring(origFilename.lastIndexOf("."));
                        base = "wallpaper";
                    } else {
                        base = "wallpaper";
                        extension = ".jpg";
                    }
                } else {
                    if (origFilename != null && !"".equals(origFilename)) {
                        base = origFilename;
                    } else {
                        base = "image";
                        extension = ".jpg";
                    }
                }

                File picturesDir;
                // API 8 and later use the platform's public Pictures directory; older releases
                // build the same Pictures path under the external storage root by hand.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    picturesDir =
                            new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Cute Cat Wallpapers Hd");
                } else {
                    picturesDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Cute Cat Wallpapers Hd");
                }


                // Created on the first save, along with any missing parent directories.
                if (!picturesDir.exists()) {
                    picturesDir.mkdirs();
                }

                String path = picturesDir.getAbsolutePath();
                if (path != null)
                    path = buildUniqueFileUri(path, base, extension);

                Uri saveFile = null;
                if (path != null) {
                    saveFile = Uri.parse(path);
                    if (saveFile != null)
                        newFile = new File(saveFile.getPath());
                }

                if (newFile != null) {
                    try {
                        // AssetManager.openFd only opens assets stored uncompressed in the APK. A
                        // compressed asset throws here, the exception is logged, and the partial
                        // copy is deleted, so getMediaStoreUri finds no file for saveFile.
                        AssetFileDescriptor fd = getResources().getAssets().openFd(origPath);
                        copyAssetToFile(fd, newFile);

                        // Inform MediaProvider
                        Intent scanIntent = new Intent(
                                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                saveFile);
                        // Without this scan MediaProvider may have no row for the new file, and
                        // getMediaStoreUri would have to insert one itself.
                        Gallery113125_Content.this.sendBroadcast(scanIntent);
                    } catch (IOException e) {
                        e.printStackTrace();
                        // Removes the partial copy so that no truncated image stays in the user's
                        // Pictures folder.
                        newFile.delete();
                    }

                }

                return saveFile;
            }
        }

        return null;
    }

    private static Uri getMediaStoreUri(Context context, File mediaFile) {
        String path = mediaFile.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(
                Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{Images.Media._ID}, Images.Media.DATA + "=? ",
                new String[]{path},
                null);
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(Images.Media._ID));
            cursor.close();
            return Uri.withAppendedPath(Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        }
        if (cursor != null) {
            cursor.close();
        }
        if (mediaFile.exists()) {
            ContentValues values = new ContentValues();
            values.put(Images.Media.DATA, path);
            return context.getContentResolver().insert(Images.Media.EXTERNAL_CONTENT_URI, values);
        } else {
            return null;
        }
    }

    private static String buildUniqueFileUri(String directory, String base, String extension) {
        String filename = base + extension;
        File fullPath = new File(directory, filename);
        int n = 0;
        while (fullPath.exists()) {
            n++;
            filename = base + n + extension;
            fullPath = new File(directory, filename);
        }

        return "file://" + directory + File.separator + filename;
    }

    /**
     * Proceeds to setWallpaper right away when WRITE_EXTERNAL_STORAGE is already granted.
     * Otherwise it requests the permission with code 2, first showing a rationale dialog when the
     * platform asks for one. A grant is resumed in onRequestPermissionsResult, and a denial does
     * nothing.
     */
    private void setWallpaperWithPermission() {
        permissionRequestCode = 2;

        if (android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                showPermissionRationale(getString(R.string.file_save_permission_request), new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        // The same listener serves both dialog buttons, so only the OK button
                        // triggers the request.
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            ActivityCompat.requestPermissions(Gallery113125_Content.this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    permissionRequestCode);
                        }
                    }
                });
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
            }
        } else  {
            // We already had permission; proceed accordingly
            setWallpaper(viewPager.getCurrentItem());
        }
    }


    /**
     * Indexes outside 0..getCount()-1 are ignored, which lets callers pass position + 1 on the
     * last page. Fetching the fragment through instantiateItem also records it in pageReferences.
     */
    private void setFragmentCaptionsVisible(int index, boolean show, boolean animate) {
        if (index >= 0 && index < pagerAdapter.getCount()) {
            PhotoViewerFragment photoViewerFragment = (PhotoViewerFragment) pagerAdapter.instantiateItem(viewPager, index);
            if (photoViewerFragment != null) {
                photoViewerFragment.showCaption(show, animate);
            }
        }
    }

    /**
     * Replaces the two unpinned detail styles with their pinned counterparts and passes any other
     * style through unchanged.
     */
    @Override
    protected int getDetailOverridesResId() {
        int resId = super.getDetailOverridesResId();
        if (resId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            resId = R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if (resId == R.style.DetailOverrides_UnpinnedNoImage) {
            resId = R.style.DetailOverrides_PinnedNoImage;
        }
        return resId;
    }

    /**
     * Streams the asset into file through an 8 KB buffer and closes both streams in finally. Any
     * IOException is logged and rethrown so that saveToPictures can delete the partial file.
     */
    private static void copyAssetToFile(AssetFileDescriptor fd, File file) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            byte[] buffer = new byte[8192];
            in = new BufferedInputStream(fd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(file));
            int cnt;
            while ((cnt = in.read(buffer)) != -1) {
                out.write(buffer, 0, cnt);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (in != null)
                    in.close();
                if (out != null)
                    out.close();
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Shows a dialog containing a message related to a runtime permission request. Typically,
     * this message will explain why the user should grant a permission asked previously.
     *
     * @param message           The message to show to the user.
     * @param onClickListener   The click listener for both buttons.
     */
    private void showPermissionRationale(String message, DialogInterface.OnClickListener onClickListener) {
        // Cancelling or tapping outside the dialog gives no request, so the permission stays
        // ungranted until the next attempt.
        new android.support.v7.app.AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, onClickListener)
                .setNegativeButton(android.R.string.cancel, onClickListener)
                .create()
                .show();
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    /**
     * Copies the asset into the app's private files directory under a "<current
     * millis><extension>" name, such as "<millis>.jpg", and attaches it as EXTRA_STREAM via a
     * provider URI whose authority is the package name plus ".provider". The read-grant flag lets
     * the receiving app open that URI. It returns null when sharing is off, when position has no
     * asset, or on any exception during the copy or URI lookup.
     */
    private Intent createShareIntent(int index) {
        if (!shareEnabled)
            return null;
        Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
        sendIntent.setType("image/*");
        String accessedPath = getPhotoAssetPath(index);
        if (accessedPath != "") {
            String extension = accessedPath.substring(accessedPath.lastIndexOf("."));
            String tempFilename = System.currentTimeMillis() + extension;
            File file = new File(getFilesDir(), tempFilename);
            try (InputStream in = getAssets().open(accessedPath);
                 FileOutputStream fileOutputStream = new FileOutputStream(file)) {
                byte[] buffer = new byte[1024];
                int read;
                while ((read = in.read(buffer, 0, buffer.length)) > 0) {
                    fileOutputStream.write(buffer, 0, read);
                }

                final Uri uri = FileProviderWrapper.getUriForFile(getApplicationContext(), getPackageName() + ".provider", file);
                sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
                return sendIntent;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Wraps the share intent in a chooser titled with share_using, or returns null whenever
     * createShareIntent does.
     */
    private Intent createShareChooser(int position) {
        if (shareEnabled) {
            Intent intent = createShareIntent(position);
            if (intent != null)
                return Intent.createChooser(intent, getString(R.string.share_using));
        }
        return null;
    }

    /**
     * Maps a page index to its asset path by prefixing the gallery folder. For example, entry
     * "cat1.jpg" at index 0 gives "Gallery113125/gallery_0/cat1.jpg". An out-of-range index
     * returns an empty string, which every caller checks before use.
     */
    private String getPhotoAssetPath(int position) {
        Resources resources = getResources();
        String[] photoFiles = resources.getStringArray(R.array.Gallery113125_photo_files);

        if (position >= 0 && position < photoFiles.length &&
                photoFiles[position] != "") {
            String folderPath = "Gallery113125/gallery_0/";
            return folderPath + photoFiles[position];
        }
        return "";
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery113125_activity_title);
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
        return sharedHelper.isParentReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    /**
     * From API 9 on, or when SetWallpaperHelper requires a chooser, the work goes to
     * setWallpaperViaIntent. Only older releases stream the asset directly into WallpaperManager,
     * with the awaiting flag set first so the receiver can confirm success.
     */
    private void setWallpaper(int position) {
        if (!wallpaperEnabled)
            return;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD ||
                SetWallpaperHelper.requiresChooser()) {
            setWallpaperViaIntent(position);
        } else {

            String accessPath = getPhotoAssetPath(position);
            if (accessPath != "") {
                try {
                    awaitingWallpaperResult = true;

                    try (InputStream is = getResources().getAssets().open(accessPath)) {
                        WallpaperManager.getInstance(this).setStream(is);
                        getActivityTitleForAnalytics();
                    }
                } catch (IOException ioe) {
                    awaitingWallpaperResult = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Saves the photo to public storage, resolves its MediaStore URI and starts an
     * ACTION_ATTACH_DATA chooser with read and write grants. NEW_TASK is added to the chooser. If
     * no activity can handle it, SetWallpaperHelper's fallback runs when available, otherwise the
     * asset is streamed into WallpaperManager directly. A null MediaStore URI, for example after a
     * failed copy, only shows the failure toast.
     */
    private void setWallpaperViaIntent(int position) {
        if (!wallpaperEnabled)
            return;

        String accessPath = getPhotoAssetPath(position);

        if (accessPath != "") {
            // Copy file to external storage
            Uri newUri = saveToPictures(position, wallpaperEnabled);

            // Look up the content:// URI of the saved file
            Uri mediaStoreUri = getMediaStoreUri(this, new File(newUri.getPath()));

            if (mediaStoreUri != null) {
                Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                intent.setDataAndType(mediaStoreUri, "image/*");
                intent.putExtra("mimeType", "image/*");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getActivityTitleForAnalytics();
                try {
                    startActivity(chooser);
                } catch (ActivityNotFoundException anfe) {
                    // No "Set as ..." handler; fall back to setting the wallpaper directly

                    if (SetWallpaperHelper.hasFallback()) {
                        SetWallpaperHelper.showFallback(this);
                    } else {
                        try {
                            if (accessPath != "") {
                                try {
                                    awaitingWallpaperResult = true;

                                    try (InputStream is = getResources().getAssets().open(accessPath)) {
                                        WallpaperManager.getInstance(this).setStream(is);
                                        getActivityTitleForAnalytics();
                                    }
                                } catch (IOException ioe) {
                                    awaitingWallpaperResult = false;
                                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                }
                            }
                        } catch (NullPointerException npe) {
                            // ignore
                        }
                    }
                }
            } else {
                // Reached when the copied file is missing and no MediaStore row could be found or
                // inserted.
                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Group ids match those added in onCreateContextMenu: 1 is wallpaper and 3 is share, while 2
     * is consumed without any action. Any other group goes to the superclass.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int position = viewPager.getCurrentItem();
        if (position != -1) {
            switch (item.getGroupId()) {
                case 1:
                    if (wallpaperEnabled) {
                        setWallpaperWithPermission();
                    }
                    return true;

                case 2:
                    return true;

                case 3:
                    if (shareEnabled) {
                        Intent intent = createShareChooser(position);
                        if (intent != null) {
                            startActivity(intent);
                        }
                    }
                    return true;
            }
        }
        return super.onContextItemSelected(item);
    }

    /**
     * Restores captionsVisible before the adapter exists so the first fragments are created with
     * the right caption state. It registers the wallpaper receiver that onDestroy unregisters. The
     * 16dp page margin becomes 32px at density 2.0. A missing or -1 "index_position" leaves the
     * pager on page 0, and any other value opens that page without animation.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbarTitle(R.string.Gallery113125_activity_title);

        if (savedInstanceState != null) {
            // A bundle without the key shows captions, unlike a fresh start, which uses
            // captionsEnabled.
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        } else {
            captionsVisible = captionsEnabled;
        }

        imageCache = ImageCache.getInstance(this);

        // Register for wallpaper change events
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperChangeReceiver, filter);

        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());

        viewPager = findViewById(R.id.pager);
        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        viewPager.setPageMargin(pageMargin);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(this);

        if (useIndexExtra) {
            Bundle extras = getIntent().getExtras();
            int position = -1;
            if (extras != null) {
                position = extras.getInt("index_position", -1);
            }

            if (position != -1) {
                viewPager.setCurrentItem(position, false);
            }
        }

        findViewById(R.id.contentAdLayout);
        ContentAdManager.load();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (wallpaperEnabled) {
            menu.add(1, Menu.NONE, Menu.NONE, R.string.photo_context_menu_wallpaper);
        }
        if (shareEnabled) {
            menu.add(3, Menu.NONE, Menu.NONE, R.string.photo_context_menu_share);
        }
    }

    /**
     * Removes the captions and wallpaper items from the inflated menu when those features are off.
     * The share item is added in code rather than inflated and is always shown as an action.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);

        if (menu != null) {
            if (!captionsEnabled) {
                menu.removeItem(R.id.captions);
            }
            if (!wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        if (shareEnabled) {
            MenuItem shareItem = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
            if (shareItem != null) {
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                if (shareItem != null) {
                    setMenuIconIfAvailable(shareItem);
                }
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Sets the icon unconditionally, whatever the method name suggests.
     */
    private void setMenuIconIfAvailable(MenuItem shareItem) {
        shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        shareItem.setIcon(R.drawable.ic_share_black_24dp);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        findViewById(R.id.contentAdLayout);
        ContentAdManager.load();
    }

    /**
     * Pairs with the registerReceiver call in onCreate.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(wallpaperChangeReceiver);
    }

    /**
     * The captions item flips captionsVisible, animates the change on the current page, and
     * updates every other live fragment without animation through the adapter's weak references.
     * Entries that were cleared or garbage-collected yield null and are skipped. The wallpaper and
     * share items reuse the same paths as the context menu.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int position;

        switch (item.getItemId()) {
            case R.id.captions:
                captionsVisible = !captionsVisible;
                position = viewPager.getCurrentItem();
                setFragmentCaptionsVisible(position, captionsVisible, true);
                // Change captions for other instantiated fragments
                for (int i = 0; i < pagerAdapter.getCount(); i++) {
                    Fragment fragment = null;
                    WeakReference<Fragment> reference = pagerAdapter.pageReferences.get(i);
                    if (reference != null) {
                        fragment = reference.get();
                    }
                    PhotoViewerFragment photoViewerFragment = (PhotoViewerFragment) fragment;
                    if (i != position && photoViewerFragment != null) {
                        photoViewerFragment.showCaption(captionsVisible, false);
                    }
                }
                return true;

            case R.id.set_as_wallpaper:
                setWallpaperWithPermission();
                return true;

            case R.id.share:
                position = viewPager.getCurrentItem();
                Intent chooser = createShareChooser(position);
                if (chooser != null) {
                    startActivity(chooser);
                }
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    /**
     * During a swipe the page at position and the one to its right are both partly visible, so
     * both get the current caption state without animation.
     */
    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        setFragmentCaptionsVisible(position, captionsVisible, false);
        setFragmentCaptionsVisible(position + 1, captionsVisible, false);
    }

    /**
     * Clears the pager's activeView whenever a page becomes selected, then syncs that page's
     * caption without animation.
     */
    @Override
    public final void onPageSelected(int position) {
        viewPager.activeView = null;
        setFragmentCaptionsVisible(position, captionsVisible, false);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Callback method, called by the Android system once a runtime permission request finished.
     *
     * @param requestCode  The request code used for the request for write external storage permission.
     * @param permissions  The permission that was requested.
     * @param grantResults The int array with the granting result for the request.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Code 2 is the one used by setWallpaperWithPermission. An empty or denied result does
        // nothing, and other codes go to the superclass.
        switch (requestCode) {
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission granted; call setWallpaper again
                    setWallpaper(viewPager.getCurrentItem());
                }

            }
            break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Reads the caption flag before calling super, overwriting the value onCreate set from the
     * same bundle.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }

        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Stores captionsVisible under the key that onCreate and onRestoreInstanceState read back.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            outState.putBoolean("CaptionState", captionsVisible);
        }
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
        setContentView(R.layout.photo_main);

    }

    /**
     * Receives ACTION_WALLPAPER_CHANGED. Only while the activity's awaiting flag is set does it
     * show the success toast, and it then clears the flag so later wallpaper changes made
     * elsewhere stay silent. It is an inner class so it can read and write that flag.
     */
    final class WallpaperSetReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (awaitingWallpaperResult) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                awaitingWallpaperResult = false;
            }
        }
    }

    /**
     * Creates one PhotoViewerFragment per entry in the photo files array. It also keeps weak
     * references to the fragments it has instantiated, keyed by position, so the captions menu can
     * reach live pages without keeping destroyed ones in memory.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        Map<Integer, WeakReference<Fragment>> pageReferences = new HashMap<>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Clears the reference but leaves the map entry, so a later lookup gives a reference whose
         * get() returns null.
         */
        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            WeakReference<Fragment> ref = pageReferences.get(position);
            if (ref != null) {
                ref.clear();
            }
        }

        /**
         * Reads the array on each call, so the page count always equals the number of photo file
         * entries.
         */
        @Override
        public final int getCount() {
            String[] photoFiles = getResources().getStringArray(R.array.Gallery113125_photo_files);
            return photoFiles.length;
        }

        /**
         * Builds the fragment for position from the same index in the files, titles and captions
         * arrays, so the titles and captions arrays must be at least as long as the files array.
         * Entry "cat1.jpg" at index 0 gives the fragment the path
         * "Gallery113125/gallery_0/cat1.jpg" and the current caption state.
         */
        @Override
        public final Fragment getItem(int position) {
            Resources resources = getResources();
            if (resources == null)
                return null;

            String[] photoFiles = resources.getStringArray(R.array.Gallery113125_photo_files);
            String[] photoTitles = resources.getStringArray(R.array.Gallery113125_photo_titles);
            String[] photoCaptions = resources.getStringArray(R.array.Gallery113125_photo_captions);

            if (photoFiles != null && photoTitles != null && photoCaptions != null) {
                String folderPath = "Gallery113125/gallery_0/";
                folderPath += photoFiles[position];

                return PhotoViewerFragment.newInstance(folderPath, photoTitles[position], photoCaptions[position],
                        captionsVisible, imageCache);
            }

            return null;
        }

        /**
         * Records the fragment returned by the superclass, created or reused, replacing and
         * clearing any older reference for the same position.
         */
        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            Object fragment = super.instantiateItem(container, position);
            if (fragment != null) {
                PhotoViewerFragment photoViewerFragment = (PhotoViewerFragment) fragment;
                WeakReference<Fragment> ref = pageReferences.get(position);
                if (ref != null) {
                    ref.clear();
                }
                pageReferences.put(position, new WeakReference<Fragment>(photoViewerFragment));
            }
            return fragment;
        }
    }
}
