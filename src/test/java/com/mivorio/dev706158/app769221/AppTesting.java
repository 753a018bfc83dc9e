/*
 * Helpers shared by the Robolectric tests: idleUntil polls a condition while draining the main
 * looper, resetImageLoading clears singletons by reflection so each test starts Glide afresh, and
 * the menu and viewer helpers reproduce what a user opens. assertSharesSecondPhoto checks the next
 * started intent, so it must follow the action that shares.
 */
package com.mivorio.dev706158.app769221;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.manager.RequestManagerRetriever;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/**
 * What the tests share: waiting for Glide, the menus a user opens, and the chooser's inner intent.
 */
final class AppTesting {
    /**
     * A path inside the app's assets, the same one the provider URI carries after its authority.
     */
    static final String PHOTO_2 = "Gallery136887/gallery_769221_706158_136887/photo_2.jpg";

    /** Idles the main looper until done holds; Glide delivers after its background thread. */
    static void idleUntil(Callable<Boolean> done) throws Exception {
        // At most 500 rounds of 20 ms, about 10 s; on timeout it returns quietly, so callers
        // assert afterwards.
        for (int i = 0; i < 500 && !done.call(); i++) {
            Thread.sleep(20);
            // Draining the looper runs Glide's posted delivery once its background work is done.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Forgets Glide's and ImageCache's singletons. Robolectric resets the main looper after each
     * test, so a load that an earlier test left in flight never delivers, and a later request for
     * the same image would wait on it.
     */
    static void resetImageLoading() throws Exception {
        set(Glide.class, null, "glide");
        set(RequestManagerRetriever.class, RequestManagerRetriever.get(), "applicationManager");
        set(ImageCache.class, null, "instance");
    }

    /**
     * Reads a declared field of c, which is static when owner is null, and nulls it even if it is
     * private.
     */
    private static void set(Class<?> c, Object owner, String name) throws Exception {
        Field field = c.getDeclaredField(name);
        field.setAccessible(true);
        field.set(owner, null);
    }

    /** The menu that a long press on view opens. */
    static ContextMenu longPressMenu(View view) {
        ContextMenuBuilder menu = new ContextMenuBuilder(view.getContext());
        // Runs the listener that registerForContextMenu installed, as a real long press would.
        view.createContextMenu(menu);
        return menu;
    }

    /**
     * Returns the first item in groupId, or null when none matches.
     */
    static MenuItem itemOfGroup(Menu menu, int groupId) {
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getGroupId() == groupId) {
                return menu.getItem(i);
            }
        }
        return null;
    }

    /** The toolbar's menu: with AppCompat the activity's own options menu stays empty. */
    static Menu toolbarMenu(Activity activity) {
        // Idling first lets the toolbar menu that AppCompat posts get built.
        shadowOf(Looper.getMainLooper()).idle();
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
    }

    /** The viewer, opened as the index opens it on the second photo. */
    static ActivityController<Gallery136887_Content> viewerOnSecondPhoto(Application app) {
        // index_position 1 is the second photo, counting from 0.
        Intent open = new Intent(app, Gallery136887_Content.class).putExtra("index_position", 1);
        // setup takes the activity through create, start and resume, so its pages exist.
        return Robolectric.buildActivity(Gallery136887_Content.class, open).setup();
    }

    static View page(Gallery136887_Content viewer, int position) {
        // Goes through the adapter's fragment references, so the page at position must already be
        // built.
        return viewer.pagerAdapter.fragmentRefs.get(position).get().getView();
    }

    /** The next screen started is the share chooser for the second photo. */
    static void assertSharesSecondPhoto(Application app) {
        // Takes the next started intent off the queue; a second call would see the one after it.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(app.getString(R.string.share_using), chooser.getStringExtra(Intent.EXTRA_TITLE));
        assertEquals(Intent.ACTION_SEND, chosen(chooser).getAction());
        assertEquals("image/jpeg", chosen(chooser).getType());
        assertEquals(Uri.parse("content://com.mivorio.dev706158.app769221.provider.FileAssetProvider/"
                + PHOTO_2), chosen(chooser).getParcelableExtra(Intent.EXTRA_STREAM));
    }

    /** The intent inside a chooser. */
    static Intent chosen(Intent chooser) {
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }
}
