/*
 * Robolectric tests of the photo viewer Gallery136887_Content, each opened on the second photo
 * through AppTesting.viewerOnSecondPhoto. The controller is kept so a test can recreate the
 * activity. The tests reach into the viewer's pager and its adapter's fragmentRefs map, and read
 * pages through AppTesting.page. They check the title and caption text, the captions toggle, Up
 * navigation and both share paths.
 */
package com.mivorio.dev706158.app769221;

import static com.mivorio.dev706158.app769221.AppTesting.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class ViewerTest {
    private Application app;
    private ActivityController<Gallery136887_Content> controller;
    private Gallery136887_Content viewer;

    @Before
    public void openSecondPhoto() {
        app = RuntimeEnvironment.getApplication();
        controller = viewerOnSecondPhoto(app);
        viewer = controller.get();
    }

    private TextView text(View page, int id) {
        return page.findViewById(id);
    }

    @Test
    public void currentPageShowsThePhotosTitleAndCaption() {
        assertEquals(1, viewer.pager.getCurrentItem());
        View page = page(viewer, 1);
        assertEquals("Green", text(page, R.id.title).getText().toString());
        assertEquals("A green placeholder", text(page, R.id.caption).getText().toString());
        assertEquals(View.VISIBLE, text(page, R.id.caption).getVisibility());
    }

    @Test
    public void captionsItemHidesCaptionsAcrossRecreation() {
        // The captions item hides the caption on the current page and on the neighbouring page
        // alike. The hidden state must still hold after recreate() builds a new activity instance.
        viewer.onOptionsItemSelected(toolbarMenu(viewer).findItem(R.id.captions));
        assertEquals(View.GONE, text(page(viewer, 1), R.id.caption).getVisibility());
        assertEquals(View.GONE, text(page(viewer, 0), R.id.caption).getVisibility());

        Gallery136887_Content recreated = controller.recreate().get();
        assertEquals(View.GONE, text(page(recreated, 1), R.id.caption).getVisibility());
    }

    @Test
    public void scrollOnTheLastPageIgnoresThePageAfterIt() {
        // Index 2 is the last page. A scroll callback there must not make the adapter register a
        // page 3, which does not exist.
        viewer.pager.setCurrentItem(2, false);
        viewer.onPageScrolled(2, 0f, 0);
        assertFalse(viewer.pagerAdapter.fragmentRefs.containsKey(3));
    }

    @Test
    public void upLeadsBackToTheIndex() {
        // DISPLAY_HOME_AS_UP must be set. Pressing home must then start the index activity and
        // finish the viewer.
        int options = viewer.getSupportActionBar().getDisplayOptions();
        assertEquals(ActionBar.DISPLAY_HOME_AS_UP, options & ActionBar.DISPLAY_HOME_AS_UP);

        viewer.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        Intent up = shadowOf(app).getNextStartedActivity();
        assertEquals(Gallery136887.class.getName(), up.getComponent().getClassName());
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void shareActionSharesTheCurrentPhoto() {
        viewer.onOptionsItemSelected(toolbarMenu(viewer).findItem(R.id.share));
        assertSharesSecondPhoto(app);
    }

    @Test
    public void longPressShareSharesTheCurrentPhoto() {
        View image = page(viewer, 1).findViewById(R.id.image);
        // Group 3 of the image's long-press menu is the share entry. It must share the same photo
        // as the toolbar share item does.
        viewer.onContextItemSelected(itemOfGroup(longPressMenu(image), 3));
        assertSharesSecondPhoto(app);
    }
}
