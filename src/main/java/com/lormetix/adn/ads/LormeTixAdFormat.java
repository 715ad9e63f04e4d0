package com.lormetix.adn.ads;

/**
 * The ad formats an app asks for; type is the number the SDK reports for each.
 */
public enum LormeTixAdFormat {
    APP_OPEN(1),
    REWARDED(2),
    BANNER(3),
    INTERSTITIAL(4),
    NATIVE(5),
    UNKNOWN(0);

    public final int type;

    LormeTixAdFormat(int type) {
        this.type = type;
    }
}
