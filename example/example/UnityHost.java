/*
 * Plays the game engine's part for the three ad plug-ins, as Unity's C# does: it creates the
 * plug-in object, calls its methods with the game's Activity and records every listener callback.
 * It also does what Android does on a device: it creates the host activity that ShowAd starts and
 * lets the main thread's clock run.
 */
package example;

import static example.MainLooper.idle;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.ads.fsnforunity.fsnlib.FsnAd;
import com.ads.fsnforunity.fsnlib.OnFsnLoadListener;
import com.ads.fsnforunity.fsnlibhalf.FcnAd;
import com.ads.fsnforunity.fsnlibhalf.OnFcnLoadListener;
import com.ads.fsnforunity.fsnlibhalfVer2.FcnAdVer2;
import com.ads.fsnforunity.fsnlibhalfVer2.OnFcnLoadListenerVer2;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds exactly one of the three plug-in objects, chosen by name in the constructor. The other two
 * fields stay null, and each forwarding method calls whichever one is set.
 */
public class UnityHost {
    /**
     * Callbacks can arrive from threads other than the test's, and the test reads the list while
     * they do, so it is a CopyOnWriteArrayList.
     */
    public final List<String> events = new CopyOnWriteArrayList<>();
    /**
     * Built when the host is created, so a UnityHost can only be made inside a Robolectric
     * environment.
     */
    public final Activity game = Robolectric.buildActivity(Activity.class).setup().get();
    private FsnAd fsnAd;
    private FcnAd fcnAd;
    private FcnAdVer2 fcnAdVer2;

    /**
     * All three listeners map their callbacks to the same event strings, so the printed lines and
     * the test's prefix checks are the same for each plug-in.
     */
    public UnityHost(String pluginName) {
        switch (pluginName) {
            case "FsnAd":
                fsnAd = new FsnAd();
                fsnAd.SetFsnListener(new OnFsnLoadListener() {
                    public void OnLoadingStarted() { record("OnLoadingStarted()"); }
                    public void OnLoadingCompleted(int code, String message) { loadCompleted(code, message); }
                    public void OnAdPaid(String source, String unit, double micros, String currency) { paid(source, unit, micros, currency); }
                });
                break;
            case "FcnAd":
                fcnAd = new FcnAd();
                fcnAd.SetFcnListener(new OnFcnLoadListener() {
                    public void OnLoadingStarted() { record("OnLoadingStarted()"); }
                    public void OnLoadingCompleted(int code, String message) { loadCompleted(code, message); }
                    public void OnAdPaid(String source, String unit, double micros, String currency) { paid(source, unit, micros, currency); }
                });
                break;
            case "FcnAdVer2":
                fcnAdVer2 = new FcnAdVer2();
                fcnAdVer2.SetFcnListener(new OnFcnLoadListenerVer2() {
                    public void OnLoadingStarted() { record("OnLoadingStarted()"); }
                    public void OnLoadingCompleted(int code, String message) { loadCompleted(code, message); }
                    public void OnAdPaid(String source, String unit, double micros, String currency) { paid(source, unit, micros, currency); }
                });
                break;
            default:
                // An unknown name throws before any plug-in is created, so no object ever exists
                // with all three fields null.
                throw new IllegalArgumentException("Unknown plug-in " + pluginName + ": FsnAd, FcnAd or FcnAdVer2");
        }
    }

    private void loadCompleted(int code, String message) {
        record("OnLoadingCompleted(" + code + ", " + message + ")");
    }

    private void paid(String source, String unit, double micros, String currency) {
        record("OnAdPaid(" + source + ", " + unit + ", " + micros + ", " + currency + ")");
    }

    /**
     * Public so that ShowAd's completion lambdas and callers outside this class add to the same
     * log.
     */
    public void record(String event) {
        events.add(event);
        System.out.println("  " + event);
    }

    /**
     * Forwards to whichever plug-in is set; the null checks leave the other two untouched.
     */
    public void init(String adUnitId, int countDownSec, boolean loadNewAfterClose, boolean startMuteVideo, boolean autoDismissWhenAdClicked) {
        if (fsnAd != null) fsnAd.Init(adUnitId, countDownSec, loadNewAfterClose, startMuteVideo, autoDismissWhenAdClicked);
        if (fcnAd != null) fcnAd.Init(adUnitId, countDownSec, loadNewAfterClose, startMuteVideo, autoDismissWhenAdClicked);
        if (fcnAdVer2 != null) fcnAdVer2.Init(adUnitId, countDownSec, loadNewAfterClose, startMuteVideo, autoDismissWhenAdClicked);
    }

    public void loadAd() {
        if (fsnAd != null) fsnAd.LoadAd(game);
        if (fcnAd != null) fcnAd.LoadAd(game);
        if (fcnAdVer2 != null) fcnAdVer2.LoadAd(game);
    }

    public void showAd() {
        // Each ShowAd call gets its own completion listener, which records the message quoted, so
        // an empty message appears as OnAdCompleted("").
        if (fsnAd != null) fsnAd.ShowAd(game, message -> record("OnAdCompleted(\"" + message + "\")"));
        if (fcnAd != null) fcnAd.ShowAd(game, message -> record("OnAdCompleted(\"" + message + "\")"));
        if (fcnAdVer2 != null) fcnAdVer2.ShowAd(game, message -> record("OnAdCompleted(\"" + message + "\")"));
    }

    public boolean isAdReady() {
        // The chain ends on fcnAdVer2 without a null check; this holds only because the
        // constructor always sets exactly one plug-in.
        return fsnAd != null ? fsnAd.IsAdReady() : fcnAd != null ? fcnAd.IsAdReady() : fcnAdVer2.IsAdReady();
    }

    public boolean isAdLoading() {
        return fsnAd != null ? fsnAd.IsAdLoading() : fcnAd != null ? fcnAd.IsAdLoading() : fcnAdVer2.IsAdLoading();
    }

    /** Creates the activity that the last ShowAd started, as Android would; null when none was. */
    public Activity openHostActivity() {
        // Runs any main-thread work that ShowAd posted first, so the start intent is recorded
        // before it is polled.
        idle();
        Intent intent = shadowOf(game).getNextStartedActivity();
        if (intent == null) return null;
        try {
            // Resolves the activity class named in the intent. asSubclass throws
            // ClassCastException if that class is not an Activity.
            Class<? extends Activity> host = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(host, intent).setup().get();
        } catch (ClassNotFoundException e) {
            // Wraps the checked exception, so callers need no throws clause.
            throw new IllegalStateException(e);
        }
    }

    /**
     * The newest dialog that Robolectric saw created, or null when there has been none.
     */
    public static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** A click on the ad's call to action, then the game's window getting focus back. */
    public static void clickAdAndReturn(Dialog dialog) {
        // Uses the cta id from fsnlib's R, whichever plug-in built the dialog.
        dialog.findViewById(com.ads.fsnforunity.fsnlib.R.id.cta).performClick();
        // Losing and then regaining window focus stands for the user leaving for the landing page
        // and coming back to the game.
        dialog.onWindowFocusChanged(false);
        dialog.onWindowFocusChanged(true);
    }
}
