package com.lormetix.adn.settings;

import com.lormetix.adn.ads.LormeTixAdFormat;
import com.lormetix.adn.config2.ConfigValues;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * Reads config values: the value the ad server's config gave (for that ad unit where it gave
 * one, under "units"), else ConfigValues's default, else the caller's fallback.
 */
public final class ConfigReader {
    private static volatile JSONObject config = new JSONObject();

    private ConfigReader() {
    }

    /**
     * Merges config values over the current ones: the ad server's config on each load, or a host
     * app's own, such as the server addresses skmde (ads and clicks) and skrde (reports).
     */
    public static synchronized void apply(JSONObject values) {
        try {
            JSONObject merged = new JSONObject(config.toString());
            for (Iterator<String> keys = values.keys(); keys.hasNext(); ) {
                String key = keys.next();
                merged.put(key, values.get(key));
            }
            config = merged;
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static int getInt(String key, int fallback) {
        return getInt(key, fallback, null, null);
    }

    public static int getInt(String key, int fallback, LormeTixAdFormat format, String adUnitId) {
        Object value = lookup(key, adUnitId);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        Object defaultValue = ConfigValues.getConfigValue(key);
        return defaultValue instanceof Integer ? (Integer) defaultValue : fallback;
    }

    public static String getString(String key) {
        Object value = lookup(key, null);
        if (value instanceof String) {
            return (String) value;
        }
        Object defaultValue = ConfigValues.getConfigValue(key);
        return defaultValue instanceof String ? (String) defaultValue : null;
    }

    private static Object lookup(String key, String adUnitId) {
        JSONObject current = config;
        JSONObject units = current.optJSONObject("units");
        JSONObject unit = units == null || adUnitId == null ? null : units.optJSONObject(adUnitId);
        if (unit != null && unit.has(key)) {
            return unit.opt(key);
        }
        return current.opt(key);
    }
}
