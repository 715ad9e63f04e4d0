/*
 * An app's listener for the SDK's interstitial, rewarded and native ads: prints each callback and
 * keeps it, so that the SDK example, and the tests, can wait for it.
 */
package example;

import static example.MainLooper.waitFor;

import com.lormetix.adn.ads.LormeTixAdError;
import com.lormetix.adn.ads.interstitial.InterstitialAdListener;
import com.lormetix.adn.ads.nativead.NativeAdListener;
import com.lormetix.adn.ads.rewarded.RewardedAdListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AdEvents implements InterstitialAdListener, RewardedAdListener, NativeAdListener {
    public final List<String> events = new CopyOnWriteArrayList<>();
    private final String name;

    public AdEvents(String name) {
        this.name = name;
    }

    private void record(String event) {
        events.add(event);
        System.out.println("  " + name + " " + event);
    }

    /** Waits, running the main thread, until the event has come. */
    public boolean await(String event) {
        return waitFor(() -> events.contains(event));
    }

    @Override
    public void onAdLoaded() {
        record("onAdLoaded()");
    }

    @Override
    public void onAdLoadFailed(LormeTixAdError error) {
        record("onAdLoadFailed(" + error + ")");
    }

    @Override
    public void onAdShown() {
        record("onAdShown()");
    }

    @Override
    public void onAdShowFailed(LormeTixAdError error) {
        record("onAdShowFailed(" + error + ")");
    }

    @Override
    public void onAdImpression() {
        record("onAdImpression()");
    }

    @Override
    public void onAdClicked() {
        record("onAdClicked()");
    }

    @Override
    public void onUserRewarded(String rewardType) {
        record("onUserRewarded(" + rewardType + ")");
    }

    @Override
    public void onAdClosed() {
        record("onAdClosed()");
    }
}
