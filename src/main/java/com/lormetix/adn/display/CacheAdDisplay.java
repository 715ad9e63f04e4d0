/*
 * Display that sends a click only after a fresh cached signal has been copied into it. Its age
 * limit comes from the "skacat" setting, with 500 ms as the default.
 */
package com.lormetix.adn.display;

import android.os.SystemClock;

import com.lormetix.adn.cache.SignalCache;
import com.lormetix.adn.click.ClickInfo;
import com.lormetix.adn.config2.ConfigDefaults;
import com.lormetix.adn.model.ExcludableAdItem;
import com.lormetix.adn.settings.ConfigReader;
import com.lormetix.adn.view.AdViewBase;

public class CacheAdDisplay extends AbstractAdDisplay {

    public CacheAdDisplay(ExcludableAdItem adSlot, AdViewBase adView) {
        super(adSlot, adView);

        maxAgeMillis = ConfigReader.getInt("skacat", ConfigDefaults.CACHE_MAX_AGE_MS, null, null);
    }


    @Override
    public boolean shouldDispatch(boolean fromCache) {
        // A click whose signal never arrives in time is dropped rather than sent.
        return fromCache;
    }

    @Override
    public boolean fillFromCache(ClickInfo adRequest) {
        SignalCache.Entry cacheItem = SignalCache.take(adSlot.getSlotId());
        if (cacheItem == null) {
            return false;
        }

        if ((SystemClock.elapsedRealtime() - cacheItem.timestamp) > maxAgeMillis) {
            return false;
        }

        // The entry type picks which request field receives the value. An unknown type counts as a
        // miss, as does an entry older than maxAgeMillis, for example a 600 ms old entry against
        // the 500 ms default.
        switch (cacheItem.type) {
            case 1:
                adRequest.type1Value = cacheItem.value;
                break;

            case 2:
                adRequest.type2Value = cacheItem.value;
                break;

            case 3:
                adRequest.type3Value = cacheItem.value;
                break;

            default:
                return false;
        }

        adRequest.code = 10013;

        return true;
    }
}
