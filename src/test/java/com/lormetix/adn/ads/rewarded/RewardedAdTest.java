/*
 * Shows a rewarded ad for a set time of main looper time, closes it with back, and checks whether
 * the reward callback was fired. Run together, the two tests place the reward threshold above 4000
 * ms and at or below 5000 ms.
 */
package com.lormetix.adn.ads.rewarded;

import static example.MainLooper.idleFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.lormetix.adn.StandInServer;
import com.lormetix.adn.ads.AdConfig;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import example.AdEvents;
import example.SdkExample;

@RunWith(RobolectricTestRunner.class)
public class RewardedAdTest {
    @Rule
    public final StandInServer stand = new StandInServer();

    private final AdEvents events = new AdEvents("rewarded");

    /** Shows the ad unit's ad from the SDK's own context, for the time given, then presses back. */
    private Activity watch(long millis) {
        // Built with the application context, not an activity.
        RewardedAd ad = new RewardedAd(RuntimeEnvironment.getApplication(), "rewarded-demo");
        ad.loadAd(new AdConfig(), events);
        assertTrue(events.await("onAdLoaded()"));
        ad.showAd();
        Activity shown = SdkExample.openAdActivity();
        idleFor(millis);
        shown.onBackPressed();
        assertTrue(shown.isFinishing());
        return shown;
    }

    @Test
    public void watchingForTheRewardTimeGrantsTheReward() {
        watch(5000);
        // The reward is reported with its type, coins, before onAdClosed.
        assertEquals(Arrays.asList("onAdLoaded()", "onAdShown()", "onUserRewarded(coins)", "onAdClosed()"), events.events);
    }

    @Test
    public void closingBeforeTheRewardTimeGrantsNothing() {
        watch(4000);
        // Closing after 4000 ms still reports shown and closed, but no onUserRewarded.
        assertEquals(Arrays.asList("onAdLoaded()", "onAdShown()", "onAdClosed()"), events.events);
    }
}
