package com.lormetix.adn.model;

import com.lormetix.adn.ads.AdConfig;
import com.lormetix.adn.click.ClickInfo;
import com.lormetix.adn.display.AdDisplay;
import com.lormetix.adn.display.CacheAdDisplay;
import com.lormetix.adn.display.ConditionalAdDisplay;
import com.lormetix.adn.display.DelegatingAdDisplay;
import com.lormetix.adn.event.AdRequestContext;
import com.lormetix.adn.format.AdFormatType;
import com.lormetix.adn.helper.ClickHelper;
import com.lormetix.adn.provider.AdInfoProvider;
import com.lormetix.adn.view.AdViewBase;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * An ad of one load, in its own slot: it can be excluded by the server, and its "click" object
 * says how its clicks are dispatched ("display": delegating, cache or conditional; "awaitSignal";
 * "thirdParty").
 */
public class ExcludableAdItem extends AdItem {
    private static final AtomicInteger SLOTS = new AtomicInteger();

    public final AdRequestContext context;
    private final AdConfig adConfig;
    private final String slotId;
    private final boolean excluded;
    private final boolean recyclable;
    private final String display;
    private final boolean awaitSignal;
    private final boolean thirdParty;

    public ExcludableAdItem(JSONObject json, AdRequestContext context, AdConfig adConfig) {
        super(json);
        this.context = context;
        this.adConfig = adConfig;
        this.slotId = context.adUnitId + "#" + SLOTS.incrementAndGet();
        this.excluded = json.optBoolean("excluded");
        this.recyclable = json.optBoolean("recyclable");
        JSONObject click = json.optJSONObject("click");
        this.display = click == null ? "" : click.optString("display");
        this.awaitSignal = click != null && click.optBoolean("awaitSignal");
        this.thirdParty = click != null && click.optBoolean("thirdParty");
    }

    public boolean isExcluded() {
        return excluded;
    }

    public boolean isRecyclable() {
        return recyclable;
    }

    public String getSlotId() {
        return slotId;
    }

    public AdConfig getAdConfig() {
        return adConfig;
    }

    public JSONObject getSlotInfo() {
        try {
            return new JSONObject()
                    .put("slot", slotId)
                    .put("unit", context.adUnitId)
                    .put("format", context.format.name())
                    .put("key", getKey());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Binds the shown ad's view to this slot, so its touches reach the signal cache, registers its
     * click helper, and gives the display that its clicks go through.
     */
    public AdDisplay newDisplay(AdViewBase adView) {
        adView.bindSlot(slotId);
        AdInfoProvider.getInstance().register(adView, new ClickHelper(AdFormatType.fromFormat(context.format)));
        switch (display) {
            case "cache":
                return new CacheAdDisplay(this, adView);
            case "conditional":
                return new ConditionalAdDisplay(this, adView);
            default:
                return new DelegatingAdDisplay(this, adView);
        }
    }

    public ClickInfo newClick() {
        return new ClickInfo(awaitSignal, thirdParty);
    }
}
