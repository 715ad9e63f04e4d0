/*
 * An interstitial ad that leaves loading and showing to FullScreenAdDelegate and forwards each of
 * its lifecycle hooks to the app's InterstitialAdListener. Each hook does nothing while no
 * listener is set, so a null listener is allowed.
 */
package com.lormetix.adn.interstitial;

import android.content.Context;

import com.lormetix.adn.activity.FullScreenAdDelegate;
import com.lormetix.adn.ads.AdConfig;
import com.lormetix.adn.ads.LormeTixAdError;
import com.lormetix.adn.ads.LormeTixAdFormat;
import com.lormetix.adn.ads.interstitial.IInterstitialAd;
import com.lormetix.adn.ads.interstitial.InterstitialAdListener;

public class InterstitialAdDelegate extends FullScreenAdDelegate implements IInterstitialAd {
    private InterstitialAdListener listener;

    public InterstitialAdDelegate(Context context, String adUnitId) {
        // Fixes the format as INTERSTITIAL for the base class's load.
        super(context, adUnitId, LormeTixAdFormat.INTERSTITIAL);
    }

    @Override
    public void loadAd(AdConfig adConfig, InterstitialAdListener listener) {
        // Stored before load starts, so the load's hooks report to this listener; a later loadAd
        // replaces it.
        this.listener = listener;
        load(adConfig);
    }

    @Override
    protected void onAdLoaded() {
        if (listener != null) listener.onAdLoaded();
    }

    @Override
    protected void onAdLoadFailed(LormeTixAdError error) {
        if (listener != null) listener.onAdLoadFailed(error);
    }

    @Override
    protected void onAdShown() {
        if (listener != null) listener.onAdShown();
    }

    @Override
    protected void onAdShowFailed(LormeTixAdError error) {
        if (listener != null) listener.onAdShowFailed(error);
    }

    @Override
    protected void onAdClicked() {
        if (listener != null) listener.onAdClicked();
    }

    @Override
    protected void onAdClosed() {
        if (listener != null) listener.onAdClosed();
    }
}
