/*
 * Runs one ad unit's load: builds a GET address from the skmde config value with the unit, format
 * code and privacy settings, fetches it on the shared HTTP executor and posts the outcome to the
 * main thread through a WeakListener wrapper. fetch applies any server config, wraps each ad as an
 * ExcludableAdItem sharing one request context and keeps those the filters pass.
 */
package com.lormetix.adn.fill;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import com.lormetix.adn.ads.AdConfig;
import com.lormetix.adn.ads.LormeTixAdFormat;
import com.lormetix.adn.ads.LormeTixPrivacyConfiguration;
import com.lormetix.adn.event.AdRequestContext;
import com.lormetix.adn.format.AdFormatType;
import com.lormetix.adn.model.AdItem;
import com.lormetix.adn.model.ExcludableAdItem;
import com.lormetix.adn.net.Http;
import com.lormetix.adn.settings.ConfigReader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads one ad unit's ads: asks the ad server (skmde) off the main thread with the format and the
 * privacy bits, applies the server's config, filters the ads and answers on the main thread
 * through a WeakListener.
 */
public class AdLoadTask {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final String adUnitId;
    private final LormeTixAdFormat format;
    private final AdConfig adConfig;

    public AdLoadTask(String adUnitId, LormeTixAdFormat format, AdConfig adConfig) {
        this.adUnitId = adUnitId;
        this.format = format;
        this.adConfig = adConfig;
    }

    public void load(LoadListener listener) {
        LoadListener answer = new WeakListener(listener);
        // One context per load, so every ad of this answer carries the same request id.
        AdRequestContext context = new AdRequestContext(adUnitId, format);
        String url = ConfigReader.getString("skmde") + "/ads?unit=" + Uri.encode(adUnitId)
                + "&format=" + AdFormatType.fromFormat(format).code
                + "&privacy=" + LormeTixPrivacyConfiguration.getManualConfig()
                + "&privacySet=" + LormeTixPrivacyConfiguration.getManualConfigSetting();
        Http.EXECUTOR.execute(() -> {
            // Filled by fetch on the worker thread and read only in the task posted to the main
            // thread afterwards.
            List<ExcludableAdItem> ads = new ArrayList<>();
            AdError error;
            try {
                error = fetch(url, context, ads);
            } catch (JSONException e) {
                // A reply that isn't valid JSON, or an ads entry that isn't an object, is reported
                // under code 3001 with the parser's message.
                error = AdErrors.fromCodeAndMessage(3001, e.getMessage());
            } catch (IOException e) {
                error = AdErrors.fromException(e);
            }
            // Copied into an effectively final local because the lambda can't capture error, which
            // is assigned in more than one branch.
            AdError failure = error;
            mainHandler.post(() -> {
                if (failure != null) {
                    answer.onError(failure);
                } else {
                    answer.onLoaded(ads);
                }
            });
        });
    }

    /**
     * Adds the ads that pass the filters to ads and returns null, or returns why there are none.
     */
    private AdError fetch(String url, AdRequestContext context, List<ExcludableAdItem> ads) throws IOException, JSONException {
        Http.Response response = Http.request("GET", url, null);
        if (response.code != 200) {
            // A non-200 status becomes code 3000 with the status as message, so a 503 reply gives
            // "503".
            return AdErrors.fromCodeAndMessage(3000, String.valueOf(response.code));
        }
        JSONObject reply = new JSONObject(response.body);
        int code = reply.optInt("code");
        // A missing code reads as 0, so only an explicit nonzero code is a server error, passed on
        // with the server's message or null.
        if (code != 0) {
            return AdErrors.fromCodeAndMessage(code, reply.optString("message", null));
        }
        JSONObject config = reply.optJSONObject("config");
        if (config != null) {
            // Applied before the ads are parsed and filtered, and even when none of them pass.
            ConfigReader.apply(config);
        }
        JSONArray array = reply.optJSONArray("ads");
        List<Pair<?, AdItem>> pairs = new ArrayList<>();
        // A missing ads array leaves the list empty, which ends as no fill below.
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject json = array.getJSONObject(i);
            pairs.add(new Pair<>(json, new ExcludableAdItem(json, context, adConfig)));
        }
        for (Pair<?, AdItem> pair : AdFilters.filterAds(pairs, adUnitId, format, context).items) {
            ads.add((ExcludableAdItem) pair.second);
        }
        // An empty result, whether no ads came or the filters dropped all of them, is reported as
        // no fill rather than as an empty list.
        return ads.isEmpty() ? AdErrors.adNoFill : null;
    }
}
