package com.lormetix.adn.ads.rewarded;

import com.lormetix.adn.ads.LormeTixAdError;

/**
 * Told on the main thread what becomes of a rewarded ad, the reward included.
 */
public interface RewardedAdListener {
    void onAdLoaded();

    void onAdLoadFailed(LormeTixAdError error);

    void onAdShown();

    void onAdShowFailed(LormeTixAdError error);

    void onAdClicked();

    /**
     * Comes before onAdClosed when the ad stayed on screen for the ad unit's reward time.
     */
    void onUserRewarded(String rewardType);

    void onAdClosed();
}
