/*
 * Contract for ad displays. showAd is the entry point; buildResponse and prepareRequest capture
 * event and request data; dispatch sends; destroy releases.
 */
package com.lormetix.adn.display;

import com.lormetix.adn.bridge.ClickBridge;
import com.lormetix.adn.click.ClickInfo;
import com.lormetix.adn.event.TrackEvent;

public interface AdDisplay {
    void dispatch(ClickInfo adRequest, TrackEvent adResponse, long dispatchTime);

    void showAd(ClickInfo adRequest, ClickBridge clickBridge, long showTime);

    void destroy();

    TrackEvent buildResponse(ClickInfo adRequest, ClickBridge clickBridge, long callTime);

    void prepareRequest(ClickInfo adRequest);
}
