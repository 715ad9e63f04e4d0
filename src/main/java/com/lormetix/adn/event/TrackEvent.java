/*
 * Gathers an event's fields through setters into a private JSON object; toJson hands out a copy
 * with the numeric id added, so JSON already produced doesn't change when more setters run.
 */
package com.lormetix.adn.event;

import com.lormetix.adn.data.ClickData;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * One event for the report server, named by its id.
 */
public class TrackEvent {
    public final int id;
    private final JSONObject fields = new JSONObject();

    public TrackEvent(int id) {
        this.id = id;
    }

    public void setThirdPartyFlag(int flag) {
        put("thirdParty", flag);
    }

    public void setAdContext(AdRequestContext context) {
        try {
            // A null context stores null, which removes any earlier context entry.
            put("context", context == null ? null : context.toJson());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public void setClickData(ClickData clickData) {
        put("click", clickData.toJson());
    }

    /**
     * How many of how many ads the filters dropped.
     */
    public void setCounts(int count, int total) {
        put("count", count);
        put("total", total);
    }

    public void setExtras(Map<String, Object> extras) {
        // The map is wrapped as a JSON object; a null map removes the entry.
        put("extras", extras == null ? null : new JSONObject(extras));
    }

    public JSONObject toJson() {
        try {
            // Reparsing the text makes a separate copy, so callers can change the result without
            // touching the event's own fields.
            return new JSONObject(fields.toString()).put("id", id);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private void put(String name, Object value) {
        try {
            fields.put(name, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
