/*
 * The SDK example: an app that loads, shows, clicks and closes an interstitial, a rewarded and a
 * native ad against the stand-in ad server, under Robolectric, and prints each listener callback
 * and what the server received.
 *
 *   mvn -q test-compile exec:exec@sdk
 */
package example;

import static example.MainLooper.idleFor;
import static example.MainLooper.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormetix.adn.ads.AdConfig;
import com.lormetix.adn.ads.LormeTixPrivacyConfiguration;
import com.lormetix.adn.ads.activity.AdActivity;
import com.lormetix.adn.ads.interstitial.InterstitialAd;
import com.lormetix.adn.ads.nativead.MediaView;
import com.lormetix.adn.ads.nativead.NativeAd;
import com.lormetix.adn.ads.nativead.NativeAdView;
import com.lormetix.adn.ads.rewarded.RewardedAd;
import com.lormetix.adn.settings.ConfigReader;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import adserver.StandInAdServer;

/**
 * Runs under Robolectric, so the Android framework, the main looper and started activities are all
 * simulated in this JVM. Each started activity is recorded rather than launched, so the helpers
 * below create it by hand.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkExample {
    /**
     * Lets the test run as a plain program: it prints the stack trace of each failure and exits
     * with 0 on success and 1 otherwise, so the calling shell or Maven exec sees the result.
     */
    public static void main(String[] args) {
        Result result = new JUnitCore().run(SdkExample.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** Creates the ad activity that showAd started, as Android would. */
    public static Activity openAdActivity() {
        // Takes the oldest started-activity intent that has not been taken yet, so it must be
        // called right after the showAd that started the ad activity, and once per show.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // setup() drives create, start and resume, so by the time this returns,
        // AdActivity.onCreate has handed view building to the ad's delegate and the ad is on
        // screen.
        return Robolectric.buildActivity(AdActivity.class, intent).setup().get();
    }

    /** A finger touching the view, as the user's tap begins. */
    public static void fingerDown(View view) {
        // Builds a one-pointer ACTION_DOWN at (5, 6). This obtain overload takes pointer arrays so
        // the tool type can be set to finger. The event goes to the whole ad view just before the
        // click, in the order a real tap delivers them.
        MotionEvent.PointerProperties finger = new MotionEvent.PointerProperties();
        finger.toolType = MotionEvent.TOOL_TYPE_FINGER;
        MotionEvent.PointerCoords point = new MotionEvent.PointerCoords();
        point.x = 5;
        point.y = 6;
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1,
                new MotionEvent.PointerProperties[]{finger}, new MotionEvent.PointerCoords[]{point}, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    /**
     * Looks the TextView up by the tag the ad's delegate gave it (headline, body or cta); a tag
     * that is not present gives a NullPointerException here.
     */
    private static String shown(Activity adActivity, String tag) {
        return ((TextView) adActivity.getWindow().getDecorView().findViewWithTag(tag)).getText().toString();
    }

    private static String landingOpened() {
        // A one-element array lets the lambda keep the intent it polled, since a lambda can only
        // capture effectively final locals.
        Intent[] opened = new Intent[1];
        // The poll sits inside waitFor's condition, so an activity started by a callback that a
        // worker thread posts to the main thread is still caught.
        waitFor(() -> (opened[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        // After waitFor's five seconds with nothing started, this prints "nothing" instead of
        // failing.
        return opened[0] == null ? "nothing" : opened[0].getDataString();
    }

    @Test
    public void run() throws Exception {
        // try-with-resources closes the server even when a step below throws.
        try (StandInAdServer server = new StandInAdServer()) {
            System.out.println("Stand-in ad server at " + server.url());
            // Both settings take the server's URL; they are applied before any ad object is
            // created.
            ConfigReader.apply(new JSONObject().put("skmde", server.url()).put("skrde", server.url()));
            // A plain, set-up Activity acts as the app's own screen: it is the context each ad is
            // built with and the activity the interstitial starts from.
            Activity app = Robolectric.buildActivity(Activity.class).setup().get();
            LormeTixPrivacyConfiguration.setUserConsent(true);
            LormeTixPrivacyConfiguration.setDoNotSell(true);
            System.out.println("Privacy bits " + LormeTixPrivacyConfiguration.getManualConfig());

            System.out.println("Interstitial ad");
            AdEvents interstitialEvents = new AdEvents("interstitial");
            InterstitialAd interstitial = new InterstitialAd(app, "interstitial-demo");
            interstitial.loadAd(new AdConfig(), interstitialEvents);
            // await returns false after five seconds; that result is ignored here, and isValid on
            // the next line shows whether the load succeeded.
            interstitialEvents.await("onAdLoaded()");
            System.out.println("  isValid " + interstitial.isValid());
            // The extras map goes with the show; the delegate attaches it to the impression event
            // it records.
            interstitial.showAd(app, Collections.singletonMap("placement", "level-end"));
            Activity adActivity = openAdActivity();
            System.out.println("  shows \"" + shown(adActivity, "headline") + "\", \"" + shown(adActivity, "body")
                    + "\", button \"" + shown(adActivity, "cta") + "\"");
            // Clicking the tagged button goes to the delegate's click path, which is expected to
            // start the landing activity that landingOpened picks up.
            adActivity.getWindow().getDecorView().findViewWithTag("cta").performClick();
            System.out.println("  landing opened: " + landingOpened());
            adActivity.getWindow().getDecorView().findViewWithTag("close").performClick();
            System.out.println("  ad activity finishing " + adActivity.isFinishing());
            // Shows the same, already-shown ad a second time. No activity is opened for it here,
            // so its outcome appears only as a listener line.
            interstitial.showAd(app);

            System.out.println("Rewarded ad");
            AdEvents rewardedEvents = new AdEvents("rewarded");
            RewardedAd rewarded = new RewardedAd(app, "rewarded-demo");
            rewarded.loadAd(new AdConfig(), rewardedEvents);
            rewardedEvents.await("onAdLoaded()");
            // No activity is given here, so the ad activity starts from the SDK's own context.
            rewarded.showAd();
            adActivity = openAdActivity();
            System.out.println("  shows \"" + shown(adActivity, "headline") + "\"; watching for 5 s, then back");
            // Advances the main looper's clock by 5000 ms and runs everything scheduled within
            // that span, with no real waiting.
            idleFor(5000);
            // AdActivity passes Back to its delegate instead of finishing. With the default
            // AdConfig, the close control is on, so Back closes the ad.
            adActivity.onBackPressed();

            System.out.println("Native ad");
            AdEvents nativeEvents = new AdEvents("native");
            NativeAd nativeAd = new NativeAd(app, "native-demo");
            nativeAd.loadAd(new AdConfig(), nativeEvents);
            nativeEvents.await("onAdLoaded()");
            System.out.println("  " + nativeAd + ", reward type " + nativeAd.getRewardType()
                    + ", AdChoices \"" + nativeAd.getAdChoicesView().getText() + "\"");
            // Builds the app's own native layout, a column of headline, media and call to action
            // inside the NativeAdView, and tells the view which child plays which part.
            NativeAdView adView = new NativeAdView(app);
            LinearLayout column = new LinearLayout(app);
            TextView headline = new TextView(app);
            headline.setText(nativeAd.getHeadline());
            Button cta = new Button(app);
            cta.setText(nativeAd.getCallToAction());
            MediaView media = new MediaView(app);
            column.addView(headline);
            column.addView(media);
            column.addView(cta);
            adView.addView(column);
            adView.setHeadLineView(headline);
            adView.setCallToActionView(cta);
            adView.setMediaView(media);
            app.setContentView(adView);
            // Only the views in the list are registered as clickable, here just the call-to-action
            // button.
            nativeAd.registerViewForInteraction(adView, Collections.singletonList(cta));
            // The touch-down comes before the click, as it would in a real tap.
            fingerDown(adView);
            cta.performClick();
            System.out.println("  landing opened: " + landingOpened());
            nativeAd.destroy();

            System.out.println("An ad unit the server does not know");
            // Reuses the "interstitial" label so its lines print like those of the first ad.
            AdEvents unknownEvents = new AdEvents("interstitial");
            new InterstitialAd(app, "unknown-unit").loadAd(new AdConfig(), unknownEvents);
            // Waits for the first callback of any kind, since either a load result or a load error
            // ends this case.
            waitFor(() -> !unknownEvents.events.isEmpty());

            // Waits up to five seconds for at least 14 recorded requests. If fewer arrive, the
            // false result is ignored and whatever the server received is printed anyway.
            waitFor(() -> server.received().size() >= 14);
            System.out.println("The stand-in ad server received:");
            server.received().forEach(request -> System.out.println("  " + request));
        }
    }
}
