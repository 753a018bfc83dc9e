/*
 * Pins the order in which show runs the caller's action against canShow and the ad callbacks, for
 * each AdState, by logging both into one list. It also drives the static audio-state receiver
 * fields directly.
 */
package com.mivorio.dev706158.app769221;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * When show() runs the caller's action, for each AdState; and the audio-state receiver.
 */
@RunWith(RobolectricTestRunner.class)
public class InterstitialHelperBaseTest {
    /**
     * Records canShow and the action in call order; each test gets a new list.
     */
    private final List<String> events = new ArrayList<>();

    /** An interstitial whose state and canShow the test sets; it logs canShow and the action. */
    private class Interstitial extends InterstitialHelperBase {
        final int state;
        final boolean showable;

        Interstitial(int state, boolean showable) {
            this.state = state;
            this.showable = showable;
        }

        boolean show() {
            // Returns what show(Runnable) returns: true when the ad will show.
            return show(() -> events.add("action"));
        }

        @Override
        protected int getAdState() {
            return state;
        }

        @Override
        protected boolean canShowFrom(Activity activity) {
            return showable;
        }

        @Override
        protected boolean canShow() {
            // Logged so the tests can see where the action falls relative to this check.
            events.add("canShow");
            return showable;
        }

        @Override
        protected boolean isLoaded() {
            return showable;
        }

        @Override
        protected void load() {
        }
    }

    private void assertEvents(String... expected) {
        assertEquals(Arrays.asList(expected), events);
    }

    @Test
    public void runBeforeShowRunsTheActionBeforeCanShow() {
        assertTrue(new Interstitial(AdState.RUN_BEFORE_SHOW, true).show());
        assertEvents("action", "canShow");
    }

    @Test
    public void runAfterShowRunsTheActionRightAfterCanShow() {
        assertTrue(new Interstitial(AdState.RUN_AFTER_SHOW, true).show());
        assertEvents("canShow", "action");
    }

    @Test
    public void anAdThatCannotShowRunsTheActionAtOnce() {
        // canShow false overrides RUN_ON_SHOWN: the action runs right after the check, and show
        // returns false.
        assertFalse(new Interstitial(AdState.RUN_ON_SHOWN, false).show());
        assertEvents("canShow", "action");
    }

    @Test
    public void runOnShownWaitsForTheAdToShowAndIgnoresItsClose() {
        Interstitial ad = new Interstitial(AdState.RUN_ON_SHOWN, true);
        ad.show();
        assertEvents("canShow");
        // Shown triggers the action; the later close adds nothing.
        ad.onAdShown();
        ad.onAdClosed();
        assertEvents("canShow", "action");
    }

    @Test
    public void runOnShownOrClosedRunsOnceOnWhicheverComesFirst() {
        Interstitial ad = new Interstitial(AdState.RUN_ON_SHOWN_OR_CLOSED, true);
        ad.show();
        // Close comes first here, so the later shown must not run the action again.
        ad.onAdClosed();
        assertEvents("canShow", "action");
        ad.onAdShown();
        assertEvents("canShow", "action");
    }

    @Test
    public void receiverTakesTheItemOfAPausedBroadcastOnlyWhilePending() {
        InterstitialHelperBase.AudioServiceReceiver receiver =
                new InterstitialHelperBase.AudioServiceReceiver();
        AudioItem before = new AudioItem();
        // Both fields are static and shared across tests, so this test sets them first.
        InterstitialHelperBase.pendingItem = before;
        InterstitialHelperBase.pendingFlag = true;
        // A Playing broadcast leaves the pending state unchanged.
        receiver.onReceive(null, new Intent("").putExtra("", "Playing"));
        assertTrue(InterstitialHelperBase.pendingFlag);
        assertSame(before, InterstitialHelperBase.pendingItem);

        // The state and the item share the extra name "", so a Paused broadcast carries no item.
        receiver.onReceive(null, new Intent("").putExtra("", "Paused"));
        // Paused clears the flag and takes the carried item, which is null here.
        assertFalse(InterstitialHelperBase.pendingFlag);
        assertNull(InterstitialHelperBase.pendingItem);
    }
}
