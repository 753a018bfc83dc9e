/*
 * Checks the content provider behind shared photos by resolving a provider URI and comparing what
 * comes back with the asset read straight from the AssetManager: display name, size, MIME type,
 * and the bytes through two ways of opening. A path with no asset must fail with the app's
 * message.
 */
package com.mivorio.dev706158.app769221;

import static com.mivorio.dev706158.app769221.AppTesting.PHOTO_2;
import static org.junit.Assert.*;

import android.app.Application;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * What an app that receives a shared photo reads back through the app's provider.
 */
@RunWith(RobolectricTestRunner.class)
public class FileAssetProviderTest {
    /**
     * The provider's authority; the rest of a URI is an asset path.
     */
    private static final String PROVIDER =
            "content://com.mivorio.dev706158.app769221.provider.FileAssetProvider/";

    private final Application app = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = app.getContentResolver();

    @Test
    public void sharedUriGivesTheAssetsNameSizeTypeAndBytes() throws Exception {
        Uri uri = Uri.parse(PROVIDER + PHOTO_2);
        byte[] asset;
        // The expected bytes, read directly so the provider is compared with the source.
        try (InputStream in = app.getAssets().open(PHOTO_2)) {
            asset = in.readAllBytes();
        }
        // A null projection must still yield the openable columns that a receiving app asks for.
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("photo_2.jpg",
                    cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(asset.length, cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
        }
        assertEquals("image/jpeg", resolver.getType(uri));
        try (InputStream in = resolver.openInputStream(uri)) {
            assertArrayEquals(asset, in.readAllBytes());
        }
        try (InputStream in = resolver.openTypedAssetFileDescriptor(uri, "image/*", null)
                .createInputStream()) {
            assertArrayEquals(asset, in.readAllBytes());
        }
    }

    @Test
    public void pathThatIsNoAssetIsNotFound() {
        Uri uri = Uri.parse(PROVIDER + "Gallery136887/missing.jpg");
        try {
            resolver.openInputStream(uri);
            fail();
        } catch (FileNotFoundException e) {
            // The message is the unable_to_open_file string with the URI filled in.
            assertEquals(app.getString(R.string.unable_to_open_file, uri), e.getMessage());
        }
    }
}
