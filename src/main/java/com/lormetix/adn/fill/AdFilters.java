/*
 * Prepares a list of candidate ads before use and builds JSON tokens for some of them. filterAds
 * runs three steps in a fixed order. First, buildTokenMap splits ads by timeout, turning quick
 * ones into tokens keyed by ad key and passing the rest on. Next, removeInstalledAds drops ads
 * according to whether their package is installed, and finally removeExcluded drops flagged items.
 * The two static switches are read from ConfigReader once, when the class loads, so later config
 * changes do not affect them.
 */
package com.lormetix.adn.fill;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Pair;

import com.lormetix.adn.ads.LormeTixAdFormat;
import com.lormetix.adn.model.AdItem;
import com.lormetix.adn.event.AdRequestContext;
import com.lormetix.adn.util.AdValidator;
import com.lormetix.adn.model.ExcludableAdItem;
import com.lormetix.adn.report.EventReporter;
import com.lormetix.adn.settings.ConfigReader;
import com.lormetix.adn.config2.ConfigDefaults;
import com.lormetix.adn.core.SdkInstance;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 广告过滤链工具
 *
 */
public abstract class AdFilters {

    /**
     * 是否启用广告过滤
     */
    public static final boolean filterEnabled = ConfigReader.getInt("efen", 1) == 1;
    /**
     * 是否启用“指定广告移除”
     */
    public static final boolean excludeEnabled = ConfigReader.getInt("skdhrad", ConfigDefaults.NO_OP_INT, null, null) == 1;

    /**
     * 执行广告过滤，并且生成对应TOKEN
     */
    public static FilterResult filterAds(List<Pair<?, AdItem>> ads, String adUnitId, LormeTixAdFormat lormeTixAdFormat, AdRequestContext context) {
        // Empty input returns at once with no tokens and no report.
        if (ads.isEmpty()) {
            return FilterResult.of(ads);
        }
        FilterResult tokenResult = buildTokenMap(ads);
        List<Pair<?, AdItem>> remaining = tokenResult.items;
        remaining = removeInstalledAds(remaining, adUnitId, lormeTixAdFormat);
        remaining = removeExcluded(remaining);

        // Counts every ad missing from the result, including those turned into tokens, not only
        // install or exclusion removals; e.g. 5 in, 2 tokenized and 1 installed removed gives 3.
        int filteredNum = ads.size() - remaining.size();
        if (filteredNum > 0) {
            EventReporter.report(6000008,
                    context, filteredNum, ads.size(), null);
        }
        return new FilterResult(remaining, tokenResult.tokens);
    }

