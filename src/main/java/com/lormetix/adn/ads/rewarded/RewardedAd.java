/*
 * Public rewarded ad handle that creates a RewardedAdDelegate for the given context and ad unit
 * id. It forwards loading, the validity check and all four showAd overloads to that delegate
 * unchanged.
 */
package com.lormetix.adn.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.lormetix.adn.ads.AdConfig;
import com.lormetix.adn.rewarded.RewardedAdDelegate;

import java.util.Map;

public class RewardedAd implements IRewardedAd {
    /**
     * Typed as the interface, so the delegate is reached only through IRewardedAd methods.
     */
    public final IRewardedAd delegate;

    public RewardedAd(Context context, String adUnitId) {
        this.delegate = new RewardedAdDelegate(context, adUnitId);
    }

    @Override
    public boolean isValid() {
        return delegate.isValid();
    }

    @Override
    public void loadAd(AdConfig adConfig, RewardedAdListener rewardedAdListener) {
        delegate.loadAd(adConfig, rewardedAdListener);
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
