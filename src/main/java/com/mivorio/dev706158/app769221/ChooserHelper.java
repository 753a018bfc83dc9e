/*
 * hasFallbackHandler asks the package manager whether any activity answers ACTION_SET_WALLPAPER,
 * and runFallbackHandler starts it, so calling them in that order avoids an
 * ActivityNotFoundException.
 */
package com.mivorio.dev706158.app769221;

import android.app.Activity;
import android.content.Intent;

/**
 * The wallpaper chooser's settings, and the fallback when no app takes the chooser: the device's
 * own wallpaper picker.
 */
public class ChooserHelper {
    /**
     * Whether to offer the chooser where the SDK would set the wallpaper directly; this app
     * does not.
     */
    public static boolean useChooser() {
        return false;
    }

    public static boolean hasFallbackHandler() {
        // Reads the package manager from the Application, so MivorioApplication.onCreate must
        // already have run.
        return MivorioApplication.getInstance().getPackageManager()
                .resolveActivity(new Intent(Intent.ACTION_SET_WALLPAPER), 0) != null;
    }

    public static void runFallbackHandler(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
