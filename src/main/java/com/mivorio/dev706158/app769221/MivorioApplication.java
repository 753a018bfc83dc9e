/*
 * Publishes the running Application through a static field set in onCreate; getInstance returns
 * null before then.
 */
package com.mivorio.dev706158.app769221;

import android.app.Application;

public class MivorioApplication extends Application {
    private static MivorioApplication instance;

    /**
     * The running application, for code that has no context of its own.
     */
    public static MivorioApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
