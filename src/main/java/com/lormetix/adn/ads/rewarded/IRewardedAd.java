package com.lormetix.adn.ads.rewarded;

import android.app.Activity;

import com.lormetix.adn.ads.AdConfig;

import java.util.Map;

public interface IRewardedAd {
    /**
     * True for a loaded ad that is neither shown nor expired.
     */
    boolean isValid();

    void loadAd(AdConfig adConfig, RewardedAdListener listener);

    void showAd();

    void showAd(Activity activity);

    void showAd(Map<String, Object> extras);

    void showAd(Activity activity, Map<String, Object> extras);
}
