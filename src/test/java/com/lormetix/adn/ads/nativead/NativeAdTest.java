package com.lormetix.adn.ads.nativead;

import static example.MainLooper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Button;
import android.widget.ImageView;

import com.lormetix.adn.StandInServer;
import com.lormetix.adn.ads.AdConfig;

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
public class NativeAdTest {
    @Rule
    public final StandInServer stand = new StandInServer();

    @Test
    public void loadsBindsToItsViewSendsClicksAndIsDestroyed() {
        Activity app = Robolectric.buildActivity(Activity.class).setup().get();
        AdEvents events = new AdEvents("native");
        NativeAd ad = new NativeAd(app, "native-demo");
        ad.loadAd(new AdConfig(), events);
        assertTrue(events.await("onAdLoaded()"));
        assertEquals("Chess Club", ad.getHeadline());
        assertEquals("Play friends online.", ad.getBody());
        assertEquals("Open", ad.getCallToAction());
        assertEquals("gems", ad.getRewardType());
        // Image addresses are built from the running server's url, so they change with each test's
        // port.
        assertEquals(stand.server.url() + "/image/9c27b0.png", ad.getIcon().getUrl());
        assertEquals(stand.server.url() + "/image/00bcd4.png", ad.getMediaContent().getMainImage().getUrl());
        assertNotNull(ad.getAdChoicesView());

        NativeAdView adView = new NativeAdView(app);
        Button cta = new Button(app);
        MediaView media = new MediaView(app);
        adView.addView(cta);
        adView.addView(media);
        adView.setCallToActionView(cta);
        adView.setMediaView(media);
        app.setContentView(adView);
        // Only the views in this list are clickable; the adView must already be in the activity's
        // content before it is registered.
        ad.registerViewForInteraction(adView, Collections.singletonList(cta));
        // Registering the laid-out view sends the event with id 6000100, which pairs with the
        // onAdImpression() callback.
        assertTrue(stand.awaits("POST /event", "\"id\":6000100"));
        // The MediaView fills its first child with an ImageView, and that view gets a drawable
        // only once the main image has loaded.
        assertTrue(waitFor(() -> ((ImageView) media.getChildAt(0)).getDrawable() != null));

        // The press is simulated before the click, giving the click a touch to go with it.
        SdkExample.fingerDown(adView);
        cta.performClick();
        // A click on the registered cta view produces both an event naming the "cta" asset and a
        // click request for ad key native-1.
        assertTrue(stand.awaits("POST /event", "\"asset\":\"cta\""));
        assertTrue(stand.awaits("POST /click", "\"key\":\"native-1\""));

        ad.destroy();
        assertNull(ad.getHeadline());
        cta.performClick();
        // The click after destroy adds no callback, so the list ends at the single onAdClicked().
        assertEquals(Arrays.asList("onAdLoaded()", "onAdImpression()", "onAdClicked()"), events.events);
    }
}
