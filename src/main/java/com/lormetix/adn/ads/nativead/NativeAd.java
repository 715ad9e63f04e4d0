/*
 * Public native ad handle whose constructor creates a NativeAdDelegate for the context and ad unit
 * id. Every method forwards to that delegate, including loading, the asset getters, view
 * registration and destroy. The getters therefore return whatever the delegate currently holds.
 */
package com.lormetix.adn.ads.nativead;

import android.content.Context;
import android.view.View;

import com.lormetix.adn.ads.AdConfig;
import com.lormetix.adn.nativead.NativeAdDelegate;

import java.util.List;

public class NativeAd implements INativeAd {
    public final NativeAdDelegate delegate;

    public NativeAd(Context context, String adUnitId) {
        this.delegate = new NativeAdDelegate(context, adUnitId);
    }

    @Override
    public void destroy() {
        this.delegate.destroy();
    }

    @Override
    public AdChoicesView getAdChoicesView() {
        return this.delegate.getAdChoicesView();
    }

    @Override
    public String getBody() {
        return this.delegate.getBody();
    }

    @Override
    public String getCallToAction() {
        return this.delegate.getCallToAction();
    }

    @Override
    public String getHeadline() {
        return this.delegate.getHeadline();
    }

    @Override
    public Image getIcon() {
        return this.delegate.getIcon();
    }

    @Override
    public MediaContent getMediaContent() {
        return this.delegate.getMediaContent();
    }

    @Override
    public String getRewardType() {
        return this.delegate.getRewardType();
    }

    @Override
    public void loadAd(AdConfig adConfig, NativeAdListener nativeAdListener) {
        this.delegate.loadAd(adConfig, nativeAdListener);
    }

    @Override
    public void registerViewForInteraction(NativeAdView nativeAdView, List<View> list) {
        this.delegate.registerViewForInteraction(nativeAdView, list);
    }

    @Override
    public String toString() {
        return "NativeAd{headline='" + getHeadline() + "', body='" + getBody() + "', callToAction='" + getCallToAction() + "', icon='" + getIcon() + "', mediaContent='" + getMediaContent() + "'}";
    }
}