    /**
     * 构建广告TOKEN的Map容器
     */
    public static FilterResult buildTokenMap(List<Pair<?, AdItem>> ads) {
        if (!filterEnabled) {
            return FilterResult.of(ads);
        }
        // Ads over the timeout limit are kept here unchanged; ads within it leave the list and
        // survive only as their token.
        List<Pair<?, AdItem>> toThirdParty = new ArrayList<>();
        // LinkedHashMap keeps tokens in input order; a repeated key keeps the later ad's token.
        Map<String, String> tokenMap = new LinkedHashMap<>();
        long currentTime = System.currentTimeMillis();
        for (Pair<?, AdItem> ad : ads) {
            AdItem adItem = ad.second;
            if (!isWithinTimeout(adItem.getTimeout())) {
                toThirdParty.add(ad);
                continue;
            }
            String packageName = adItem.getPackageName();
            String key = adItem.getKey();
            // An ad within the timeout but missing package name or key gets no token and is not
            // kept in the list either, so it is dropped entirely.
            if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(key)) {
                continue;
            }
            // flag is 1 when AdValidator accepts the package name, else 0; all tokens from one
            // call share the same timestamp.
            int flag = AdValidator.isValid(packageName) ? 1 : 0;
            String sid = adItem.getSid();
            String token = buildTokenJson(sid, flag, currentTime, adItem.getBias());
            if (token == null) {
                continue;
            }
            tokenMap.put(key, token);
        }
        // With no tokens built, the result carries Collections.emptyMap, which cannot be modified.
        if (tokenMap.isEmpty()) {
            return FilterResult.of(toThirdParty);
        } else {
            return new FilterResult(toThirdParty, tokenMap);
        }
    }

    /**
     * 构造TOKEN的JSON
     */
    public static String buildTokenJson(String sid, int flag, long ts, int bias) {
        // Any exception from JSONObject yields null, and buildTokenMap then skips that ad.
        try {
            JSONObject o = new JSONObject();
            o.put("sid", sid);
            o.put("flag", flag);
            o.put("ts", ts);
            o.put("bias", bias);
            return o.toString();
        } catch (Throwable t) {

        }
        return null;
    }

    /**
     * 删除已安装广告
     */
    public static List<Pair<?, AdItem>> removeInstalledAds(List<Pair<?, AdItem>> ads, String adUnitId, LormeTixAdFormat lormeTixAdFormat) {
        // The config value for this format and ad unit disables the check unless it equals 1, in
        // which case the same list instance is returned.
        if (ConfigReader.getInt("enfai", 1, lormeTixAdFormat, adUnitId) != 1) {
            return ads;
        }
        List<Pair<?, AdItem>> filtered = new ArrayList<>();
        for (Pair<?, AdItem> ad : ads) {
            if (!shouldFilterInstalled(ad.second)) {
                filtered.add(ad);
            }
        }
        return filtered;
    }

    /**
     * 判断广告是否需要过滤
     */
    public static boolean shouldFilterInstalled(AdItem ad) {
        // Only types 1 and 2 are checked: type 1 is removed when the package has any positive
        // install time, and type 2 is removed when the time is 0, meaning not installed.
        int adType = ad.getType();
        if (adType != 1 && adType != 2) {
            return false;
        }
        long firstInstallTime = getFirstInstallTime(ad.getPackageName());
        return (adType == 1 && firstInstallTime > 0)
                || (adType == 2 && firstInstallTime == 0);
    }

    /**
     * 获取安装包的第一次安装时间
     */
    public static long getFirstInstallTime(String packageName) {
        // Needs SdkInstance to hold a context. Any failure, such as an unknown package, returns 0,
        // which shouldFilterInstalled reads as not installed.
        PackageManager pm = SdkInstance.instance().context().getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
            return packageInfo.firstInstallTime;
        } catch (Throwable t) {

        }
        return 0;
    }

    /**
     * 移除指定广告
     */
    public static List<Pair<?, AdItem>> removeExcluded(List<Pair<?, AdItem>> ads) {
        // When disabled, the input list is returned as is.
        if (!excludeEnabled) {
            return ads;
        }
        List<Pair<?, AdItem>> filtered = new ArrayList<>();
        for (Pair<?, AdItem> ad : ads) {
            AdItem adItem = ad.second;
            // Only ExcludableAdItem instances can be excluded; any other AdItem always passes.
            if (adItem instanceof ExcludableAdItem && ((ExcludableAdItem) adItem).isExcluded()) {
                continue;
            }
            filtered.add(ad);
        }
        return filtered;
    }

    /**
     * 判断广告是否不超过5000ms
     */
    public static boolean isWithinTimeout(int timeout) {
        // The limit is inclusive: 5000 passes, 5001 fails, and negative values also pass.
        return timeout <= 5000L;
    }

    /**
     * Holds the ads still to be used plus tokens keyed by ad key; the constructor stores the given
     * collections without copying them.
     */
    public static final class FilterResult {
        public final List<Pair<?, AdItem>> items;
        public final Map<String, String> tokens;

        public FilterResult(List<Pair<?, AdItem>> items, Map<String, String> tokens) {
            this.items = items;
            this.tokens = tokens;
        }

        /**
         * Builds a result with an empty, unmodifiable token map.
         */
        public static FilterResult of(List<Pair<?, AdItem>> items) {
            return new FilterResult(items, Collections.emptyMap());
        }
    }

}
