/*
 * Robolectric tests of the half-screen FcnAd through UnityHost, with a 2-second countdown and
 * loadNewAfterClose off. They check that FcnActivity hosts a dialog whose window fills the bottom
 * half of the display. They also check that the close button moves to the top end when the
 * countdown ends, and that a second show before the host opens is refused. Finally, they check
 * that a click closes the ad 500 ms after focus returns only when autoDismissWhenAdClicked is set.
 */
package com.ads.fsnforunity.fsnlibhalf;

import static example.UnityHost.dialog;
import static example.MainLooper.idleFor;
import static example.MainLooper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import example.UnityHost;

@RunWith(RobolectricTestRunner.class)
public class FcnAdTest {
    private final UnityHost unity = new UnityHost("FcnAd");

    private Dialog showLoadedAd(boolean autoDismissWhenAdClicked) {
        unity.init("half-unit", 2, false, true, autoDismissWhenAdClicked);
        unity.loadAd();
        assertTrue(waitFor(unity::isAdReady));
        unity.showAd();
        Activity host = unity.openHostActivity();
        assertTrue(host instanceof FcnActivity);
        return dialog();
    }

    @Test
    public void showsTheAdInTheBottomHalfAndMovesTheCloseButtonToTheTopEnd() {
        Dialog dialog = showLoadedAd(false);
        WindowManager.LayoutParams window = dialog.getWindow().getAttributes();
        // The window height is half the display height with integer division; for example, 1920
        // gives 960.
        assertEquals(dialog.getContext().getResources().getDisplayMetrics().heightPixels / 2, window.height);
        assertEquals(Gravity.BOTTOM, window.gravity);
        assertEquals("Test ad for half-unit", ((TextView) dialog.findViewById(R.id.headline)).getText().toString());
        assertEquals("2", ((TextView) dialog.findViewById(R.id.tv_countdown)).getText().toString());

        // A 2-second countdown takes 2000 ms to reveal the close button.
        idleFor(2000);
        View close = dialog.findViewById(R.id.btnClose);
        assertEquals(View.VISIBLE, close.getVisibility());
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) close.getLayoutParams();
        float density = dialog.getContext().getResources().getDisplayMetrics().density;
        assertEquals(Gravity.TOP | Gravity.END, params.gravity);
        // Margins are converted from dp to px by truncation; for example, at density 2.625 the top
        // margin is 78 and the right margin is 26.
        assertEquals((int) (30 * density), params.topMargin);
        assertEquals((int) (10 * density), params.rightMargin);

        close.performClick();
        assertFalse(dialog.isShowing());
        // The completion event is recorded asynchronously, so the test waits for it after the
        // dialog closes.
        assertTrue(waitFor(() -> unity.events.contains("OnAdCompleted(\"\")")));
        // Closing with loadNewAfterClose off must leave no load running.
        assertFalse("loadNewAfterClose is off", unity.isAdLoading());
    }

    @Test
    public void aSecondShowBeforeTheHostOpensIsRefused() {
        unity.init("half-unit", 2, false, true, false);
        unity.loadAd();
        assertTrue(waitFor(unity::isAdReady));
        unity.showAd();
        unity.showAd();
        assertTrue(unity.openHostActivity() instanceof FcnActivity);
        assertNull("a single host activity is started", unity.openHostActivity());
        // The refused show is reported through OnAdCompleted rather than by opening a second host.
        assertTrue(unity.events.contains("OnAdCompleted(\"Another ad is showing\")"));
    }

    /**
     * The helper asserts the dialog is still open at 499 ms and returns whether it has closed at
     * 500 ms.
     */
    private boolean closesAfterAClickAndFocus(Dialog dialog) {
        UnityHost.clickAdAndReturn(dialog);
        idleFor(499);
        assertTrue(dialog.isShowing());
        idleFor(1);
        return !dialog.isShowing();
    }

    @Test
    public void withAutoDismissAClickClosesTheAdWhenFocusReturns() {
        assertTrue(closesAfterAClickAndFocus(showLoadedAd(true)));
        assertTrue(waitFor(() -> unity.events.contains("OnAdCompleted(\"\")")));
    }

    @Test
    public void withoutAutoDismissTheAdStaysAfterAClick() {
        assertFalse(closesAfterAClickAndFocus(showLoadedAd(false)));
        // When the ad stays open, no completion event is recorded either.
        assertFalse(unity.events.contains("OnAdCompleted(\"\")"));
    }
}
