/*
 * Int codes that an interstitial's getAdState returns.
 */
package com.mivorio.dev706158.app769221;

/**
 * When an interstitial runs the caller's action: see InterstitialHelperBase.show.
 */
public class AdState {
    public static final int RUN_BEFORE_SHOW = 0;
    public static final int RUN_AFTER_SHOW = 1;
    public static final int RUN_ON_SHOWN = 2;
    /**
     * Whichever of shown or closed comes first runs the action, and only once.
     */
    public static final int RUN_ON_SHOWN_OR_CLOSED = 3;
}
