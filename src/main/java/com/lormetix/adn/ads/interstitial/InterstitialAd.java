/*
 * Public interstitial ad handle that builds an InterstitialAdDelegate for the given context and ad
 * unit id. It forwards every call to that delegate unchanged, so loading, the validity check and
 * all four showAd variants run there.
 */
package com.lormetix.adn.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.lormetix.adn.ads.AdConfig;
import com.lormetix.adn.interstitial.InterstitialAdDelegate;

import java.util.Map;

public class InterstitialAd implements IInterstitialAd {
    /**
     * Created once in the constructor and never reassigned, so a handle always talks to the same
     * delegate.
     */
    public final IInterstitialAd delegate;

    public InterstitialAd(Context context, String adUnitId) {
        this.delegate = new InterstitialAdDelegate(context, adUnitId);
    }

    @Override
    public boolean isValid() {
        return delegate.isValid();
    }

    @Override
    public void loadAd(AdConfig adConfig, InterstitialAdListener interstitialAdListener) {
        delegate.loadAd(adConfig, interstitialAdListener);
    }

    @Override
    public void showAd() {
        delegate.showAd();
    }

    @Override
    public void showAd(Activity activity) {
        delegate.showAd(activity);
    }

    @Override
    public void showAd(Map<String, Object> map) {
        delegate.showAd(map);
    }

    @Override
    public void showAd(Activity activity, Map<String, Object> map) {
        delegate.showAd(activity, map);
    }
}
