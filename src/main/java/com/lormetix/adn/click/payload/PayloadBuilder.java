/*
 * Turns an ad slot and one filled-in click into the JSON the click sender posts: the slot info
 * extended with the sid and the click's code, signal flag, three typed values, view info and
 * third-party flag. getSlotInfo builds a fresh object on each call, so these fields never stay on
 * the slot.
 */
package com.lormetix.adn.click.payload;

import com.lormetix.adn.click.ClickInfo;
import com.lormetix.adn.model.ExcludableAdItem;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds what a click sends to the ad server: the slot's ad and the click as the displays filled
 * it in.
 */
public class PayloadBuilder {
    private final ExcludableAdItem slot;
    private ClickInfo click;

    public PayloadBuilder(ExcludableAdItem slot) {
        this.slot = slot;
    }

    /**
     * Must come before build, which reads the click's fields directly.
     */
    public PayloadBuilder withClick(ClickInfo click) {
        this.click = click;
        return this;
    }

    public JSONObject build() {
        try {
            return slot.getSlotInfo()
                    .put("sid", slot.getSid())
                    .put("code", click.code)
                    .put("signalMissing", click.signalMissing)
                    .put("type1", click.type1Value)
                    .put("type2", click.type2Value)
                    .put("type3", click.type3Value)
                    .put("view", click.viewInfo)
                    .put("thirdParty", click.hasThirdPartyAd());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
