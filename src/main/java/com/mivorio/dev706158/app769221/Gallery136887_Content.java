/*
 * Shows a swipeable pager of photos bundled as app assets, whose file names, titles and captions
 * come from three parallel string-array resources, with options to toggle captions, share a photo
 * or set it as wallpaper. PhotoPagerAdapter builds one PhotoViewerFragment per array entry and
 * keeps weak references so a caption toggle can reach pages that are already loaded. Setting a
 * wallpaper first needs the storage permission. The grant leads to setWallpaper, which copies the
 * asset to a public Pictures subfolder, finds or creates its MediaStore row and offers a "set as"
 * chooser. When no app handles the chooser, it falls back to WallpaperManager. The
 * wallpaperPending flag links a direct WallpaperManager call to the receiver that shows the
 * success toast.
 */
package com.mivorio.dev706158.app769221;

import android.Manifest;
import android.annotation.SuppressLint;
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
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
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
 * Content Activity
 */
public class Gallery136887_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
    /**
     * Pager from the layout; onCreate assigns it, and every menu action reads its current item.
     */
    PhotoViewPager pager;
    PhotoPagerAdapter pagerAdapter;
    int lastPosition = -1;
    /**
     * When true, onCreate moves the pager to the "index_position" intent extra.
     */
    private boolean restorePosition = true;

    /**
     * Read once when the activity is constructed; it gates the wallpaper menu items and the whole
     * body of setWallpaper.
     */
    private boolean wallpaperEnabled = !StoreUtils.isWallpaperDisabled();

    private boolean shareEnabled = true;

    /**
     * Caption visibility for a fresh start; when false, onCreateOptionsMenu also removes the
     * captions toggle.
     */
    private boolean captionsDefault = true;

    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangedReceiver();
    /**
     * Set true just before a direct WallpaperManager.setStream so that the next wallpaper-changed
     * broadcast shows a success toast; cleared on IOException or by the receiver.
     */
    private boolean wallpaperPending = false;

    /**
     * Current caption state shared by every page; saved and restored across recreation and passed
     * to each newly created fragment.
     */
    private boolean captionsVisible = captionsDefault;

    /**
     * Image cache obtained in onCreate before the adapter exists, so every fragment from getItem
     * receives it.
     */
    private ImageCache fragmentHelper = null;

    @Override
    public void onPageScrolled(int pos, float posOffset, int posOffsetPixels) {
        updateFragmentCaptions(pos, captionsVisible, false);
        updateFragmentCaptions(pos + 1, captionsVisible, false);
    }

    @Override
    public void onPageScrollStateChanged(int pos) {
    }

    @Override
    public void onPageSelected(int pos) {
        // A handler installed on the pager is dropped whenever another page becomes current.
        pager.externalTouchHandler = null;
        updateFragmentCaptions(pos, captionsVisible, false);
    }

    private Uri exportImage(final int pos, boolean isWallpaper) {
        Uri uri = null;
        final String photoPath = getPhotoPath(pos);
        if (photoPath != ""){
            uri = Uri.parse(photoPath);
            if (uri != null){
                // Example: an asset path ending in "beach.jpg" gives fileName "beach.jpg" and
                // extension ".jpg".
                String fileName = uri.getLastPathSegment();
                String extension = fileName.substring(fileName.lastIndexOf("."));
                // For a wallpaper the base name becomes "wallpaper" and the extension is kept, so
                // "beach.jpg" is saved as "wallpaper.jpg", or "wallpaper1.jpg" if that name is
                // taken. Plain exports keep the asset's own name.
                if (isWallpaper){
                    if (fileName != null && !"".equals(fileName))
                    {
                        extension = fileName.substring(fileName.lastIndexOf("."));
                        fileName = "wallpaper";
                    }
                    else
                    {
                        fileName = "wallpaper";
                        extension = ".jpg";
                    }
                }
                else {
                    if (fileName == null || "".equals(fileName))
                    {
                        fileName = "image";
                        extension = ".jpg";
                    }
                }

                File photosDirectory;
                // API 8 and later ask the platform for the public Pictures directory; older builds
                // assemble the same location under external storage by hand.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    photosDirectory = new File(Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES),
                            File.separator
                                    + "Ultron Wallpapers");
                } else {
                    photosDirectory = new File(Environment.getExternalStorageDirectory()
                            + File.separator
                            + "Pictures" + File.separator
                            + "Ultron Wallpapers");
                }

                // The mkdirs result is not checked. If the folder can't be made, opening the
                // output file throws an IOException, which the catch below logs and reports.
                if (!photosDirectory.exists()) {
                    photosDirectory.mkdirs();
                }

                String filePath = photosDirectory.getAbsolutePath();

                if (filePath != null) {
                    filePath = uniqueFileUri(filePath, fileName, extension);
                }

                File file = null;
                if (filePath != null) {
                    uri = Uri.parse(filePath);
                    if (uri != null) {
                        file = new File(uri.getPath());
                    }
                } else {
                    uri = null;
                }

                try {
                    if (file != null) {
                        // The Uri and the file keep pointing at the same new path, so the scan
                        // broadcast and the return value both describe the file just written.
                        copyAsset(getResources().getAssets()
                                .openFd(photoPath), file);

                        // Force MediaScanner update
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                        sendBroadcast(intent);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // A partial copy is not left behind to be registered and offered.
                    file.delete();
                    Toast.makeText(this, R.string.failed_to_set_wallpaper,
                            Toast.LENGTH_LONG).show();
                }
            }
        }
        return uri;
    }

    private static String uniqueFileUri(String directory, String fileName, String extension) {
        String filePath = fileName + extension;
        File fileToCheck = new File(directory, filePath);
        int highestDupe = 0;
        while (fileToCheck.exists()) {
            highestDupe++;
            filePath = fileName + highestDupe + extension;
            fileToCheck = new File(directory, filePath);
        }
        return "file://" + directory + File.separator + filePath;
    }

    /**
     * If the write permission is already granted, sets the current page as wallpaper at once.
     * Otherwise it requests the permission, showing a rationale dialog first when the platform
     * asks for one. The grant then arrives in onRequestPermissionsResult, which calls setWallpaper
     * for whatever page is current at that time.
     */
    private void requestStoragePermissionThenSet() {
        permissionRequestCode = PERMISSION_REQUEST_CODE_EXTERNAL_STORAGE_WALLPAPER;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // We do not have permission yet. Give reason and request it if necessary.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // Show an explanation to the user *asynchronously* -- don't block
                // this thread waiting for the user's response! After the user
                // sees the explanation, try again to request the permission.


                final String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
                // The listener needs a final copy; it uses the same code that
                // onRequestPermissionsResult matches.
                final int requestCode = permissionRequestCode;

                final DialogInterface.OnClickListener dialogOnClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                // Only OK re-requests the permission; Cancel closes the dialog and
                                // nothing further happens.
                                ActivityCompat.requestPermissions(Gallery136887_Content.this,
                                        new String[]{permission},
                                        requestCode);
                                break;
                            case DialogInterface.BUTTON_NEGATIVE:
                                break;
                        }
                    }
                };

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(getString(R.string.file_save_permission_request))
                        .setPositiveButton(android.R.string.ok, dialogOnClickListener)
                        .setNegativeButton(android.R.string.cancel, dialogOnClickListener)
                        .create().show();

            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        PERMISSION_REQUEST_CODE_EXTERNAL_STORAGE_WALLPAPER);
            }
        } else {
            // We already have permission
            setWallpaper(pager.getCurrentItem());
        }
    }

    /**
     * instantiateItem returns the adapter's existing fragment for pos or creates one through
     * getItem, so this call can create a page. Positions outside 0..count-1 are ignored.
     */
    private void updateFragmentCaptions(int pos, boolean visible, boolean animate) {
        int count = pagerAdapter.getCount();
        if (pos >= 0 && pos < count) {
            PhotoViewerFragment f = (PhotoViewerFragment) pagerAdapter.instantiateItem(pager, pos);
            if (f != null) {
                f.setCaptionVisible(visible, animate);
            }
        }
    }

    /**
     * Registered for ACTION_WALLPAPER_CHANGED in onCreate and unregistered in onDestroy. It toasts
     * only while wallpaperPending is set and then clears the flag, so a wallpaper change made by
     * another app shows nothing.
     */
    private final class WallpaperChangedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG)
                        .show();
                wallpaperPending = false;
            }
        }
    }

    // Saves the asset, with overwriting.
    private static void copyAsset(
            AssetFileDescriptor assetFD, File newFile) throws IOException {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            // Copies in 8192-byte chunks; read returns -1 at end of stream, and only the count
            // actually read is written.
            byte[] buffer = new byte[BUFFER_SIZE];
            inputStream = new BufferedInputStream(assetFD.createInputStream());
            // FileOutputStream truncates any existing file at this path before the copy.
            outputStream = new BufferedOutputStream(new FileOutputStream(newFile));
            int count = 0;
            while ((count = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, count);
            }
        } catch (IOException iox) {
            iox.printStackTrace();
            // The exception is rethrown after logging so that exportImage can delete the file and
            // show its failure toast.
            throw iox;
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    // Closing the buffered output stream flushes its last bytes to the file, so a
                    // failure here also means an incomplete copy and is rethrown.
                    outputStream.close();
                }
            } catch (IOException iox) {
                iox.printStackTrace();
                throw iox;
            }
        }
    }

    /**
     * Returns a chooser around an ACTION_SEND of a JPEG stream, or null when sharing is off or pos
     * has no photo path.
     */
    private Intent createShareIntent(int pos) {
        Intent result = null;
        if (shareEnabled) {
            Intent shareIntent = null;
            if (shareEnabled) {
                shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/jpeg");
                String photoPath = getPhotoPath(pos);
                if (photoPath != "") {
                    // The stream is served by the app's FileAssetProvider authority followed by
                    // the same relative asset path that getPhotoPath returns, so the receiving app
                    // reads the asset through that provider.
                    Uri photoUri = Uri.parse(
                            "content://com.mivorio.dev706158.app769221.provider.FileAssetProvider/"
                            + photoPath);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, photoUri);
                } else {
                    shareIntent = null;
                }
            }

            if (shareIntent != null) {
                result = Intent.createChooser(shareIntent, getString(R.string.share_using));
            }
        }
        return result;
    }

    /**
     * One page per entry of the photo files array. Pages are created, saved and destroyed by
     * FragmentStatePagerAdapter as the user swipes.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Weak references keyed by position let the caption toggle reach loaded pages without
         * keeping destroyed fragments alive.
         */
        Map<Integer, WeakReference<Fragment> > fragmentRefs
                = new HashMap<Integer, WeakReference<Fragment> >();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // The count is read from resources on each call, so it always matches the arrays that
            // getItem indexes.
            return getResources().getStringArray(R.array.Gallery136887_photo_files).length;
        }

        /**
         * Builds the page from the same index in the files, titles and captions arrays. The titles
         * and captions arrays must be at least as long as the files array, or this indexing
         * throws.
         */
        @Override
        public Fragment getItem(int pos) {
            PhotoViewerFragment f = null;
            Resources res = getResources();
            if (res != null) {
                String[] files = res.getStringArray(R.array.Gallery136887_photo_files);
                String[] titles = res.getStringArray(R.array.Gallery136887_photo_titles);
                String[] captions = res.getStringArray(R.array.Gallery136887_photo_captions);
                if (files != null && titles != null && captions != null) {
                    String photoPath = "Gallery136887/gallery_769221_706158_136887/" + files[pos];
                    String photoTitle = titles[pos];
                    String caption = captions[pos];
                    // The current caption state is passed in, so a page created after a toggle
                    // already matches it.
                    f = PhotoViewerFragment.newInstance(photoPath, photoTitle, caption,
                            captionsVisible, fragmentHelper);
                }
            }

            return f;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int pos) {
            Object result = super.instantiateItem(container, pos);
            if (result != null) {
                PhotoViewerFragment pvf = (PhotoViewerFragment) result;
                WeakReference<Fragment> wrPrev = fragmentRefs.get(pos);
                if (wrPrev != null) {
                    wrPrev.clear();
                }
                fragmentRefs.put(pos, new WeakReference<Fragment>(pvf));
            }

            return result;
        }

        @Override
        public void destroyItem(ViewGroup container, int pos, Object object) {
            super.destroyItem(container, pos, object);
            WeakReference<Fragment> wr = fragmentRefs.get(pos);
            if (wr != null) {
                wr.clear();
            }
        }
    }

    @Override
    protected void setContentView() {
        // The layout must contain the pager and contentAdLayout views that onCreate looks up.
        setContentView(R.layout.photo_main);
    }

    @Override
    protected boolean isDetailActivity() { return true; }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected int getDetailOverridesResId() {
        int defResult = super.getDetailOverridesResId();
        if (defResult == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            defResult = R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if (defResult == R.style.DetailOverrides_UnpinnedNoImage) {
            defResult = R.style.DetailOverrides_PinnedNoImage;
        }

        return defResult;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }
    
    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        // Uses the static NavigationHelper shared by every instance.
        return helper.isParentReachable(this, "material");
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery136887_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    // Returns relative path
    private String getPhotoPath(int pos) {
        String relFilePath = "";
        String[] photoFiles = getResources().getStringArray(R.array.Gallery136887_photo_files);
        if (pos >= 0 && pos < photoFiles.length) {
            String photo = photoFiles[pos];
            if (!photo.isEmpty()) {
                relFilePath = "Gallery136887/gallery_769221_706158_136887/" + photo;
            }
        }

        return relFilePath;
    }

    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    private void setWallpaper(int photoIndex) {
        if (wallpaperEnabled) {
            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD
                    || ChooserHelper.useChooser()) {
                if (wallpaperEnabled) {
                    String photoPath = getPhotoPath(photoIndex);
                    if (photoPath != "") {
                        Uri uri = exportImage(photoIndex, wallpaperEnabled);

                        // photoPath is non-empty here, so exportImage has produced a file Uri.
                        final File file = new File(uri.getPath());
                        final String absolutePath = file.getAbsolutePath();
                        // Looks up the exported file's row by its absolute path, because the scan
                        // requested by exportImage may not have finished yet.
                        final Cursor cursor = getContentResolver().query(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                new String[]{MediaStore.Images.Media._ID},
                                MediaStore.Images.Media.DATA + "=? ",
                                new String[]{absolutePath}, null);

                        if (cursor != null && cursor.moveToFirst()) {
                            final int id = cursor.getInt(cursor
                                    .getColumnIndex(MediaStore.MediaColumns._ID));
                            uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                    String.valueOf(id));
                        } else if (file.exists()) {
                            final ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, absolutePath);
                            uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                    values);
                        } else {
                            uri = null;
                        }
                        if (cursor != null) {
                            cursor.close();
                        }

                        if (uri != null) {
                            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                            // ACTION_ATTACH_DATA with an image content Uri lets the chosen app use
                            // the photo, and the grant flags give it access to that Uri.
                            intent.setDataAndType(uri, "image/*");
                            intent.putExtra("mimeType", "image/*");
                            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                                    | Intent.FLAG_GRANT_READ_URI_PERMISSION);

                            Intent chooserIntent = Intent.createChooser(intent,
                                    getString(R.string.set_as_chooser_title));
                            chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            getActivityTitleForAnalytics();

                            try {
                                startActivity(chooserIntent);
                            } catch (ActivityNotFoundException e) {
                                // Reached only when no activity accepts the chooser intent.
                                if (ChooserHelper.hasFallbackHandler()) {
                                    ChooserHelper.runFallbackHandler(this);
                                } else {
                                    try {
                                        if (photoPath != "") {
                                            try {
                                                // Set before setStream so that the wallpaper-changed
                                                // broadcast this triggers shows the success toast.
                                                wallpaperPending = true;
                                                InputStream in =
                                                        getResources().getAssets().open(photoPath);
                                                try {
                                                    WallpaperManager.getInstance(this).setStream(in);
                                                } finally {
                                                    in.close();
                                                }
                                                getActivityTitleForAnalytics();
                                            } catch (IOException e2) {
                                                wallpaperPending = false;
                                                Toast.makeText(this,
                                                        R.string.failed_to_set_wallpaper,
                                                        Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    } catch (NullPointerException e2) {
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // Fall back to older wallpaper API
                String photoPath = getPhotoPath(photoIndex);
                if (photoPath != "") {
                    try {
                        wallpaperPending = true;
                        InputStream in = getResources().getAssets().open(photoPath);
                        try {
                            WallpaperManager.getInstance(this).setStream(in);
                        } finally {
                            in.close();
                        }
                        getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper,
                                Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean result;
        int pos = pager.getCurrentItem();
        if (pos != -1) {
            switch (item.getGroupId()) {
                case MENU_SET_AS:
                    if (wallpaperEnabled) {
                        requestStoragePermissionThenSet();
                    }
                    result = true;
                    break;
                case MENU_SAVE:
                    result = true;
                    break;
                case MENU_SHARE:
                    if (shareEnabled) {
                        Intent intent = createShareIntent(pos);
                        if (intent != null) {
                            startActivity(intent);
                        }
                    }
                    result = true;
                    break;
                default:
                    result = super.onContextItemSelected(item);
                    break;
            }
        } else {
            result = super.onContextItemSelected(item);
        }

        return result;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // Restored under the same key in onCreate and onRestoreInstanceState.
            outState.putBoolean(KEY_CAPTION_STATE, captionsVisible);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE_EXTERNAL_STORAGE_WALLPAPER:
                // Only one permission is requested, so only the first result is checked; an empty
                // array (a cancelled request) does nothing.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setWallpaper(pager.getCurrentItem());
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Restored before super so that any state restore done by super sees the saved caption
            // state.
            captionsVisible = savedInstanceState.getBoolean(KEY_CAPTION_STATE, true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.Gallery136887_activity_title);

        if (savedInstanceState != null) {
            captionsVisible = savedInstanceState.getBoolean(KEY_CAPTION_STATE, true);
        } else {
            captionsVisible = captionsDefault;
        }


        fragmentHelper = ImageCache.getInstance(this);

        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);

        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        pager = findViewById(R.id.pager);

        // A 16 dp gap between pages, converted to pixels; at a density of 2.0 it gives 32 px.
        pager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                16, getResources().getDisplayMetrics()));

        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(this);

        if (restorePosition) {
            // Set the ViewPager to the specified index, if any.
            Bundle activityArgs = getIntent().getExtras();
            int startPosition = -1;
            if (activityArgs != null) {
                // -1 is the "no position given" value and leaves the pager on its first page.
                startPosition = activityArgs.getInt("index_position", -1);
            }
            if (startPosition != -1) {
                pager.setCurrentItem(startPosition, false);
            }
        }

        LinearLayout adLayout = findViewById(R.id.contentAdLayout);
        AdBannerLoader.load(this, adLayout, AdSettings.BannerPlacement.CONTENT);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The captions toggle animates the current page and updates every other loaded page
        // without animation through the adapter's weak references; cleared or missing references
        // are skipped.
        boolean result;
        switch (item.getItemId()) {
            case R.id.share:
                int pos = pager.getCurrentItem();
                startActivity(createShareIntent(pos));
                result = true;
                break;
            case R.id.captions:
                captionsVisible = !captionsVisible;
                int curPos = pager.getCurrentItem();
                updateFragmentCaptions(curPos, captionsVisible, true);

                // Update captions on other fragments that have been loaded.
                for (int i = 0; i < pagerAdapter.getCount(); ++i) {
                    WeakReference<Fragment> wr = pagerAdapter.fragmentRefs.get(i);
                    PhotoViewerFragment f = (wr != null) ? (PhotoViewerFragment) wr.get() : null;
                    if (i != curPos) {
                        if (f != null) {
                            f.setCaptionVisible(captionsVisible, false);
                        }
                    }
                }

                result = true;
                break;
            case R.id.set_as_wallpaper:
                requestStoragePermissionThenSet();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null) {
            if (!captionsDefault) {
                menu.removeItem(R.id.captions);
            }

            if (!wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }
        if (shareEnabled) {
            MenuItem item = menu.add(Menu.NONE, R.id.share, Menu.NONE,
                    R.string.options_menu_share);
            if (item != null) {
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                item.setIcon(R.drawable.ic_share_black_24dp);
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (wallpaperEnabled) {
            menu.add(MENU_SET_AS, Menu.NONE, Menu.NONE,
                    R.string.photo_context_menu_wallpaper);
        }
        if (shareEnabled) {
            menu.add(MENU_SHARE, Menu.NONE, Menu.NONE,
                    R.string.photo_context_menu_share);
        }
    }

    private static final int BUFFER_SIZE = 8192;
    private static final String KEY_CAPTION_STATE = "CaptionState";
    /**
     * Must match the case in onRequestPermissionsResult so that a grant leads to setWallpaper.
     */
    private static final int PERMISSION_REQUEST_CODE_EXTERNAL_STORAGE_WALLPAPER = 2;
    // Context menu group ids
    private static final int MENU_SET_AS = 1;
    private static final int MENU_SAVE = 2;
    private static final int MENU_SHARE = 3;
    /**
     * Set on each wallpaper permission request and captured by the rationale dialog's listener.
     */
    private int permissionRequestCode;

    private static MivorioActivity.NavigationHelper helper = new MivorioActivity.NavigationHelper();
}
