/*
 * Lists ad format kinds, each carrying four ints, and converts between a constant, its raw type
 * number and the public LormeTixAdFormat. fromType and fromFormat resolve inputs to a constant,
 * toAdFormat maps back, and getAdType serves the AdTypeProvider contract. The mappings are not
 * symmetric: two constants have no public format, and several public formats share one fallback.
 */
package com.lormetix.adn.format;

import com.lormetix.adn.adtype.AdTypeProvider;
import com.lormetix.adn.ads.LormeTixAdFormat;

public enum AdFormatType implements AdTypeProvider {
    /**
     * In every constant, slot equals type; group is 2 for the two interstitial kinds and 1 for the
     * rest.
     */
    APPOPEN(4, 1, 3, 3),
    NATIVEEXPRESSAD(9, 1, 4, 4),
    REWARDVIDEOAD(11, 1, 5, 5),
    NATIVEUNIFIEDAD(12, 1, 6, 6),
    UNIFIED_BANNER(13, 1, 7, 7),
    UNIFIED_INTERSTITIAL(14, 2, 8, 8),
    UNIFIED_INTERSTITIAL_FULLSCREEN(22, 2, 9, 9);

    public final int code;
    public final int group;
    public final int slot;
    public final int type;

    private AdFormatType(int code, int group, int slot, int type) {
        this.code = code;
        this.group = group;
        this.slot = slot;
        this.type = type;
    }

    /**
     * Matches on the type field, 3 to 9. Any other value gives null rather than an exception;
     * passing a code such as 13 also returns null.
     */
    public static AdFormatType fromType(int type) {
        switch (type) {
            case 3:
                return APPOPEN;
            case 4:
                return NATIVEEXPRESSAD;
            case 5:
                return REWARDVIDEOAD;
            case 6:
                return NATIVEUNIFIEDAD;
            case 7:
                return UNIFIED_BANNER;
            case 8:
                return UNIFIED_INTERSTITIAL;
            case 9:
                return UNIFIED_INTERSTITIAL_FULLSCREEN;
            default:
                return null;
        }
    }

    /**
     * Builds a new array in declaration order on each call, so changing it does not affect other
     * callers.
     */
    public static AdFormatType[] all() {
        return new AdFormatType[]{APPOPEN, NATIVEEXPRESSAD, REWARDVIDEOAD, NATIVEUNIFIEDAD, UNIFIED_BANNER, UNIFIED_INTERSTITIAL, UNIFIED_INTERSTITIAL_FULLSCREEN};
    }

    public String typeName() {
        return String.valueOf(type);
    }

    public int getType() {
        return type;
    }

    public boolean isAppOpen() {
        return this == APPOPEN;
    }

    public boolean isBanner() {
        return this == AdFormatType.UNIFIED_BANNER;
    }

    public boolean isFullscreenInterstitial() {
        return this == UNIFIED_INTERSTITIAL_FULLSCREEN;
    }

    public boolean isInterstitial() {
        return this == UNIFIED_INTERSTITIAL;
    }

    public boolean isNativeUnified() {
        return this == NATIVEUNIFIEDAD;
    }

    public boolean isRewardedVideo() {
        return this == REWARDVIDEOAD;
    }

    /**
     * NATIVEEXPRESSAD and UNIFIED_INTERSTITIAL fall through to UNKNOWN, because only the
     * fullscreen constant maps to INTERSTITIAL.
     */
    public LormeTixAdFormat toAdFormat() {
        LormeTixAdFormat lormeTixAdFormat;
        if (isRewardedVideo()) {
            lormeTixAdFormat = LormeTixAdFormat.REWARDED;
        } else if (isFullscreenInterstitial()) {
            lormeTixAdFormat = LormeTixAdFormat.INTERSTITIAL;
        } else if (isBanner()) {
            lormeTixAdFormat = LormeTixAdFormat.BANNER;
        } else if (isNativeUnified()) {
            lormeTixAdFormat = LormeTixAdFormat.NATIVE;
        } else if (isAppOpen()) {
            lormeTixAdFormat = LormeTixAdFormat.APP_OPEN;
        } else {
            lormeTixAdFormat = LormeTixAdFormat.UNKNOWN;
        }
        return lormeTixAdFormat;
    }

    /**
     * INTERSTITIAL, UNKNOWN and any unlisted format all resolve to the fullscreen constant. A null
     * format throws NullPointerException at the switch.
     */
    public static AdFormatType fromFormat(LormeTixAdFormat format) {
        switch (format) {
            case APP_OPEN:
                return APPOPEN;
            case REWARDED:
                return REWARDVIDEOAD;
            case BANNER:
                return UNIFIED_BANNER;
            case INTERSTITIAL:
                return UNIFIED_INTERSTITIAL_FULLSCREEN;
            case NATIVE:
                return NATIVEUNIFIEDAD;
            default:
                return UNIFIED_INTERSTITIAL_FULLSCREEN;
        }
    }

    @Override
    public int getAdType() {
        return toAdFormat().type;
    }
}
