package com.lormetix.adn.ads.nativead;

import com.lormetix.adn.ads.LormeTixAdError;

/**
 * Told on the main thread what becomes of a native ad.
 */
public interface NativeAdListener {
    void onAdLoaded();

    void onAdLoadFailed(LormeTixAdError error);

    void onAdImpression();

    void onAdClicked();
}
