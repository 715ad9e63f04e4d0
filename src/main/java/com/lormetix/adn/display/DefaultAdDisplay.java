/*
 * Builds, enriches and sends the click event for one ad slot and view, with no waiting or caching.
 * showAd builds a TrackEvent holding ClickData read from the view, then prepareRequest applies the
 * view's helper and view info to the request, then the event is dispatched. dispatch records the
 * event and sends a payload built from the slot and request. It passes this object, a
 * ResponseHandler created with the view's context, as the handler.
 */
package com.lormetix.adn.display;

import android.graphics.PointF;

import com.lormetix.adn.bridge.ClickBridge;
import com.lormetix.adn.click.ClickInfo;
import com.lormetix.adn.click.ClickSender;
import com.lormetix.adn.click.payload.PayloadBuilder;
import com.lormetix.adn.data.ClickData;
import com.lormetix.adn.event.AdRequestContext;
import com.lormetix.adn.event.TrackEvent;
import com.lormetix.adn.helper.ClickHelper;
import com.lormetix.adn.model.ExcludableAdItem;
import com.lormetix.adn.net.ResponseHandler;
import com.lormetix.adn.provider.AdInfoProvider;
import com.lormetix.adn.report.EventReporter;
import com.lormetix.adn.view.AdViewBase;

/**
 * 广告展示的默认实现。
 */
public class DefaultAdDisplay extends ResponseHandler implements AdDisplay {

    public final ExcludableAdItem adSlot;
    public final AdViewBase adView;

    public DefaultAdDisplay(ExcludableAdItem adSlot, AdViewBase adView) {
        super(adView.getContext());
        this.adSlot = adSlot;
        this.adView = adView;
    }

    @Override
    public void dispatch(ClickInfo adRequest, TrackEvent adResponse, long dispatchTime) {
        if (adRequest.hasThirdPartyAd()) {
            adResponse.setThirdPartyFlag(1);
        }

        EventReporter.record(adResponse);

        // dispatchTime is not used here; the age check belongs to the wrapping displays.
        ClickSender.send(new PayloadBuilder(adSlot).withClick(adRequest).build(), this);
    }

    @Override
    public void showAd(ClickInfo adRequest, ClickBridge clickBridge, long showTime) {
        TrackEvent adResponse = buildResponse(adRequest, clickBridge, showTime);
        prepareRequest(adRequest);
        // buildResponse runs before prepareRequest, so the ClickData code is the request's code
        // from before any helper applies changes.
        dispatch(adRequest, adResponse, System.currentTimeMillis());
    }

    @Override
    public void destroy() {
        // Default do nothing
    }


    @Override
    public TrackEvent buildResponse(ClickInfo adRequest, ClickBridge clickBridge, long showTime) {
        // setSize takes height first, then width.
        ClickData builder = new ClickData()
                .setCode(adRequest.code)
                .setSize(adView.getHeight(), adView.getWidth())
                .setTime(showTime)
                .setBridge(clickBridge)
                .setSlotInfo(adSlot.getSlotInfo());

        PointF downTouch = adView.getDownPoint();
        // Touch points are optional; a null point leaves that field unset in the ClickData.
        if (downTouch != null) {
            builder.setDownPoint(downTouch.x, downTouch.y);
        }
        PointF currentTouch = adView.getCurrentPoint();
        if (currentTouch != null) {
            builder.setCurrentPoint(currentTouch.x, currentTouch.y);
        }

        TrackEvent adResponse = new TrackEvent(6000300);
        adResponse.setAdContext(AdRequestContext.from(adSlot));
        adResponse.setClickData(builder);

        return adResponse;
    }

    @Override
    public void prepareRequest(ClickInfo adRequest) {
        AdInfoProvider adInfoProvider = AdInfoProvider.getInstance();
        ClickHelper defaultHelper = adInfoProvider.findHelper(adView);
        if (defaultHelper != null) {
            defaultHelper.apply(adRequest);
        }

        // viewInfo is set whether or not a helper was found.
        adRequest.viewInfo = adInfoProvider.getViewInfo(adView);
    }
}
