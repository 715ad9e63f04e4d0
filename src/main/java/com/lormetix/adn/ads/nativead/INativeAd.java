package com.lormetix.adn.ads.nativead;

import android.view.View;

import com.lormetix.adn.ads.AdConfig;

import java.util.List;

public interface INativeAd {
    void destroy();

    AdChoicesView getAdChoicesView();

    String getBody();

    String getCallToAction();

    String getHeadline();

    Image getIcon();

    MediaContent getMediaContent();

    String getRewardType();

    void loadAd(AdConfig adConfig, NativeAdListener listener);

    /**
     * Binds the loaded ad to the view: its media into the view's MediaView, the impression, and
     * clicks on the given views.
     */
    void registerViewForInteraction(NativeAdView nativeAdView, List<View> clickableViews);
}
