/*
 * Every getter reads the default shared preferences fresh, through the Application for the store
 * checks and through the given context elsewhere. openLink tries a primary link and then a
 * fallback link, so callers get no exception when no app can open either.
 */
package com.mivorio.dev706158.app769221;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.Toast;

/**
 * The store that this build is for, and the settings that go with it, kept in the app's default
 * shared preferences.
 */
public class StoreUtils {
    /** "google" (the default), "amazon" or "alternate". */
    public static final String KEY_STORE = "store";
    /** The alternate store's link for an app, with %s where its package name goes. */
    public static final String KEY_ALTERNATE_STORE_LINK = "alternate_store_link";
    /**
     * Read by isWallpaperDisabled; an absent value counts as false.
     */
    public static final String KEY_WALLPAPER_DISABLED = "wallpaper_disabled";

    private static SharedPreferences settings(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    private static String store() {
        // Needs MivorioApplication.onCreate to have run; an absent value reads as "google".
        return settings(MivorioApplication.getInstance()).getString(KEY_STORE, "google");
    }

    public static boolean isAmazonStore() {
        // Any stored value other than "amazon" or "alternate" behaves like the default.
        return "amazon".equals(store());
    }

    public static boolean isAlternateStore() {
        return "alternate".equals(store());
    }

    public static boolean isWallpaperDisabled() {
        return settings(MivorioApplication.getInstance()).getBoolean(KEY_WALLPAPER_DISABLED, false);
    }

    /**
     * The id of a "details?id=..." link, "" for any other link or one without an id.
     */
    public static String extractPackageName(String link) {
        String id = link.startsWith("details?") ? Uri.parse(link).getQueryParameter("id") : null;
        return id == null ? "" : id;
    }

    /**
     * The alternate store's link for the app that link names, "" when either is missing.
     */
    public static String getAlternateStoreLink(Context context, String link) {
        String format = settings(context).getString(KEY_ALTERNATE_STORE_LINK, "");
        String packageName = extractPackageName(link);
        // With the format "x/%s" and "details?id=a.b.c" this returns "x/a.b.c"; an empty format or
        // id gives "".
        return format.length() > 0 && packageName.length() > 0
                ? String.format(format, packageName) : "";
    }

    /**
     * Views uri; when no app takes it, fallbackUri; when none takes that either, says so.
     */
    public static void openLink(Context context, String uri, String fallbackUri) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
        } catch (ActivityNotFoundException e) {
            try {
                // Reached only when nothing handles uri.
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(fallbackUri)));
            } catch (ActivityNotFoundException e2) {
                // Neither link could open, so a toast takes the place of the exception.
                Toast.makeText(context, R.string.unable_to_open_market_link, Toast.LENGTH_SHORT)
                        .show();
            }
        }
    }
}
