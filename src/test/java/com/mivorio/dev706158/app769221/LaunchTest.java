/*
 * Launches the app the way Android does under Robolectric. It asks the package manager for the
 * app's launch intent, then builds and sets up whichever activity that intent names. It prints the
 * action bar title and the grid's child count, then checks both against the app's resources. The
 * expected count is the length of the photo index file array, so the test passes only if the grid
 * lays out a view for every photo at once.
 */
package com.mivorio.dev706158.app769221;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as Android would: the activity that the manifest's launcher filter names.
 * Also the README's start command, so it prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Test
    public void launcherShowsTitledGridOfAllPhotos() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher class comes from the intent rather than from code, so the test follows
        // whatever the manifest's launcher filter picks. asSubclass throws ClassCastException if
        // that class is not an Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class);
        // setup() drives the activity through create, start and resume, so its views and action
        // bar exist. The cast fails unless the launcher is an AppCompatActivity.
        AppCompatActivity activity =
                (AppCompatActivity) Robolectric.buildActivity(launcher, launch).setup().get();

        CharSequence title = activity.getSupportActionBar().getTitle();
        RecyclerView grid = activity.findViewById(R.id.recycler);
        System.out.println("Screen: " + launcher.getSimpleName() + ", title \"" + title + "\", "
                + grid.getChildCount() + " photos in the grid");

        assertEquals(app.getString(R.string.Gallery136887_activity_title), title);
        assertEquals(app.getResources().getStringArray(R.array.Gallery136887_photo_index_files).length,
                grid.getChildCount());
    }
}
