/*
 * Holds back ad clicks that need a signal until one is available or a delay runs out, then
 * forwards them to a DefaultAdDisplay delegate. showAd sends straight through, fills the request
 * from the signal cache, or parks the request with its prebuilt response in pendingQueue. The
 * queue is drained three ways: by a delayed main-thread post of maxAgeMillis, by the callback
 * registered with SignalCache, and by destroy. Each drained entry goes back through dispatch.
 * Subclasses supply fillFromCache and shouldDispatch, and must set maxAgeMillis.
 */
package com.lormetix.adn.display;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.lormetix.adn.bridge.ClickBridge;
import com.lormetix.adn.cache.SignalCache;
import com.lormetix.adn.click.ClickInfo;
import com.lormetix.adn.event.TrackEvent;
import com.lormetix.adn.model.ExcludableAdItem;
import com.lormetix.adn.view.AdViewBase;

import java.util.Deque;
import java.util.LinkedList;

public abstract class AbstractAdDisplay implements AdDisplay {

    public final ExcludableAdItem adSlot;
    public final Handler mainHandler;
    public final PendingQueue pendingQueue = new PendingQueue();
    public AdDisplay delegate;
    /**
     * Zero until a subclass constructor assigns it. While it is zero, the age test in dispatch
     * always fails and a deferred show is posted with no delay.
     */
    public long maxAgeMillis;

    public AbstractAdDisplay(ExcludableAdItem adSlot, AdViewBase adView) {
        this.adSlot = adSlot;
        this.delegate = new DefaultAdDisplay(adSlot, adView);
        this.mainHandler = new Handler(Looper.getMainLooper());

        // 注册队列到缓存
        SignalCache.register(adSlot.getSlotId(), pendingQueue::run);
    }

    @Override
    public void dispatch(ClickInfo adRequest, TrackEvent adResponse, long dispatchTime) {
        // The expression short-circuits, so fillFromCache is consulted only while the entry is
        // younger than maxAgeMillis. dispatchTime must be on the elapsedRealtime clock, as
        // PendingEntry stamps it. Example: an entry stamped at 1000 ms and drained at 1300 ms with
        // a 500 ms limit is 300 ms old, so the cache is tried; drained at 1600 ms, it is not.
        boolean fromCache = SystemClock.elapsedRealtime() - dispatchTime < maxAgeMillis && fillFromCache(adRequest);
        if (shouldDispatch(fromCache)) {
            adRequest.signalMissing = !fromCache;
            delegate.dispatch(adRequest, adResponse, dispatchTime);
        }
    }

    @Override
    public void showAd(ClickInfo adRequest, ClickBridge clickBridge, long showTime) {
        if (adRequest.awaitSignal) {
            if (fillFromCache(adRequest)) {
                delegate.showAd(adRequest, clickBridge, showTime);
            } else {
                deferShow(adRequest, clickBridge, showTime);
            }
        } else {
            delegate.showAd(adRequest, clickBridge, showTime);
        }
    }

    public void deferShow(ClickInfo adRequest, ClickBridge clickBridge, long showTime) {
        // The response and request details are captured at show time, so a later dispatch reports
        // the view's size and touch points as they were when the ad was shown.
        TrackEvent adResponse = delegate.buildResponse(adRequest, clickBridge, showTime);
        delegate.prepareRequest(adRequest);

        pendingQueue.add(adRequest, adResponse);
        // Every deferred show posts the same runnable. One run drains all parked entries, and its
        // removeCallbacks clears the remaining posts.
        mainHandler.postDelayed(pendingQueue, maxAgeMillis);
    }

    @Override
    public void destroy() {
        // Parked entries get one last dispatch attempt, through the delegate before it is
        // destroyed and before the handler is cleared.
        pendingQueue.run();
        delegate.destroy();

        mainHandler.removeCallbacksAndMessages(null);
        SignalCache.unregister(adSlot.getSlotId());
        SignalCache.take(adSlot.getSlotId());
    }

    @Override
    public TrackEvent buildResponse(ClickInfo adRequest, ClickBridge clickBridge, long callTime) {
        return delegate.buildResponse(adRequest, clickBridge, callTime);
    }

    @Override
    public void prepareRequest(ClickInfo adRequest) {
        delegate.prepareRequest(adRequest);
    }

    abstract public boolean shouldDispatch(boolean fromCache);

    abstract public boolean fillFromCache(ClickInfo adRequest);

    public static class PendingEntry {
        public final ClickInfo request;
        public final TrackEvent response;
        public final long timestampMillis;

        public PendingEntry(ClickInfo adRequest, TrackEvent adResponse) {
            this.request = adRequest;
            this.response = adResponse;
            this.timestampMillis = SystemClock.elapsedRealtime();
        }
    }

    public class PendingQueue implements Runnable {
        public final Deque<PendingEntry> pending = new LinkedList<>();

        public void add(ClickInfo adRequest, TrackEvent adResponse) {
            pending.offerLast(new PendingEntry(adRequest, adResponse));
        }

        @Override
        public void run() {
            while (!pending.isEmpty()) {
                // pollLast takes the newest entry first, so parked requests are dispatched in
                // reverse order of arrival, each with its own age check.
                PendingEntry entry = pending.pollLast();
                if (entry == null) {
                    break;
                }
                dispatch(entry.request, entry.response, entry.timestampMillis);
            }

            mainHandler.removeCallbacks(this);
        }
    }
}
