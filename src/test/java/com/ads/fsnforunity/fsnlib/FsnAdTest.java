/*
 * Robolectric tests of the full-screen FsnAd, driven through UnityHost, which records each
 * callback to the host as a string in events. Each test calls init with an ad unit, a countdown
 * length in seconds and three flags, then loads, shows and opens the host activity. The tests
 * check the dialog's views, the countdown, the close behaviour and the recorded events. idleFor
 * moves the main looper forward by a set number of milliseconds, so timed steps can be checked to
 * the millisecond.
 */
package com.ads.fsnforunity.fsnlib;

import static example.UnityHost.dialog;
import static example.MainLooper.idle;
import static example.MainLooper.idleFor;
import static example.MainLooper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;

import example.UnityHost;

@RunWith(RobolectricTestRunner.class)
public class FsnAdTest {
    private final UnityHost unity = new UnityHost("FsnAd");

    /**
     * This sets a 3-second countdown and turns loadNewAfterClose on; waitFor's result is asserted,
     * so a load that never becomes ready fails here.
     */
    private void load(boolean autoDismissWhenAdClicked) {
        unity.init("unit-1", 3, true, false, autoDismissWhenAdClicked);
        unity.loadAd();
        assertTrue(waitFor(unity::isAdReady));
    }

    /**
     * Counting exact matches lets a test detect an event that fired twice.
     */
    private long count(String event) {
        return unity.events.stream().filter(event::equals).count();
    }

    @Test
    public void loadsShowsTheAdCountsDownAndClosesThenReloads() {
        load(false);
        // A successful load records exactly a start and a completion with code 0 and no message.
        assertEquals(Arrays.asList("OnLoadingStarted()", "OnLoadingCompleted(0, null)"), unity.events);

        unity.showAd();
        Activity host = unity.openHostActivity();
        assertTrue(host instanceof FsnActivity);
        Dialog dialog = dialog();
        assertEquals("Test ad for unit-1", ((TextView) dialog.findViewById(R.id.headline)).getText().toString());
        assertEquals("Open unit-1", ((TextView) dialog.findViewById(R.id.cta)).getText().toString());
        assertNotNull(((ImageView) dialog.findViewById(R.id.icon)).getDrawable());
        assertNotNull(dialog.findViewById(R.id.media_view).getBackground());
        // Showing hands the loaded ad over at once, so it is no longer ready before the dialog
        // closes.
        assertFalse("the ad belongs to the dialog now", unity.isAdReady());

        TextView countdown = dialog.findViewById(R.id.tv_countdown);
        View close = dialog.findViewById(R.id.btnClose);
        assertEquals("3", countdown.getText().toString());
        assertEquals(View.GONE, close.getVisibility());
        // Each 1000 ms lowers the countdown by one, here from 3 to 2.
        idleFor(1000);
        assertEquals("2", countdown.getText().toString());
        close.performClick();
        assertTrue("the close button does nothing during the countdown", dialog.isShowing());
        // After 2000 ms more, 3 s in total, the countdown hides and both close views appear.
        idleFor(2000);
        assertEquals(View.GONE, countdown.getVisibility());
        assertEquals(View.VISIBLE, close.getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.iv_close).getVisibility());

        // The paid event arrives asynchronously, so the test waits for it and requires that it
        // fires exactly once.
        assertTrue(waitFor(() -> count("OnAdPaid(Stand-in Ad Network, unit-1, 12000.0, USD)") == 1));
        close.performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertTrue(host.isFinishing());
        // An empty message in OnAdCompleted marks a normal close.
        assertEquals(1, count("OnAdCompleted(\"\")"));
        assertTrue("loadNewAfterClose starts the next load", waitFor(unity::isAdReady));
        assertEquals(2, count("OnLoadingStarted()"));
    }

    @Test
    public void showAdWithNoAdReportsItAndStartsALoad() {
        // loadNewAfterClose is off here, yet a show with nothing loaded still starts a load.
        unity.init("unit-1", 3, false, false, false);
        unity.showAd();
        idle();
        assertTrue(waitFor(unity::isAdReady));
        // The failure is recorded before the load starts, and nothing is shown.
        assertEquals(Arrays.asList("OnAdCompleted(\"No ad available\")", "OnLoadingStarted()", "OnLoadingCompleted(0, null)"), unity.events);
    }

    @Test
    public void showAdWhileAnAdShowsOrItsHostStartsIsRefused() {
        load(false);
        unity.showAd();
        unity.showAd();
        unity.openHostActivity();
        assertNull("a single host activity is started", unity.openHostActivity());
        unity.showAd();
        idle();
        // Two showAd calls are refused: one made before the host opens and one made after.
        assertEquals(2, count("OnAdCompleted(\"Another ad is showing\")"));
        assertTrue(dialog().isShowing());
    }

    @Test
    @Config(instrumentedPackages = "com.ads.fsnforunity") // so that System.currentTimeMillis follows the test's clock
    public void aLoadedAdExpiresAfterOneHourAndIsLoadedAgain() {
        load(false);
        // One millisecond before the hour the ad is still ready; the next millisecond expires it.
        idleFor(60 * 60 * 1000 - 1);
        assertTrue(unity.isAdReady());
        idleFor(1);
        assertFalse(unity.isAdReady());
        unity.loadAd();
        assertTrue(waitFor(unity::isAdReady));
        assertEquals(2, count("OnLoadingStarted()"));
    }

    @Test
    public void aSecondLoadWhileOneLoadsSendsNoRequest() {
        unity.init("unit-1", 3, true, false, false);
        unity.loadAd();
        unity.loadAd();
        assertTrue(waitFor(unity::isAdReady));
        idle();
        // The first event must be the only start; the second loadAd adds neither a start nor a
        // completion.
        assertEquals(Collections.singletonList("OnLoadingStarted()"), unity.events.subList(0, 1));
        assertEquals(1, count("OnLoadingStarted()"));
        assertEquals(1, count("OnLoadingCompleted(0, null)"));
    }

    @Test
    public void aClickClosesTheAdWhenFocusReturnsIfAsked() {
        load(true);
        unity.showAd();
        unity.openHostActivity();
        Dialog dialog = dialog();
        UnityHost.clickAdAndReturn(dialog);
        // The dialog closes exactly 500 ms after focus returns, not at 499 ms.
        idleFor(499);
        assertTrue(dialog.isShowing());
        idleFor(1);
        assertFalse(dialog.isShowing());
        assertEquals(1, count("OnAdCompleted(\"\")"));
    }
}
