/*
 * Checks how the asset provider answers, through the app's content resolver, for a path with no
 * asset behind it. Opening fails, while a query and a type lookup still succeed.
 */
package com.myapp.Cute.Cat.WallpapersHd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileNotFoundException;

@RunWith(RobolectricTestRunner.class)
public class FileAssetProviderTest {
    private static final String ROOT = "content://com.myapp.Cute.Cat.WallpapersHd.provider.FileAssetProvider/Gallery113125/gallery_0/";

    @Test
    public void missingAssetFailsToOpenAndIsListedWithoutSize() throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri missing = Uri.parse(ROOT + "missing.jpg");
        try {
            resolver.openInputStream(missing);
            fail();
        }
        catch (FileNotFoundException ex) {
            // The message is the app's unable_to_open_file string, formatted with the requested
            // URI.
            assertEquals(RuntimeEnvironment.getApplication().getString(R.string.unable_to_open_file, missing), ex.getMessage());
        }

        try (Cursor cursor = resolver.query(missing, null, null, null, null)) {
            // For a missing file the row has no size column at all, yet a row naming the file is
            // still returned.
            assertEquals(-1, cursor.getColumnIndex(OpenableColumns.SIZE));
            assertTrue(cursor.moveToFirst());
            assertEquals("missing.jpg", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
        }
        // A MIME type is still given for the missing file, matching its .jpg name.
        assertEquals("image/jpeg", resolver.getType(missing));
    }
}
