/*
 * Reads one ad of the server's answer out of its JSON once, at construction, into read-only
 * fields, so later edits to that JSON don't change the item. Absent numbers become 0 and absent
 * strings null, and the expiry time is fixed when the item is parsed.
 */
package com.lormetix.adn.model;

import android.os.SystemClock;

import org.json.JSONObject;

/**
 * One ad of the ad server's answer: what the filters read and the creative the ad objects show.
 */
public class AdItem {
    private final int timeout;
    private final String packageName;
    private final String key;
    private final String sid;
    private final int bias;
    private final int type;
    private final String headline;
    private final String body;
    private final String callToAction;
    private final String iconUrl;
    private final String imageUrl;
    private final String rewardType;
    /**
     * On the elapsedRealtime clock: the answer's "ttl" seconds (one hour if absent) after parsing.
     */
    private final long expiresAt;

    public AdItem(JSONObject json) {
        this.timeout = json.optInt("timeout");
        this.packageName = json.optString("pkg", null);
        this.key = json.optString("key", null);
        this.sid = json.optString("sid", null);
        this.bias = json.optInt("bias");
        this.type = json.optInt("type");
        this.headline = json.optString("headline", null);
        this.body = json.optString("body", null);
        this.callToAction = json.optString("cta", null);
        this.iconUrl = json.optString("icon", null);
        this.imageUrl = json.optString("image", null);
        this.rewardType = json.optString("rewardType", null);
        // ttl is in seconds, scaled to milliseconds on the elapsedRealtime clock, so changes to
        // the wall clock don't move it; with no ttl, an item parsed at elapsed time 10000 ms
        // expires at 3610000 ms.
        this.expiresAt = SystemClock.elapsedRealtime() + json.optLong("ttl", 3600) * 1000;
    }

    public int getTimeout() {
        return timeout;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getKey() {
        return key;
    }

    public String getSid() {
        return sid;
    }

    public int getBias() {
        return bias;
    }

    public int getType() {
        return type;
    }

    public String getHeadline() {
        return headline;
    }

    public String getBody() {
        return body;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getRewardType() {
        return rewardType;
    }

    /**
     * Uses >=, so an item counts as expired at its exact expiry instant, and a ttl of 0 makes it
     * expired at once.
     */
    public boolean isExpired() {
        return SystemClock.elapsedRealtime() >= expiresAt;
    }
}
