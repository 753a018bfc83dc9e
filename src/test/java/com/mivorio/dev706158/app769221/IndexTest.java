/*
 * Drives the gallery index under Robolectric: thumbnails loading into the grid, the image
 * callback's tag guard, opening the viewer from a cell, the top-level toolbar and its store entry,
 * and sharing from a long press. Each test starts with fresh image loading and a newly set-up
 * index.
 */
package com.mivorio.dev706158.app769221;

import static com.mivorio.dev706158.app769221.AppTesting.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.stream.IntStream;

@RunWith(RobolectricTestRunner.class)
public class IndexTest {
    private Application app;
    private Gallery136887 index;
    private RecyclerView grid;

    @Before
    public void startIndex() throws Exception {
        // Runs before the index is built, so its thumbnails don't wait on a load that an earlier
        // test left behind.
        resetImageLoading();
        app = RuntimeEnvironment.getApplication();
        index = Robolectric.buildActivity(Gallery136887.class).setup().get();
        grid = index.findViewById(R.id.recycler);
    }

    private ImageView thumbnail(int position) {
        // position indexes the laid-out children, not the adapter.
        return grid.getChildAt(position).findViewById(R.id.thumbnail);
    }

    @Test
    public void gridCellsShowTheirThumbnails() throws Exception {
        // Waits until every laid-out cell has a drawable, from the cache or from Glide.
        idleUntil(() -> IntStream.range(0, grid.getChildCount())
                .allMatch(i -> thumbnail(i).getDrawable() != null));
        for (int i = 0; i < grid.getChildCount(); i++) {
            // Full-depth, as GlideConfiguration asks; Glide's own default is RGB_565.
            Bitmap bitmap = ((BitmapDrawable) thumbnail(i).getDrawable()).getBitmap();
            assertEquals(Bitmap.Config.ARGB_8888, bitmap.getConfig());
            // A null tag shows that the drawable arrived through a path that clears it.
            assertNull(thumbnail(i).getTag());
        }
    }

    @Test
    public void callbackLeavesAViewThatWasGivenAnotherPath() {
        // The view now wants b.jpg, so the delivery for a.jpg must leave it alone.
        ImageView view = new ImageView(app);
        view.setTag("b.jpg");
        new ImageLoadCallback(view, "a.jpg").onDrawableLoaded(new BitmapDrawable());
        assertNull(view.getDrawable());
        assertEquals("b.jpg", view.getTag());
    }

    @Test
    public void tapOnSecondCellOpensViewerOnThatPhoto() {
        grid.getChildAt(1).performClick();
        // The cell's click starts the viewer with its position as index_position.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Gallery136887_Content.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("index_position", -1));

        Gallery136887_Content viewer =
                Robolectric.buildActivity(Gallery136887_Content.class, started).setup().get();
        assertEquals(1, viewer.pager.getCurrentItem());
    }

    @Test
    public void indexIsTopLevelAndItsOverflowOpensTheStorePage() {
        int options = index.getSupportActionBar().getDisplayOptions();
        // No Up arrow, as the index is one of the top-level entries.
        assertEquals(0, options & ActionBar.DISPLAY_HOME_AS_UP);

        Menu menu = toolbarMenu(index);
        // Only the other top-level entry, the store page, is listed.
        assertEquals(1, menu.size());
        MenuItem store = menu.getItem(0);
        assertEquals("Store page", store.getTitle());
        index.onOptionsItemSelected(store);
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("market://" + app.getString(R.string.Market237630_sublink)),
                view.getData());
    }

    @Test
    public void longPressShareOffersThePhotoThroughTheProvider() {
        // Group 3 of the long-press menu is the share action.
        index.onContextItemSelected(itemOfGroup(longPressMenu(grid.getChildAt(1)), 3));
        assertSharesSecondPhoto(app);
    }
}
