/*
 * Display that accepts any fresh signal-cache entry without copying its value and only adjusts the
 * request code. The age limit comes from "odcpcmad", with 300 ms as the default.
 */
package com.lormetix.adn.display;

import android.os.SystemClock;

import com.lormetix.adn.cache.SignalCache;
import com.lormetix.adn.click.ClickInfo;
import com.lormetix.adn.model.ExcludableAdItem;
import com.lormetix.adn.settings.ConfigReader;
import com.lormetix.adn.view.AdViewBase;

public class ConditionalAdDisplay extends AbstractAdDisplay {

    /**
     * Read once when the class loads; only a setting of exactly 1 enables it.
     */
    public static final boolean pcgEnabled
            = ConfigReader.getInt("odcpcgis", 0, null, null) == 1;

    public ConditionalAdDisplay(ExcludableAdItem adSlot, AdViewBase adView) {
        super(adSlot, adView);

        maxAgeMillis = ConfigReader.getInt("odcpcmad", 300, null, null);
    }

    @Override
    public boolean shouldDispatch(boolean fromCache){
        // With pcgEnabled off, every click is sent and marked missing when no signal came. With it
        // on, only filled clicks are sent.
        return fromCache | !pcgEnabled;
    }

    @Override
    public boolean fillFromCache(ClickInfo adRequest) {
        SignalCache.Entry cacheItem = SignalCache.take(adSlot.getSlotId());
        if (cacheItem == null) {
            return false;
        } else if ((SystemClock.elapsedRealtime() - cacheItem.timestamp) > maxAgeMillis) {
            return false;
        }

        // A recyclable slot gets 10013. Otherwise the code becomes 2005 only when close is
        // enabled. In every case a fresh entry returns true.
        if (adSlot.isRecyclable()) {
            adRequest.code = 10013;
        } else if (adSlot.getAdConfig().isCloseEnabled()) {
            adRequest.code = 2005;
        }

        return true;
    }
}
