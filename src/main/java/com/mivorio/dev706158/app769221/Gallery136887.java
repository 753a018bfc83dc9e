/*
 * Shows the gallery's bundled photos as a grid of square thumbnails and lets the user open one,
 * set it as wallpaper or share it. onCreate sizes the cells from the display, then attaches
 * PhotoAdapter, whose holders load images through ImageCache and launch the detail activity on
 * tap. A long press builds a context menu that stores the adapter position as the item id and the
 * action as the group id. onContextItemSelected decodes these and either starts a share chooser or
 * checks storage permission and calls applyWallpaper. The wallpaperPending flag ties the direct
 * WallpaperManager path to WallpaperSetReceiver, which is registered in onCreate and unregistered
 * in onDestroy.
 */
package com.mivorio.dev706158.app769221;

import android.Manifest;
import android.app.Activity;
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

public class Gallery136887 extends MivorioActivity {
    /**
     * Item count and positions come from R.array.Gallery136887_photo_index_files, and the same
     * positions later index the full-size array in getPhotoAssetPath, so both arrays must list the
     * photos in the same order.
     */
    public final class PhotoAdapter extends RecyclerView.Adapter {

        /**
         * Reads the outer fields wallpaperEnabled, shareEnabled and thumbnailSize when it is
         * constructed, so it relies on onCreate having computed thumbnailSize before the adapter
         * is attached.
         */
        public final class ThumbnailHolder extends RecyclerView.ViewHolder
                implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;

            public ThumbnailHolder(View itemView) {
                super(itemView);
                itemView.setOnClickListener(this);
                // The context menu listener is attached only when at least one menu action is
                // enabled, so with both off a long press opens no menu at all.
                if (wallpaperEnabled || shareEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }

                this.thumbnail = itemView.findViewById(R.id.thumbnail);
                if (this.thumbnail != null) {
                    // Each thumbnail is forced to a square of thumbnailSize pixels; with a
                    // 1080-wide display and three columns every cell is 360 by 360.
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                            thumbnailSize, thumbnailSize);
                    this.thumbnail.setLayoutParams(lp);
                }
            }

            @Override
            public void onClick(View v) {
                // The position is read at click time rather than kept from construction, because a
                // recycled holder is rebound to different positions.
                int pos = getAdapterPosition();
                try {
                    // The detail activity is found by name at runtime; if that class cannot be
                    // loaded, the exception is swallowed and the tap does nothing.
                    Class<?> contentClass = Class
                            .forName("com.mivorio.dev706158.app769221.Gallery136887_Content");
                    Intent i = new Intent(Gallery136887.this, contentClass);
                    // With CLEAR_TOP, if the detail activity is already running in this task, the
                    // activities above it are closed instead of stacking another copy.
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // The extra carries the same position used to index the photo arrays here, so
                    // the detail screen shares this ordering.
                    i.putExtra("index_position", pos);
                    ActivityLauncher.start(Gallery136887.this, i);
                } catch (ClassNotFoundException e) {

                }
            }

