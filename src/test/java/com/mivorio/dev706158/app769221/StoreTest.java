/*
 * Robolectric tests of Market237630.runIntent, run against a plain Activity. The store in use
 * comes from default shared preferences under StoreUtils keys. Each test reads the next activity
 * start recorded by the application shadow to see which store Uri, if any, was opened. The helpers
 * change a setting, swap the sublink string resource for another, and read back the started Uri.
 */
package com.mivorio.dev706158.app769221;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Market237630's store page on each store, and the rules of StoreUtils beneath it.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {
    private Application app;
    private Activity activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private void setting(String key, String value) {
        // commit() writes synchronously, so the setting is in place when the next runIntent reads
        // the preferences.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(key, value).commit();
    }

    /** The activity, as if the app's Market237630_sublink were link. */
    private Context withSublink(final String link) {
        // getApplicationContext returns the wrapper itself, so code that reaches the application
        // context still sees the swapped sublink.
        return new ContextWrapper(activity) {
            @Override
            public Context getApplicationContext() {
                return this;
            }

            @Override
            public Resources getResources() {
                Resources r = activity.getResources();
                // A new Resources is built over the activity's assets, display metrics and
                // configuration on every call. Only getString(int) is overridden, and only for the
                // sublink id; every other id goes to the real resources.
                return new Resources(r.getAssets(), r.getDisplayMetrics(), r.getConfiguration()) {
                    @Override
                    public String getString(int id) {
                        return id == R.string.Market237630_sublink ? link : super.getString(id);
                    }
                };
            }
        };
    }

    private Uri nextViewed() {
        // getNextStartedActivity removes the oldest recorded start, so each call consumes one. A
        // null result means nothing was started since the last read.
        Intent next = shadowOf(app).getNextStartedActivity();
        return next == null ? null : next.getData();
    }

    @Test
    public void packageNameIsTheIdOfADetailsLinkOnly() {
        // Only a details link that carries an id gives a package name. A details link without an
        // id and a dev link both give an empty string.
        assertEquals("com.example.app", StoreUtils.extractPackageName("details?id=com.example.app&hl=en"));
        assertEquals("", StoreUtils.extractPackageName("details?hl=en"));
        assertEquals("", StoreUtils.extractPackageName("dev?id=5700313618786177705"));
    }

    @Test
    public void withNoAppForMarketLinksTheWebPageOpens() {
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        Uri web = Uri.parse("http://play.google.com/store/apps/"
                + app.getString(R.string.Market237630_sublink));
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, web), browser);
        // With checkActivities(true), a start that matches no registered activity is refused
        // rather than recorded. Only the browser's Play web Uri, built from the real sublink, can
        // succeed here.
        shadowOf(app).checkActivities(true);

        new Market237630().runIntent(activity);
        assertEquals(web, nextViewed());
    }

    @Test
    public void amazonOpensItsAppPageOrSaysItCannot() {
        setting(StoreUtils.KEY_STORE, "amazon");
        new Market237630().runIntent(activity);
        // The plain activity yields the app's own package name in the amzn Uri.
        assertEquals(Uri.parse("amzn://apps/com.mivorio.dev706158.app769221"), nextViewed());

        // A dev sublink gives no package name, so nothing starts and the unable-to-open toast
        // shows instead.
        new Market237630().runIntent(withSublink("dev?id=5700313618786177705"));
        assertNull(nextViewed());
        assertEquals(app.getString(R.string.unable_to_open_market_link),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void alternateStoreOpensTheLinkItGivesAndNothingWithout() {
        setting(StoreUtils.KEY_STORE, "alternate");
        // With the alternate store chosen but no link pattern saved, nothing starts. Once a
        // pattern is saved, its %s is filled with the package name.
        new Market237630().runIntent(activity);
        assertNull(nextViewed());

        setting(StoreUtils.KEY_ALTERNATE_STORE_LINK, "https://store.example.com/apps/%s");
        new Market237630().runIntent(activity);
        assertEquals(Uri.parse("https://store.example.com/apps/com.mivorio.dev706158.app769221"),
                nextViewed());
    }
}
