/*
 * Runs a caller's action at a point in the interstitial ad flow chosen by the subclass through
 * getAdState: before showing, after the show attempt, when the ad is shown, or when it is shown or
 * closed. show stores the action. onAdShown and onAdClosed, which subclasses call from their ad
 * callbacks, run it when the state matches. Each run clears the action, so it runs at most once
 * per stored action, and every run is followed by a banner refresh.
 */
package com.mivorio.dev706158.app769221;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Base class for interstitial ad helpers.
 */
public abstract class InterstitialHelperBase {
    private Runnable pendingAction;

    /**
     * Clearing after the run stops a later callback from repeating the same action.
     */
    private void runPendingAction(){
        if (pendingAction != null){
            pendingAction.run();
            pendingAction = null;
        }
    }

    /**
     * While pendingFlag is set, a broadcast whose action and playback state match and whose state
     * is Paused stores the intent's parcelable AudioItem in pendingItem and clears the flag.
     * valueOf throws if the state extra names no PlaybackState constant.
     */
    public static class AudioServiceReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                if ("".equals(intent.getAction())) {
                    final String state = intent.getStringExtra("");
                    switch (AudioService.PlaybackState.valueOf(state)) {
                        case Paused:
                            if (InterstitialHelperBase.pendingFlag){
                                InterstitialHelperBase.pendingItem = intent.getParcelableExtra("");
                                InterstitialHelperBase.pendingFlag = false;
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }
    
    /**
     * Stores the action, replacing one not yet run. When the ad cannot be shown, the action runs
     * immediately so the caller is not left waiting. Example: with RUN_BEFORE_SHOW it runs before
     * canShow, and the second runPendingAction call finds null and does nothing.
     */
    public final boolean show(Runnable action) {
        pendingAction = action;
        if (getAdState() == AdState.RUN_BEFORE_SHOW) {
            runPendingAction();
            AdBannerLoader.refresh();
        }
        boolean result = canShow();
        if (!result || getAdState() == AdState.RUN_AFTER_SHOW) {
            runPendingAction();
            AdBannerLoader.refresh();
        }
        return result;
    }

    /*detects ad state of a type*/
    protected abstract int getAdState();

    protected abstract boolean canShowFrom(Activity activity);

    //Provides unique implementation for concrete ad type
    protected abstract boolean canShow();

    protected abstract boolean isLoaded();

    protected abstract void load();

    protected void onDismissed() {
        // Default implementation.
    }

    protected final void onAdShown() {
        if (getAdState() == AdState.RUN_ON_SHOWN
                || getAdState() == AdState.RUN_ON_SHOWN_OR_CLOSED) {
            runPendingAction();
        }

        AdBannerLoader.refresh();
    }

    protected final void onAdClosed() {
        if (getAdState() == AdState.RUN_ON_SHOWN_OR_CLOSED) {
            runPendingAction();
        }

        AdBannerLoader.refresh();
    }

    boolean enabled = true;
    static boolean pendingFlag = false;
    static AudioItem pendingItem = null;
    static AudioServiceReceiver audioReceiver = null;
    static Context appContext = null;
}
