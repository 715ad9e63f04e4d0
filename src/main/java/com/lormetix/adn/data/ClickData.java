/*
 * Collects a click's details in one JSON object through chained setters that each return this;
 * toJson hands out that same live object, so setters called afterwards still change it.
 */
package com.lormetix.adn.data;

import com.lormetix.adn.bridge.ClickBridge;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The click's details that go with the click event.
 */
public class ClickData {
    private final JSONObject json = new JSONObject();

    public ClickData setCode(int code) {
        return put("code", code);
    }

    public ClickData setSize(int height, int width) {
        return put("height", height).put("width", width);
    }

    public ClickData setTime(long time) {
        return put("time", time);
    }

    public ClickData setBridge(ClickBridge bridge) {
        // A null bridge stores a null asset, which org.json treats as removing the name.
        return put("asset", bridge == null ? null : bridge.asset);
    }

    public ClickData setSlotInfo(JSONObject slotInfo) {
        return put("slot", slotInfo);
    }

    public ClickData setDownPoint(float x, float y) {
        // Written as text, so a down point of 12.5 and 40.0 gives "12.5,40.0".
        return put("down", x + "," + y);
    }

    public ClickData setCurrentPoint(float x, float y) {
        return put("current", x + "," + y);
    }

    public JSONObject toJson() {
        return json;
    }

    private ClickData put(String name, Object value) {
        try {
            json.put(name, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return this;
    }
}
