/*
 * Opens screens through one shared interstitial helper: start wraps the startActivity call in a
 * Runnable and lets show decide when it runs.
 */
package com.mivorio.dev706158.app769221;

import android.app.Activity;
import android.content.Intent;

public class ActivityLauncher {
    /**
     * One helper serves every launch.
     */
    private static final InterstitialHelperBase interstitial = new InterstitialHelper();

    /**
     * Starts the screen at the point that the interstitial helper chooses.
     */
    public static void start(final Activity activity, final Intent intent) {
        interstitial.show(new Runnable() {
            @Override
            public void run() {
                activity.startActivity(intent);
            }
        });
    }
}
