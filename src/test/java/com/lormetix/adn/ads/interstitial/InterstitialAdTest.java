package com.lormetix.adn.ads.interstitial;

import static example.MainLooper.idleFor;
import static example.MainLooper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.lormetix.adn.StandInServer;
import com.lormetix.adn.ads.AdConfig;
import com.lormetix.adn.ads.LormeTixPrivacyConfiguration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

import example.AdEvents;
import example.SdkExample;

@RunWith(RobolectricTestRunner.class)
public class InterstitialAdTest {
    @Rule
    public final StandInServer stand = new StandInServer();

    private final Activity app = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Shared by every ad loaded in a test, so events from earlier loads stay in the list.
     */
    private final AdEvents events = new AdEvents("interstitial");

    /**
     * Waits for any new callback after this ad's load, not for onAdLoaded in particular; callers
     * check which callback arrived. The test fails if no callback arrives at all.
     */
    private InterstitialAd load() {
        InterstitialAd ad = new InterstitialAd(app, "interstitial-demo");
        int before = events.events.size();
        ad.loadAd(new AdConfig(), events);
        assertTrue(waitFor(() -> events.events.size() > before));
        return ad;
    }

    /**
     * Searches the activity's whole window tree, so views the ad activity adds are found by tag
     * wherever they sit.
     */
    private static View find(Activity activity, String tag) {
        return activity.getWindow().getDecorView().findViewWithTag(tag);
    }

    @Test
    public void loadsShowsRecordsTheImpressionSendsAClickAndCloses() {
        InterstitialAd ad = load();
        assertEquals(Collections.singletonList("onAdLoaded()"), events.events);
        assertTrue(ad.isValid());

        // The extras map must come back in the impression event as "extras":{"placement":"menu"}.
        ad.showAd(app, Collections.singletonMap("placement", "menu"));
        Activity shown = SdkExample.openAdActivity();
        assertEquals("Puzzle Quest", ((TextView) find(shown, "headline")).getText().toString());
        assertEquals("Install", ((TextView) find(shown, "cta")).getText().toString());
        assertFalse("a shown ad is no longer valid", ad.isValid());
        assertTrue(stand.awaits("POST /event", "\"extras\":{\"placement\":\"menu\"}"));

        find(shown, "cta").performClick();
        assertTrue(stand.awaits("POST /click", "\"key\":\"inter-1\""));
        find(shown, "close").performClick();
        assertTrue(shown.isFinishing());
        assertEquals(Arrays.asList("onAdLoaded()", "onAdShown()", "onAdClicked()", "onAdClosed()"), events.events);
    }

    @Test
    public void showFailsBeforeLoadOnASecondShowAndOnceExpired() {
        InterstitialAd early = new InterstitialAd(app, "interstitial-demo");
        early.loadAd(new AdConfig(), events);
        // Called straight after loadAd, before the load has finished, so it fails with "Load Ad
        // First"; the load still completes and reports onAdLoaded afterwards.
        early.showAd();
        assertTrue(events.await("onAdShowFailed(LormeTixAdError{errorCode=5, errorMsg=\"Load Ad First\"})"));
        assertTrue(events.await("onAdLoaded()"));

        InterstitialAd shown = load();
        shown.showAd();
        SdkExample.openAdActivity();
        // The second show on an ad that is already open fails with "Ad Has Been Shown" instead of
        // opening another activity.
        shown.showAd(app);
        assertTrue(events.await("onAdShowFailed(LormeTixAdError{errorCode=5, errorMsg=\"Ad Has Been Shown\"})"));

        InterstitialAd expiring = load();
        // 60 * 60 * 1000 = 3,600,000 ms, one hour of main looper time, after which the loaded ad
        // no longer counts as valid and showing it fails with "Ad Has Expired".
        idleFor(60 * 60 * 1000);
        assertFalse(expiring.isValid());
        expiring.showAd();
        assertTrue(events.await("onAdShowFailed(LormeTixAdError{errorCode=5, errorMsg=\"Ad Has Expired\"})"));
    }

    @Test
    public void thePrivacySettingsGoWithEachAdRequest() {
        LormeTixPrivacyConfiguration.setAgeRestrictedUser(true);
        LormeTixPrivacyConfiguration.setDoNotSell(false);
        LormeTixPrivacyConfiguration.setUserConsent(false);
        LormeTixPrivacyConfiguration.setNonPersonalizedAds(true);
        load();
        // The query string pins privacy=9 and privacySet=15 for exactly these four settings, and
        // exactly one ad request must carry it. Changing any setter's value changes the expected
        // numbers.
        assertEquals(1, stand.received("GET /ads?unit=interstitial-demo&format=22&privacy=9&privacySet=15").size());
    }
}
