/*
 * Drives one native ad from load to binding: loadAd starts an AdLoadTask with this object as its
 * listener, onLoaded keeps the first ad that passed the filters, and the getters build their
 * assets from it. registerViewForInteraction gives the ad a display, routes clicks on each given
 * view through it and records the impression once per loaded ad. release undoes a binding, and
 * destroy also forgets the ad.
 */
package com.lormetix.adn.nativead;

import android.content.Context;
import android.os.SystemClock;
import android.view.View;

import com.lormetix.adn.activity.FullScreenAdDelegate;
import com.lormetix.adn.ads.AdConfig;
import com.lormetix.adn.ads.LormeTixAdError;
import com.lormetix.adn.ads.LormeTixAdFormat;
import com.lormetix.adn.ads.nativead.AdChoicesView;
import com.lormetix.adn.ads.nativead.INativeAd;
import com.lormetix.adn.ads.nativead.Image;
import com.lormetix.adn.ads.nativead.MediaContent;
import com.lormetix.adn.ads.nativead.NativeAdListener;
import com.lormetix.adn.ads.nativead.NativeAdView;
import com.lormetix.adn.bridge.ClickBridge;
import com.lormetix.adn.core.SdkInstance;
import com.lormetix.adn.display.AdDisplay;
import com.lormetix.adn.event.AdRequestContext;
import com.lormetix.adn.event.TrackEvent;
import com.lormetix.adn.fill.AdError;
import com.lormetix.adn.fill.AdLoadTask;
import com.lormetix.adn.fill.LoadListener;
import com.lormetix.adn.model.ExcludableAdItem;
import com.lormetix.adn.provider.AdInfoProvider;
import com.lormetix.adn.report.EventReporter;

import java.util.ArrayList;
import java.util.List;

/**
 * A native ad: loads one ad, answers its assets, and once bound to a NativeAdView records the
 * impression and sends clicks on the given views through the ad's display.
 */
public class NativeAdDelegate implements INativeAd, LoadListener {
    private final String adUnitId;
    private NativeAdListener listener;
    private ExcludableAdItem item;
    private AdChoicesView adChoicesView;
    private NativeAdView boundView;
    private AdDisplay display;
    private final List<View> clickableViews = new ArrayList<>();
    private boolean impressionRecorded;

    public NativeAdDelegate(Context context, String adUnitId) {
        // Keeps the application context for the AdChoices view built on load.
        SdkInstance.instance().attach(context);
        this.adUnitId = adUnitId;
    }

    @Override
    public void loadAd(AdConfig adConfig, NativeAdListener listener) {
        this.listener = listener;
        // A null config is replaced by a default AdConfig, so each loaded ad carries one.
        new AdLoadTask(adUnitId, LormeTixAdFormat.NATIVE, adConfig == null ? new AdConfig() : adConfig).load(this);
    }

    @Override
    public void onLoaded(List<ExcludableAdItem> ads) {
        // Drops any earlier ad and binding first, which also resets the impression flag for the
        // new ad.
        destroy();
        // The load task reports an empty result as no fill, so a successful answer holds at least
        // one ad.
        item = ads.get(0);
        adChoicesView = new AdChoicesView(SdkInstance.instance().context());
        if (listener != null) listener.onAdLoaded();
    }

    @Override
    public void onError(AdError error) {
        // The internal error is turned into the public LormeTixAdError with the same code and
        // message.
        if (listener != null) listener.onAdLoadFailed(new LormeTixAdError(error.code, error.message));
    }

    @Override
    public AdChoicesView getAdChoicesView() {
        return adChoicesView;
    }

    @Override
    public String getBody() {
        return item == null ? null : item.getBody();
    }

    @Override
    public String getCallToAction() {
        return item == null ? null : item.getCallToAction();
    }

    @Override
    public String getHeadline() {
        return item == null ? null : item.getHeadline();
    }

    @Override
    public Image getIcon() {
        // A new Image on each call; null when no ad is loaded or the ad has no icon address.
        return item == null || item.getIconUrl() == null ? null : new Image(item.getIconUrl());
    }

    @Override
    public MediaContent getMediaContent() {
        return item == null || item.getImageUrl() == null ? null : new MediaContent(new Image(item.getImageUrl()));
    }

    @Override
    public String getRewardType() {
        return item == null ? null : item.getRewardType();
    }

    @Override
    public void registerViewForInteraction(NativeAdView nativeAdView, List<View> views) {
        // Nothing is bound before a load succeeds or after destroy.
        if (item == null) {
            return;
        }
        // Clears any previous binding, so binding again, or binding another view, leaves no old
        // listeners, display or slot behind.
        release();
        boundView = nativeAdView;
        // newDisplay binds the view to the ad's slot and registers the format's click helper, both
        // undone by release.
        display = item.newDisplay(nativeAdView);
        if (nativeAdView.getMediaView() != null) {
            nativeAdView.getMediaView().setMediaContent(getMediaContent());
        }
        for (View view : views) {
            // Worked out once per view at binding time by identity: the call-to-action view gives
            // "cta", and a view matching no asset gives "view".
            String asset = assetOf(nativeAdView, view);
            view.setOnClickListener(v -> {
                // Each click gets a fresh ClickInfo from the ad and is stamped on the
                // elapsedRealtime clock.
                display.showAd(item.newClick(), new ClickBridge(asset), SystemClock.elapsedRealtime());
                if (listener != null) listener.onAdClicked();
            });
            clickableViews.add(view);
        }
        // Only the first binding of a loaded ad reports the impression; rebinding the same ad
        // skips it until destroy or a new load resets the flag.
        if (!impressionRecorded) {
            impressionRecorded = true;
            TrackEvent impression = new TrackEvent(FullScreenAdDelegate.IMPRESSION_EVENT);
            impression.setAdContext(AdRequestContext.from(item));
            EventReporter.record(impression);
            if (listener != null) listener.onAdImpression();
        }
    }

    private static String assetOf(NativeAdView adView, View view) {
        if (view == adView.getHeadLineView()) return "headline";
        if (view == adView.getBodyView()) return "body";
        if (view == adView.getIconView()) return "icon";
        if (view == adView.getCallToActionView()) return "cta";
        if (view == adView.getMediaView()) return "media";
        return "view";
    }

    @Override
    public void destroy() {
        release();
        item = null;
        adChoicesView = null;
        impressionRecorded = false;
    }

    /**
     * Undoes a binding: the display, the click listeners and the view's slot.
     */
    private void release() {
        if (display != null) {
            display.destroy();
            display = null;
        }
        // Removes the SDK's listeners, so taps on these views no longer reach a released display.
        for (View view : clickableViews) {
            view.setOnClickListener(null);
        }
        clickableViews.clear();
        if (boundView != null) {
            // Undoes the slot binding and the click helper registration that newDisplay made for
            // this view.
            boundView.bindSlot(null);
            AdInfoProvider.getInstance().unregister(boundView);
            boundView = null;
        }
    }
}
