/*
 * Robolectric tests of setting a photo as wallpaper, from the index grid's long-press menu and
 * from the viewer's toolbar and long-press menus. Each path needs WRITE_EXTERNAL_STORAGE. Tests
 * either grant it up front or answer the runtime request, and one first accepts a rationale
 * dialog. Once permission is held, the second photo is copied under Pictures/Ultron Wallpapers and
 * a chooser starts with an ATTACH_DATA intent for the copy's MediaStore row. When no app can take
 * the chooser, the wallpaper is set directly and a toast follows the change broadcast.
 */
package com.mivorio.dev706158.app769221;

import static com.mivorio.dev706158.app769221.AppTesting.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

/**
 * "Set as wallpaper" from the index's long-press menu and from the viewer.
 */
@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {
    private static final String PERMISSION = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    private Gallery136887 index() {
        return Robolectric.buildActivity(Gallery136887.class).setup().get();
    }

    private void setFromIndexLongPress(Gallery136887 index) {
        RecyclerView grid = index.findViewById(R.id.recycler);
        // Long-presses the grid's second child and picks the item in group 1 of its menu, the
        // set-as-wallpaper entry.
        index.onContextItemSelected(itemOfGroup(longPressMenu(grid.getChildAt(1)), 1));
    }

    /** The exported copy holds the photo, and the chooser offers its MediaStore row. */
    private void assertExportedAndOffered(String fileName) throws Exception {
        // Compares the exported file byte for byte with asset PHOTO_2, then pops the next started
        // activity. Call it once per export, before any other start is read.
        File copy = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "Ultron Wallpapers/" + fileName);
        try (InputStream asset = app.getAssets().open(PHOTO_2)) {
            assertArrayEquals(asset.readAllBytes(), Files.readAllBytes(copy.toPath()));
        }
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(app.getString(R.string.set_as_chooser_title),
                chooser.getStringExtra(Intent.EXTRA_TITLE));
        assertEquals(Intent.ACTION_ATTACH_DATA, chosen(chooser).getAction());
        // The data must be a row under the external images content Uri, not a file Uri.
        assertTrue(chosen(chooser).getData().toString()
                .startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/"));
    }

    /** Only the permission request has started, nothing else yet; then the user grants it. */
    private void grantWhenAsked(Activity activity) {
        // Robolectric records the permission request as a start of the request-permissions action.
        // The null that follows shows the export waits for the answer. The grant is sent with
        // request code 2, the code the activity is expected to have used.
        assertEquals(PERMISSION, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS,
                shadowOf(app).getNextStartedActivity().getAction());
        assertNull(shadowOf(app).getNextStartedActivity());
        activity.onRequestPermissionsResult(2, new String[]{PERMISSION},
                new int[]{PackageManager.PERMISSION_GRANTED});
    }

    @Test
    public void indexExportsUnderAFreeNameAndOffersTheChooser() throws Exception {
        shadowOf(app).grantPermissions(PERMISSION);
        Gallery136887 index = index();
        setFromIndexLongPress(index);
        assertExportedAndOffered("wallpaper.jpg");
        // A second export while wallpaper.jpg exists must take wallpaper1.jpg rather than
        // overwrite the first.
        setFromIndexLongPress(index);
        assertExportedAndOffered("wallpaper1.jpg");
    }

    @Test
    public void indexAsksForStorageAndGoesOnWhenGranted() throws Exception {
        Gallery136887 index = index();
        setFromIndexLongPress(index);
        grantWhenAsked(index);
        assertExportedAndOffered("wallpaper.jpg");
    }

    @Test
    public void viewerOptionsItemExportsAndOffersTheChooser() throws Exception {
        shadowOf(app).grantPermissions(PERMISSION);
        Gallery136887_Content viewer = viewerOnSecondPhoto(app).get();
        viewer.onOptionsItemSelected(
                toolbarMenu(viewer).findItem(R.id.set_as_wallpaper));
        assertExportedAndOffered("wallpaper.jpg");
    }

    @Test
    public void viewerExplainsBeforeAskingWhenAndroidSaysTo() throws Exception {
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(PERMISSION, true);
        Gallery136887_Content viewer = viewerOnSecondPhoto(app).get();
        viewer.onOptionsItemSelected(
                toolbarMenu(viewer).findItem(R.id.set_as_wallpaper));
        // While the rationale should be shown, no permission is requested until the dialog's
        // positive button is pressed. Idling the main looper runs any work that click posted
        // before the request is checked.
        assertNull(shadowOf(viewer).getLastRequestedPermission());

        AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        grantWhenAsked(viewer);
        assertExportedAndOffered("wallpaper.jpg");
    }

    @Test
    public void withNoAppForTheChooserTheWallpaperIsSetDirectly() throws Exception {
        shadowOf(app).grantPermissions(PERMISSION);
        // With checkActivities on and nothing registered for the chooser, the start fails. The
        // viewer then sets the wallpaper through WallpaperManager, whose shadow afterwards holds a
        // system bitmap.
        shadowOf(app).checkActivities(true);
        Gallery136887_Content viewer = viewerOnSecondPhoto(app).get();
        View image = page(viewer, 1).findViewById(R.id.image);
        viewer.onContextItemSelected(itemOfGroup(longPressMenu(image), 1));
        assertNotNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));

        // The success toast comes only after the wallpaper-changed broadcast is delivered, which
        // needs the main looper idled.
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aWallpaperChangeThatTheAppDidNotStartShowsNoToast() {
        // The index is created so the app is running its normal setup. A wallpaper change the app
        // did not start must still leave no toast.
        index();
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getLatestToast());
    }
}
