/*
 * Looks up a context's theme resource through the package manager, falling back to the
 * application's theme for non-activities or unknown components.
 */
package com.mivorio.dev706158.app769221;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

public class ThemeUtils {
    /**
     * The style resource id of the context's theme: an activity's own, else the application's.
     */
    public static int getStyleId(Context context) {
        if (context instanceof Activity) {
            try {
                // ActivityInfo.getThemeResource already yields the application theme when the
                // activity declares none.
                return context.getPackageManager()
                        .getActivityInfo(((Activity) context).getComponentName(), 0)
                        .getThemeResource();
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
        return context.getApplicationInfo().theme;
    }
}
