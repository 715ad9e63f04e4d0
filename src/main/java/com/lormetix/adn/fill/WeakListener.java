/*
 * Forwards load callbacks to a listener held only weakly, so the listener is not kept alive; once
 * it is collected, callbacks are silently dropped.
 */
package com.lormetix.adn.fill;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 弱引用的广告状态监听
 *
 */
public class WeakListener implements LoadListener {

    public final WeakReference<LoadListener> listenerRef;

    /**
     * The caller must keep its own strong reference to listener, or callbacks may stop at any
     * time.
     */
    public WeakListener(LoadListener listener) {
        this.listenerRef = new WeakReference<>(listener);
    }

    @Override
    public void onLoaded(List adList) {
        LoadListener listener = listenerRef.get();
        if (listener == null) {
            return;
        }
        listener.onLoaded(adList);
    }

    @Override
    public void onError(AdError error) {
        LoadListener listener = listenerRef.get();
        if (listener == null) {
            return;
        }
        listener.onError(error);
    }

}
