// Stand-in for the ad network's interstitial: it never has an ad loaded, so it never shows and
// the caller's action runs at once.
package com.mivorio.dev706158.app769221;

import android.app.Activity;

public class InterstitialHelper extends InterstitialHelperBase {
    @Override
    protected int getAdState() {
        return AdState.RUN_AFTER_SHOW;
    }

    @Override
    protected boolean canShowFrom(Activity activity) {
        return false;
    }

    @Override
    protected boolean canShow() {
        return false;
    }

    @Override
    protected boolean isLoaded() {
        return false;
    }

    @Override
    protected void load() {
    }
}
