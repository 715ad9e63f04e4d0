/*
 * Passes every call to a DefaultAdDisplay without consulting any signal cache, so a click that
 * would otherwise wait for a signal is sent at once.
 */
package com.lormetix.adn.display;

import com.lormetix.adn.bridge.ClickBridge;
import com.lormetix.adn.click.ClickInfo;
import com.lormetix.adn.event.TrackEvent;
import com.lormetix.adn.model.ExcludableAdItem;
import com.lormetix.adn.view.AdViewBase;

public class DelegatingAdDisplay implements AdDisplay {

    public final AdDisplay delegate;

    public DelegatingAdDisplay(ExcludableAdItem adSlot, AdViewBase adView) {
        this.delegate = new DefaultAdDisplay(adSlot, adView);
    }

    @Override
    public void dispatch(ClickInfo adRequest, TrackEvent adResponse, long dispatchTime) {
        delegate.dispatch(adRequest, adResponse, dispatchTime);
    }

    @Override
    public void showAd(ClickInfo adRequest, ClickBridge clickBridge, long showTime) {
        // This display never waits, so any request asking for a signal is marked as missing it
        // before it is shown.
        adRequest.signalMissing = adRequest.awaitSignal;
        delegate.showAd(adRequest, clickBridge, showTime);
    }

    @Override
    public void destroy() {
        delegate.destroy();
    }

    @Override
    public TrackEvent buildResponse(ClickInfo adRequest, ClickBridge clickBridge, long callTime) {
        return delegate.buildResponse(adRequest, clickBridge, callTime);
    }

    @Override
    public void prepareRequest(ClickInfo adRequest) {
        delegate.prepareRequest(adRequest);
    }
}
