/*
 * Serves files from the app's assets to other apps through content URIs, where the URI path
 * without its leading slash names an asset. onCreate stores the AssetManager, and both open
 * methods and query read assets through it. Opening returns the asset's file descriptor. Query
 * returns one row with name, MIME type, data and, when it can be measured, size. Every URI is
 * typed as JPEG, and insert, update, delete and openFile change nothing and return 0 or null.
 */
package com.myapp.Cute.Cat.WallpapersHd;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Allows access to assets just like the {@link android.content.res.AssetManager} from an external app.
 */
public class FileAssetProvider extends ContentProvider {

    /**
     * Set once in onCreate and shared by openAssetFile, openTypedAssetFile and query.
     */
    private AssetManager assets;

    /** Returns a generic error message to show when an open request fails. */
    private static String getOpenErrorMessage(final Uri uri) {
        // The string resource takes the URI as its format argument, and the text comes from the
        // application singleton rather than this provider's context.
        return AndromoApplication.getInstance().getString(R.string.unable_to_open_file, uri);
    }

    @Override
    public int delete(final Uri uri, final String selection, final String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(final Uri uri) {
        return "image/jpeg";
    }

    @Override
    public Uri insert(final Uri uri, final ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        assets = getContext().getAssets();
        return true;
    }

    @Override
    public AssetFileDescriptor openAssetFile(final Uri uri, final String mode) throws FileNotFoundException {
        // Drops the leading slash so the path is relative to the assets root, e.g.
        // "/Gallery113125/gallery_0/a.jpg" becomes "Gallery113125/gallery_0/a.jpg".
        String filePath = uri.getPath().substring(1);
        if (null != filePath) {
            try {
                // openFd throws IOException for a missing asset and for one stored compressed in
                // the package, and both end in the FileNotFoundException below.
                return assets.openFd(filePath);
            }
            catch (IOException ex) {
                // FileNotFoundException is the only checked exception this override may declare,
                // so any IOException is rethrown as one.
                throw new FileNotFoundException(getOpenErrorMessage(uri));
            }
        }
        else {
            throw new FileNotFoundException(getOpenErrorMessage(uri));
        }
    }

    @Override
    public ParcelFileDescriptor openFile(final Uri uri, final String mode) {
        return null;
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(final Uri uri, final String mimeTypeFilter, final Bundle opts)
            throws FileNotFoundException {

        // Resolves the asset the same way as openAssetFile and ignores the MIME filter and
        // options.
        String filePath = uri.getPath().substring(1);
        if (null != filePath) {
            try {
                return assets.openFd(filePath);
            }
            catch (IOException ex) {
                throw new FileNotFoundException(getOpenErrorMessage(uri));
            }
        }
        else {
            throw new FileNotFoundException(getOpenErrorMessage(uri));
        }
    }

    @Override
    public Cursor query(final Uri uri, final String[] projection, final String selection, final String[] selectionArgs, final String sortOrder) {

        String filePath = uri.getPath().substring(1);
        // Zero means unknown size and stays zero when the asset cannot be opened.
        long fileSize = 0;
        if (null != filePath) {
            try {
                AssetFileDescriptor afd = assets.openFd(filePath);
                if (null != afd) {
                    // Only the length is needed, so the descriptor is closed at once and a failed
                    // close is ignored.
                    fileSize = afd.getLength();
                    try {
                        afd.close();
                    }
                    catch (IOException ex) {
                        // no action
                    }
                }
            }
            catch (IOException ex) {
                // no action
            }
        }

        // The size column is only included when the size is known.
        final String columns[] = (fileSize == 0) ? new String[]{OpenableColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA}
                : new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA};
        // The row's display name and DATA value are both the last path segment, e.g. "a.jpg".
        MatrixCursor cursor = new MatrixCursor(columns);
        cursor.addRow(
                (fileSize == 0) ? new Object[]{uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment()}
                        : new Object[]{uri.getLastPathSegment(), fileSize, "image/jpeg", uri.getLastPathSegment()}
        );
        return cursor;
    }

    @Override
    public int update(final Uri uri, final ContentValues values, final String selection, final String[] selectionArgs) {
        return 0;
    }
}
