/*
 * Robolectric tests of FcnAdVer2 through UnityHost, with FcnActivityVer2 as the host. They check
 * that the close button lands in one of four corners with fixed margins after a 1-second
 * countdown. They also check that a late teardown of an earlier host does not close the next ad's
 * dialog, and that an empty ad unit id fails the load with code 1. The same click-then-focus
 * dismissal as the other formats is tested too.
 */
package com.ads.fsnforunity.fsnlibhalfVer2;

import static example.UnityHost.dialog;
import static example.MainLooper.idle;
import static example.MainLooper.idleFor;
import static example.MainLooper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import example.UnityHost;

@RunWith(RobolectricTestRunner.class)
public class FcnAdVer2Test {
    private final UnityHost unity = new UnityHost("FcnAdVer2");

    private Dialog showLoadedAd(boolean autoDismissWhenAdClicked) {
        // This sets a 1-second countdown with loadNewAfterClose off, so idleFor(1000) is enough to
        // reveal the close button.
        unity.init("ver2-unit", 1, false, false, autoDismissWhenAdClicked);
        unity.loadAd();
        assertTrue(waitFor(unity::isAdReady));
        unity.showAd();
        assertTrue(unity.openHostActivity() instanceof FcnActivityVer2);
        return dialog();
    }

    @Test
    public void showsTheAdAndPutsTheCloseButtonInACorner() {
        Dialog dialog = showLoadedAd(false);
        assertEquals("Open ver2-unit", ((TextView) dialog.findViewById(R.id.cta)).getText().toString());

        idleFor(1000);
        View close = dialog.findViewById(R.id.btnClose);
        assertEquals(View.VISIBLE, close.getVisibility());
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) close.getLayoutParams();
        float density = dialog.getContext().getResources().getDisplayMetrics().density;
        int side = (int) (10 * density);
        int top = (int) (30 * density);
        int bottom = (int) (70 * density);
        // Each row is a gravity followed by the left, top, right and bottom margins in px: the
        // side margin is 10 dp, the top 30 dp and the bottom 70 dp, and the other two margins are
        // zero. For example, at density 2 a top-end button must be {TOP|END, 0, 60, 20, 0}.
        int[][] corners = {
                {Gravity.TOP | Gravity.START, side, top, 0, 0},
                {Gravity.TOP | Gravity.END, 0, top, side, 0},
                {Gravity.BOTTOM | Gravity.START, side, 0, 0, bottom},
                {Gravity.BOTTOM | Gravity.END, 0, 0, side, bottom},
        };
        int[] placed = {params.gravity, params.leftMargin, params.topMargin, params.rightMargin, params.bottomMargin};
        // Any of the four corners passes; on failure, the message prints the actual placement.
        assertTrue(Arrays.toString(placed), Arrays.stream(corners).anyMatch(corner -> Arrays.equals(corner, placed)));

        close.performClick();
        assertFalse(dialog.isShowing());
        assertTrue(waitFor(() -> unity.events.contains("OnAdCompleted(\"\")")));
    }

    @Test
    public void theFirstHostsLateTeardownLeavesTheNextAdShowing() {
        // A zero countdown lets the close button work at once, and loadNewAfterClose is on so the
        // next ad loads by itself.
        unity.init("ver2-unit", 0, true, false, false);
        unity.loadAd();
        assertTrue(waitFor(unity::isAdReady));
        unity.showAd();
        idle();
        // The first host is built by hand and kept in a controller, so it can be destroyed later.
        ActivityController<FcnActivityVer2> first = Robolectric.buildActivity(FcnActivityVer2.class).setup();
        dialog().findViewById(R.id.btnClose).performClick();
        assertTrue("loadNewAfterClose loads the next ad", waitFor(unity::isAdReady));
        unity.showAd();
        idle();
        Robolectric.buildActivity(FcnActivityVer2.class).setup();
        Dialog second = dialog();
        // The first host is destroyed only after the second dialog is up, to check that its
        // teardown leaves the second dialog alone.
        first.destroy();
        idle();
        assertTrue(second.isShowing());
    }

    @Test
    public void anEmptyAdUnitIdFailsTheLoad() {
        unity.init("", 3, true, false, false);
        unity.loadAd();
        // The test waits until loading has stopped and both events are in, so the exact list can
        // be compared.
        assertTrue(waitFor(() -> !unity.isAdLoading() && unity.events.size() == 2));
        // An empty ad unit id fails with code 1 and a message; no ad becomes ready.
        assertEquals(Arrays.asList("OnLoadingStarted()", "OnLoadingCompleted(1, Invalid request: the ad unit id is empty)"), unity.events);
        assertFalse(unity.isAdReady());
        idle();
    }

    private boolean closesAfterAClickAndFocus(Dialog dialog) {
        // Clicking the ad and returning focus starts the 500 ms dismissal when
        // autoDismissWhenAdClicked is on.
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
        // Without auto-dismiss, the click neither closes the ad nor records a completion.
        assertFalse(unity.events.contains("OnAdCompleted(\"\")"));
    }
}
