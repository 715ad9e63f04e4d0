package com.lormetix.adn.event;

import com.lormetix.adn.ads.LormeTixAdFormat;
import com.lormetix.adn.model.ExcludableAdItem;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

/**
 * One ad load: its request id, ad unit and format. Every ad of the load carries it, and so do the
 * events reported about them.
 */
public class AdRequestContext {
    public final String requestId = UUID.randomUUID().toString();
    public final String adUnitId;
    public final LormeTixAdFormat format;

    public AdRequestContext(String adUnitId, LormeTixAdFormat format) {
        this.adUnitId = adUnitId;
        this.format = format;
    }

    public static AdRequestContext from(ExcludableAdItem slot) {
        return slot.context;
    }

    public JSONObject toJson() throws JSONException {
        return new JSONObject().put("request", requestId).put("unit", adUnitId).put("format", format.name());
    }
}
