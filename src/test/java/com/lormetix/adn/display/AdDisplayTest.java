package com.lormetix.adn.display;

import static example.MainLooper.idle;
import static example.MainLooper.idleFor;
import static example.MainLooper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;

import com.lormetix.adn.StandInServer;
import com.lormetix.adn.ads.AdConfig;
import com.lormetix.adn.ads.LormeTixAdFormat;
import com.lormetix.adn.bridge.ClickBridge;
import com.lormetix.adn.event.AdRequestContext;
import com.lormetix.adn.model.ExcludableAdItem;
import com.lormetix.adn.view.AdViewBase;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import example.SdkExample;

@RunWith(RobolectricTestRunner.class)
public class AdDisplayTest {
    @Rule
    public final StandInServer stand = new StandInServer();

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final AdViewBase adView = new AdViewBase(activity);
    private ExcludableAdItem item;
    private AdDisplay display;

    /**
     * The view is put in the activity before newDisplay is called, so the display is created for a
     * view that is already attached.
     */
    private void show(String display, boolean awaitSignal) throws Exception {
        JSONObject json = new JSONObject()
                .put("key", "inter-1")
                .put("sid", "s-inter-1")
                .put("click", new JSONObject().put("display", display).put("awaitSignal", awaitSignal));
        item = new ExcludableAdItem(json, new AdRequestContext("interstitial-demo", LormeTixAdFormat.INTERSTITIAL), new AdConfig());
        activity.setContentView(adView);
        this.display = item.newDisplay(adView);
    }

    @After
    public void destroy() {
        // Throws if a test never called show, because display is still null.
        display.destroy();
    }

    private void touch() {
        SdkExample.fingerDown(adView);
    }

    private void click() {
        // The click time is the current elapsedRealtime, the same clock that idleFor moves on,
        // which is what makes the later late-signal case possible.
        display.showAd(item.newClick(), new ClickBridge("cta"), SystemClock.elapsedRealtime());
    }

    private List<String> clicks() {
        return stand.received("POST /click");
    }

    /**
     * Runs pending main looper work, then waits 300 ms of real time so that sends on other threads
     * have a chance to land, before checking that no click or event was recorded.
     */
    private boolean nothingSent() throws InterruptedException {
        idle();
        Thread.sleep(300);
        return clicks().isEmpty() && stand.received("POST /event").isEmpty();
    }

    @Test
    public void aClickIsRecordedSentAndOpensTheLandingAddress() throws Exception {
        show("delegating", false);
        click();
        // In delegating mode the click is first recorded as event 6000300 naming the cta asset,
        // and this is the first event the server receives.
        assertTrue(stand.awaits("POST /event", "\"id\":6000300"));
        assertTrue(stand.received("POST /event").get(0).contains("\"asset\":\"cta\""));
        assertTrue(waitFor(() -> clicks().size() == 1));
        // With awaitSignal false there was no touch, yet the click is marked
        // "signalMissing":false, and it carries code 22.
        assertTrue(clicks().get(0).contains("\"signalMissing\":false"));
        assertTrue(clicks().get(0).contains("\"code\":22"));
        Intent[] opened = new Intent[1];
        // Polls the activity's started intents until one appears; the array holds it so the lambda
        // can store it.
        assertTrue(waitFor(() -> (opened[0] = shadowOf(activity).getNextStartedActivity()) != null));
        assertEquals(Intent.ACTION_VIEW, opened[0].getAction());
        assertEquals("https://landing.example/puzzle", opened[0].getDataString());
    }

    @Test
    public void aCacheDisplaySendsAClickWithAFreshSignalAtOnce() throws Exception {
        show("cache", true);
        touch();
        click();
        assertTrue(waitFor(() -> clicks().size() == 1));
        // The touch came before the click, so the click goes out at once with the touch data as
        // type1 and code 10013.
        assertTrue(clicks().get(0), clicks().get(0).contains("\"type1\":\"5.0,6.0\""));
        assertTrue(clicks().get(0).contains("\"code\":10013"));
    }

    @Test
    public void aCacheDisplayDefersAClickUntilItsSignalComes() throws Exception {
        show("cache", true);
        click();
        // Without a touch the click is held back, and no event or click is sent.
        assertTrue(nothingSent());
        touch();
        assertTrue(waitFor(() -> clicks().size() == 1));
        assertTrue(clicks().get(0).contains("\"signalMissing\":false"));
    }

    @Test
    public void aCacheDisplayDropsAClickWhoseSignalComesTooLate() throws Exception {
        show("cache", true);
        click();
        // 500 ms of looper time pass between click and touch, so the touch comes too late and the
        // held click is never sent.
        idleFor(500);
        touch();
        assertTrue(nothingSent());
    }

    @Test
    public void aConditionalDisplaySendsAClickWithoutSignalFlagged() throws Exception {
        show("conditional", true);
        click();
        assertTrue(nothingSent());
        // After 300 ms more of looper time the conditional click is sent anyway, marked
        // "signalMissing":true.
        idleFor(300);
        assertTrue(waitFor(() -> clicks().size() == 1));
        assertTrue(clicks().get(0).contains("\"signalMissing\":true"));
    }
}
