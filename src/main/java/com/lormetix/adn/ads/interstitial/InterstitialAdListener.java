package com.lormetix.adn.ads.interstitial;

import com.lormetix.adn.ads.LormeTixAdError;

/**
 * Told on the main thread what becomes of an interstitial ad.
 */
public interface InterstitialAdListener {
    void onAdLoaded();

    void onAdLoadFailed(LormeTixAdError error);

    void onAdShown();

    void onAdShowFailed(LormeTixAdError error);

    void onAdClicked();

    void onAdClosed();
}