            @Override
            public void onCreateContextMenu(ContextMenu menu, View v,
                                            ContextMenu.ContextMenuInfo menuInfo) {
                // The adapter position becomes the menu item id and the action becomes the group
                // id (1 for wallpaper, 3 for share); onContextItemSelected reads both back, so
                // these numbers must match its switch cases.
                int pos = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    menu.add(1, pos, Menu.NONE, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    menu.add(3, pos, Menu.NONE, R.string.photo_context_menu_share);
                }
            }
        }

        private ImageCache imageCache = null;
        private Context context;
        private final LayoutInflater inflater;
        int photoArrayId = R.array.Gallery136887_photo_index_files;
        /**
         * resources and photoNames are filled when the adapter is constructed, using the outer
         * activity's resources, so the name list stays fixed for the adapter's lifetime.
         */
        Resources resources = getResources();
        String[] photoNames = resources.getStringArray(photoArrayId);

        public PhotoAdapter(Context context) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.imageCache = ImageCache.getInstance(context);
        }

        @Override
        public int getItemCount() {
            // One cell for each entry of the thumbnail array; an empty array gives an empty grid.
            return photoNames.length;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ThumbnailHolder tHolder = (ThumbnailHolder)holder;
            if (tHolder != null && tHolder.thumbnail != null) {
                // The path is the asset folder plus the thumbnail file name; it serves both as the
                // cache key and as the view's tag.
                String photoName =
                        "Gallery136887/gallery_769221_706158_136887/" + photoNames[position];
                ImageLoadCallback c = new ImageLoadCallback(tHolder.thumbnail, photoName);
                // The tag is set before loading so the view records which path it is waiting for.
                // When the cache hands back a drawable at once, it is shown and the tag is
                // cleared. Otherwise the tag keeps the path, and the image is left to the cache
                // together with the callback c, which was built for this same view and path.
                tHolder.thumbnail.setTag(photoName);
                BitmapDrawable d = imageCache.loadDrawable(photoName, c);
                if (d != null) {
                    tHolder.thumbnail.setImageDrawable(d);
                    tHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with attachToRoot false because RecyclerView attaches the item view itself.
            View v = LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.index_grid_entry, parent, false);
            return new ThumbnailHolder(v);
        }
    }

    /**
     * Reacts to system wallpaper-change broadcasts, but shows its toast only while
     * wallpaperPending is set. Only the direct WallpaperManager paths in applyWallpaper set that
     * flag, so changes made through the chooser or from elsewhere show nothing.
     */
    private final class WallpaperSetReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                // Clearing the flag limits the message to one toast for each direct wallpaper set.
                wallpaperPending = false;
            }
        }
    }

    PhotoAdapter adapter;

    /**
     * -1 marks the style as not yet resolved; onCreate fills it from ThemeUtils only in that case.
     */
    int styleId = -1;

    /**
     * Saved before a permission request so that onRequestPermissionsResult can resume
     * applyWallpaper on the same photo after the user answers.
     */
    private int pendingPosition;
    private int selectedIndex = -1;

    /**
     * Evaluated once for each instance when the activity object is built, before onCreate; both
     * the holders and the context menu handler read it.
     */
    private boolean wallpaperEnabled =
            !StoreUtils.isWallpaperDisabled();
    private boolean shareEnabled = true;
    private boolean wallpaperPending = false;
    private final BroadcastReceiver wallpaperChangeReceiver = new WallpaperSetReceiver();
    /**
     * Zero until onCreate measures the display, then set to the display width divided by
     * columnCount.
     */
    private int thumbnailSize = 0;

    private int columnCount = 0;
    /**
     * 1 selects the grid layout in onCreate; 0 or any other value gives a single-column list.
     */
    private int layoutType = 1;

    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    /**
     * Static, so one helper is shared by every instance of this activity.
     */
    private static MivorioActivity.NavigationHelper navigationHelper = new MivorioActivity.NavigationHelper();
    int pendingRequestCode;

    private Uri exportPhotoUri(int position, boolean forWallpaper) {
        String asset = getPhotoAssetPath(position);
        if (asset != "") {
            Uri u = Uri.parse(asset);
            if (u != null) {
                String fullName = u.getLastPathSegment();
                String fileName;
                String fileExt;
                // The extension runs from the last dot onward, so a name like a.b.jpg yields .jpg.
                String extension = fullName.substring(fullName.lastIndexOf("."));
                if (forWallpaper) {
                    fileExt = extension;
                    fileName = "wallpaper";
                    if (fullName == null || "".equals(fullName)) {
                        fileExt = ".jpg";
                        fileName = "wallpaper";
                    } else {
                        fileExt = fullName.substring(fullName.lastIndexOf("."));
                        fileName = "wallpaper";
                    }
                } else {
                    fileName = fullName;
                    fileExt = extension;
                    if (fullName == null || "".equals(fullName)) {
                        fileName = "image";
                        fileExt = ".jpg";
                    }
                }

                File dir;
                // From API 8 the standard public Pictures directory is used; older versions build
                // a Pictures path by hand under the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    dir = new File(
                            Environment.getExternalStoragePublicDirectory(
                                    Environment.DIRECTORY_PICTURES),
                            File.separator + "Ultron Wallpapers");
                } else {
                    dir = new File(
                            Environment.getExternalStorageDirectory() + File.separator
                                    + "Pictures" + File.separator + "Ultron Wallpapers");
                }
                // mkdirs also creates any missing parent directories.
                if (!dir.exists()) {
                    dir.mkdirs();
                }

                Uri pictureUri;
                File pictureFile;
                String pictureDirectoryName = dir.getAbsolutePath();
                if (pictureDirectoryName != null) {
                     pictureUri = Uri.parse(uniqueFileUri(pictureDirectoryName, fileName, fileExt));
                } else {
                    pictureUri = null;
                }
                if (pictureUri != null) {
                    pictureFile = new File(pictureUri.getPath());
                } else {
                    pictureFile = null;
                }
                if (pictureFile != null) {
                    try {
                        copyStream(getResources().getAssets().openFd(asset), pictureFile);
                        // The scan broadcast lets gallery apps see the copied file, so that it can
                        // show up in MediaStore queries.
                        Intent mediaScanIntent =
                                new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, pictureUri);
                        sendBroadcast(mediaScanIntent);
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A partial copy is not left behind to be registered and offered.
                        pictureFile.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper,
                                Toast.LENGTH_LONG).show();
                    }
                }
                // The URI is returned after a failed copy too; applyWallpaper then reaches its own
                // existence check on the file.
                return pictureUri;
            }
        }
        return null;
    }

    /**
     * Maps a position to its full-size asset path through R.array.Gallery136887_photo_files. An
     * empty entry yields an empty string, which callers treat as no photo, and a position past the
     * end of the array throws ArrayIndexOutOfBoundsException.
     */
    private String getPhotoAssetPath(int position) {
        String[] photoNames = getResources().getStringArray(R.array.Gallery136887_photo_files);
        return !photoNames[position].isEmpty()
                ? "Gallery136887/gallery_769221_706158_136887/" + photoNames[position]
                : "";
    }

    private static String uniqueFileUri(String parentDirPath, String filename, String extension) {
        String fileName = filename + extension;
        File file = new File(parentDirPath, fileName);
        int count = 0;

        while (file.exists()) {
            count++;
            fileName = filename + count + extension;
            file = new File(parentDirPath, fileName);
        }
        return "file://" + parentDirPath + File.separator + fileName;
    }

    /**
     * Copies the asset in 8192-byte chunks until read returns -1, writing only the count actually
     * read, so the last partial chunk is not padded. Both streams are closed in finally, input
     * first. Any IOException is printed and rethrown so exportPhotoUri can delete the partial
     * file.
     */
    private static void copyStream(AssetFileDescriptor src, File dst) throws IOException {
        OutputStream out = null;
        InputStream in = null;
        try {
            byte[] buf = new byte[8192];
            in = new BufferedInputStream(src.createInputStream());

            out = new BufferedOutputStream(new FileOutputStream(dst));

            while (true) {
                int count = in.read(buf);
                if (count == -1) break;
                out.write(buf, 0, count);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }

                if (out != null) {
                    out.close();
                }
            } catch (IOException e2) {
                e2.printStackTrace();
                throw e2;
            }
        }
    }

    /**
     * Called once the storage permission is granted, either from onContextItemSelected or from
     * onRequestPermissionsResult; it does nothing while wallpapers are disabled.
     */
    private void applyWallpaper(int position) {
        Uri pictureUri;
        String asset;

        if (wallpaperEnabled) {
            // On API 9 and later, or when ChooserHelper asks for the chooser, the photo is
            // exported to a file and offered to other apps via ACTION_ATTACH_DATA. Otherwise the
            // asset stream is applied directly with WallpaperManager.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD ||
                    ChooserHelper.useChooser()) {
                Uri mediaUri;

                if (wallpaperEnabled) {
                    asset = getPhotoAssetPath(position);
                    if (asset != "") {
                        // wallpaperEnabled is true inside this branch, so passing it makes the
                        // export use the wallpaper naming.
                        pictureUri = exportPhotoUri(position, wallpaperEnabled);

                        File pictureFile = new File(pictureUri.getPath());
                        String filePath = pictureFile.getAbsolutePath();
                        // Looks up a MediaStore row whose DATA column equals the exported file's
                        // absolute path; a match reuses its _ID, so id 42 gives
                        // EXTERNAL_CONTENT_URI/42.
                        Cursor cursor = this.getContentResolver().query(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                new String[]{MediaStore.Images.Media._ID},
                                MediaStore.Images.Media.DATA + "=? ",
                                new String[]{filePath}, null);
                        if (cursor != null && cursor.moveToFirst()) {
                            int columnIndex = cursor
                                    .getColumnIndex(MediaStore.Images.Media._ID);
                            int imageId = cursor.getInt(columnIndex);
                            mediaUri = Uri.withAppendedPath(
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                    String.valueOf(imageId));
                        } else if (pictureFile.exists()) {
                            // When no row exists yet but the file is on disk, a new row holding
                            // only its path is inserted, and the insert returns the content URI.
                            // If neither case holds, mediaUri stays null and no intent is sent.
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, filePath);
                            mediaUri = this.getContentResolver().insert(
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                    values);
                        } else {
                            mediaUri = null;
                        }
                        if (cursor != null) {
                            cursor.close();
                        }

                        if (mediaUri != null) {
                            // ACTION_ATTACH_DATA with an image type lets the user pick any app
                            // that can use the image; the grant flags let the chosen app access
                            // the content URI.
                            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                            intent.setDataAndType(mediaUri, "image/*");
                            intent.putExtra("mimeType", "image/*");
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            Intent chooserIntent = Intent
                                    .createChooser(intent,
                                            getString(R.string.set_as_chooser_title));
                            // NEW_TASK makes the chosen activity start in its own task.
                            chooserIntent.addFlags(
                                    Intent.FLAG_ACTIVITY_NEW_TASK);
                            getActivityTitleForAnalytics();
                            try {
                                startActivity(chooserIntent);
                            } catch (ActivityNotFoundException ex) {
                                // Reached when no app handles the chooser intent. The
                                // ChooserHelper fallback takes priority over setting the stream
                                // directly.
                                if (ChooserHelper.hasFallbackHandler()) {
                                    ChooserHelper.runFallbackHandler(this);
                                } else {
                                    try {
                                        asset = getPhotoAssetPath(position);
                                        if (asset != "") {
                                            try {
                                                // The flag is raised before setStream so that
                                                // WallpaperSetReceiver shows the success toast when
                                                // the wallpaper changes; the IOException path lowers
                                                // it again so that no toast follows a failure.
                                                wallpaperPending = true;
                                                InputStream input = getResources()
                                                        .getAssets().open(asset);
                                                try {
                                                    WallpaperManager.getInstance(this).setStream(
                                                            input);
                                                } finally {
                                                    // The asset stream is closed in finally, whether or
                                                    // not setStream throws.
                                                    input.close();
                                                }
                                                getActivityTitleForAnalytics();
                                            } catch (IOException e) {
                                                wallpaperPending = false;
                                                Toast.makeText(this,
                                                        R.string.failed_to_set_wallpaper,
                                                        Toast.LENGTH_LONG).show();

                                            }
                                        }
                                    } catch (NullPointerException e) {

                                    }
                                }
                            }
                        }
                    }
                }

            } else {
                // Below API 9, unless the chooser is requested, the asset is streamed straight
                // into WallpaperManager with no export or MediaStore step, so nothing is written
                // to storage on this path.
                asset = getPhotoAssetPath(position);
                if (asset != "") {
                    try {
                        wallpaperPending = true;
                        InputStream input = getResources().getAssets().open(asset);

                        try {
                            WallpaperManager.getInstance(this).setStream(input);
                        } finally {
                            input.close();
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
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery136887_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        // A fixed type label, the same whichever photos are shown.
        return "Photo Index";
    }

    @Override
    protected boolean getHandleCustomWindowColor() { return false; }

    @Override
    public String[] getParentClassNamesArray() {
        // The parent activity class names come from a string array resource.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        // Delegates to the shared static helper with the "material" key.
        return navigationHelper.isParentReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Decodes what onCreateContextMenu stored: the item id is the adapter position and the group
     * id is the action. NO_POSITION (-1), which getAdapterPosition returns when the holder has no
     * current position, is handed to the superclass.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean result = true;
        int position = item.getItemId();
        if (position != RecyclerView.NO_POSITION) {
            switch (item.getGroupId()) {
                case 1:
                    if (wallpaperEnabled) {
                        // The request code 2 and the position are saved first. The rationale
                        // dialog's listener reads pendingRequestCode later, and
                        // onRequestPermissionsResult handles code 2 by applying the wallpaper at
                        // pendingPosition.
                        pendingRequestCode = 2;
                        pendingPosition = position;
                        if (ContextCompat.checkSelfPermission(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                                PackageManager.PERMISSION_GRANTED) {
                            // The rationale dialog appears only when the system reports that the
                            // user declined before. Both buttons share one listener whose switch
                            // acts only on the positive button, so Cancel just closes the dialog
                            // and leaves the wallpaper unset.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                String message = getString(
                                        R.string.file_save_permission_request);
                                DialogInterface.OnClickListener requestPermissionListener =
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                switch (which) {
                                                    case DialogInterface.BUTTON_POSITIVE:
                                                        // request the permission
                                                        ActivityCompat.requestPermissions(
                                                                Gallery136887.this, new String[]{
                                                                        Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                                pendingRequestCode);
                                                        break;
                                                }
                                            }
                                        };
                                new android.support.v7.app.AlertDialog.Builder(this)
                                        .setMessage(message)
                                        .setPositiveButton(android.R.string.ok,
                                                requestPermissionListener)
                                        .setNegativeButton(android.R.string.cancel,
                                                requestPermissionListener).create().show();
                            } else {
                                ActivityCompat.requestPermissions(this,
                                        new String[]{
                                                Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        2);
                            }
                        } else {
                            // With the permission already granted, the wallpaper is applied at
                            // once, with no permission round trip.
                            applyWallpaper(pendingPosition);
                        }
                    }

                    result = true;
                    break;

                // onCreateContextMenu never adds group 2; the item is consumed and reported as
                // handled.
                case 2:
                    break;

                case 3:
                    if (shareEnabled) {
                        Intent shareIntent = null;

                        if (shareEnabled) {
                            // The stream is a content URI made from the app's file asset provider
                            // authority plus the asset path, so the receiving app reads the photo
                            // through that provider. No file is copied, and no storage permission
                            // is requested for sharing. The type is declared as image/jpeg
                            // whatever the file's extension.
                            shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("image/jpeg");
                            String asset = getPhotoAssetPath(position);
                            if (asset != "") {
                                shareIntent.putExtra(Intent.EXTRA_STREAM,
                                        Uri.parse("content://" +
                                                "com.mivorio.dev706158.app769221" +
                                                ".provider.FileAssetProvider/" + asset));
                                shareIntent = Intent.createChooser(shareIntent,
                                        getString(R.string.share_using));
                            } else {
                                // With an empty asset path, nothing is started.
                                shareIntent = null;
                            }
                        }

                        if (shareIntent != null) {
                            startActivity(shareIntent);
                        }
                    }

                    break;

                default:
                    // Items this activity did not add are left to the superclass.
                    result = super.onContextItemSelected(item);
                    break;
            }
        } else {
            result = super.onContextItemSelected(item);
        }

        return result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the receiver stays active for the
        // whole life of the activity, including while it is in the background.
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        this.registerReceiver(wallpaperChangeReceiver, filter);

        if (styleId == -1) {
            styleId = ThemeUtils.getStyleId(this);
        }

        setToolbarTitle(R.string.Gallery136887_activity_title);

        recyclerView =
                findViewById(R.id.recycler);
        if (recyclerView != null) {
            WindowManager wm = (WindowManager)getSystemService(Activity.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            // Takes a third of the shorter side as the first estimate; on a 1080 by 1920 display
            // this is min(360, 640) = 360, giving 3 columns with no remainder and a final size of
            // 360.
            thumbnailSize =
                    Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / thumbnailSize;
            // Rounds the column count up when the division left a remainder, so cells get smaller
            // rather than leaving a gap.
            if (columnCount < (double) display.getWidth() / (double)thumbnailSize) {
                columnCount++;
            }
            // For a 1000 by 1500 display, min(333, 500) is 333 and 1000/333 is 3, which is below
            // 3.003, so columnCount becomes 4 and thumbnailSize ends at 250. Only the integer
            // remainder of the width is left unfilled.
            thumbnailSize = display.getWidth() / columnCount;

            // Declares that adapter changes do not alter the RecyclerView's own size, which lets
            // it skip a full relayout.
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
                    break;
            }

            recyclerView.setLayoutManager(layoutManager);

            // The adapter is created only after thumbnailSize is final, because each holder sizes
            // its image from that field when it is built.
            adapter = new PhotoAdapter(this);

            if (layoutType == 1) {
                // The spacing decoration is added only for the grid layout.
                recyclerView.addItemDecoration(new SpacingItemDecoration(this, 4));
            }

            recyclerView.setAdapter(adapter);
        }

        // The banner is loaded even when the recycler view was not found.
        AdBannerLoader.load(this,
                findViewById(R.id.contentAdLayout), AdSettings.BannerPlacement.INDEX);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; without it the receiver would stay registered
        // after the activity is destroyed.
        this.unregisterReceiver(wallpaperChangeReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Code 2 is the code passed by both permission requests in onContextItemSelected; any
        // other code goes to the superclass.
        switch (requestCode) {
            case 2:
                // If request is cancelled, the result
                // arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Only the first result is checked because both requests ask for the single
                    // WRITE_EXTERNAL_STORAGE permission.
                    applyWallpaper(pendingPosition);
                }

                break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions,
                        grantResults);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void setContentView() {
        // Supplies the layout in which onCreate looks up R.id.recycler and R.id.contentAdLayout.
        setContentView(R.layout.photo_index_main);
    }
}
