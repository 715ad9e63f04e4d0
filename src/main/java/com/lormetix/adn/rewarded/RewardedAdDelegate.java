/*
 * Rewarded form of the full-screen ad delegate: loadAd stores the listener and starts the base
 * class's load, and each lifecycle hook forwards to that listener. Every hook checks for null, so
 * events arriving before loadAd, or after a null listener is given, are dropped. When the ad
 * closes, onClosing grants the reward by comparing the time shown with the ad unit's reward time.
 */
package com.lormetix.adn.rewarded;

import android.content.Context;

import com.lormetix.adn.activity.FullScreenAdDelegate;
import com.lormetix.adn.ads.AdConfig;
import com.lormetix.adn.ads.LormeTixAdError;
import com.lormetix.adn.ads.LormeTixAdFormat;
import com.lormetix.adn.ads.rewarded.IRewardedAd;
import com.lormetix.adn.ads.rewarded.RewardedAdListener;
import com.lormetix.adn.settings.ConfigReader;

public class RewardedAdDelegate extends FullScreenAdDelegate implements IRewardedAd {
    /**
     * Each loadAd replaces this field, so only the latest load's listener hears events.
     */
    private RewardedAdListener listener;

    public RewardedAdDelegate(Context context, String adUnitId) {
        super(context, adUnitId, LormeTixAdFormat.REWARDED);
    }

    @Override
    public void loadAd(AdConfig adConfig, RewardedAdListener listener) {
        // The listener is stored before load, so a result that load reports at once still reaches
        // it.
        this.listener = listener;
        load(adConfig);
    }

    /**
     * The reward is granted once the ad has been on screen for the ad unit's reward time, skrvrt
     * seconds.
     */
    @Override
    protected void onClosing(long shownMillis) {
        // The value of 30 is used only when neither the config nor ConfigValues gives a number.
        // For example, with skrvrt 15 the threshold is 15000 ms: an ad closed at 14999 ms grants
        // nothing, and one closed at 15000 ms grants the reward. Multiplying by 1000L does the
        // arithmetic in long.
        long rewardMillis = ConfigReader.getInt("skrvrt", 30, LormeTixAdFormat.REWARDED, adUnitId) * 1000L;
        if (shownMillis >= rewardMillis && listener != null) {
            listener.onUserRewarded(item.getRewardType());
        }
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
