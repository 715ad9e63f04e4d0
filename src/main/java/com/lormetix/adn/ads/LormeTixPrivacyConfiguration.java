/*
 * Holds process-wide privacy flags in static fields, and keeps a separate bitmask of which flags
 * have been set through their setters. getManualConfig packs the current flag values into the same
 * bit layout, so one mask says what was configured and the other what the values are.
 */
package com.lormetix.adn.ads;

public final class LormeTixPrivacyConfiguration {
    public static final int BIT_AGE_RESTRICTED = 1;
    public static final int BIT_DO_NOT_SELL = 2;
    public static final int BIT_NON_PERSONALIZED_ADS = 8;
    public static final int BIT_USER_CONSENT = 4;
    public static boolean ageRestricted;
    public static boolean doNotSell;
    public static boolean userConsent;
    public static boolean nonPersonalizedAds;
    /**
     * Each setter ORs in its bit, and nothing here clears it, so a bit means "set at least once",
     * even if the value given was false. Assigning the public boolean fields directly leaves this
     * mask unchanged.
     */
    public static int manualConfigSetting;

    /**
     * Example: with doNotSell and userConsent true and the others false, this returns 2 | 4 = 6.
     */
    public static int getManualConfig() {
        int config = ageRestricted ? BIT_AGE_RESTRICTED : 0;
        if (doNotSell) {
            config |= BIT_DO_NOT_SELL;
        }
        if (userConsent) {
            config |= BIT_USER_CONSENT;
        }
        return nonPersonalizedAds ? config | BIT_NON_PERSONALIZED_ADS : config;
    }

    public static int getManualConfigSetting() {
        return manualConfigSetting;
    }

    public static boolean hasUserConsent() {
        return userConsent;
    }

    public static boolean isAgeRestrictedUser() {
        return ageRestricted;
    }

    public static boolean isDoNotSell() {
        return doNotSell;
    }

    public static boolean isNonPersonalizedAds() {
        return nonPersonalizedAds;
    }

    /**
     * True once setUserConsent has run, whatever value it was given; hasUserConsent reports the
     * value itself.
     */
    public static boolean isUserConsentConfigured() {
        return (manualConfigSetting & BIT_USER_CONSENT) != 0;
    }

    public static void setAgeRestrictedUser(boolean restricted) {
        ageRestricted = restricted;
        manualConfigSetting |= BIT_AGE_RESTRICTED;
    }

    public static void setDoNotSell(boolean value) {
        doNotSell = value;
        manualConfigSetting |= BIT_DO_NOT_SELL;
    }

    public static void setNonPersonalizedAds(boolean value) {
        nonPersonalizedAds = value;
        manualConfigSetting |= BIT_NON_PERSONALIZED_ADS;
    }

    public static void setUserConsent(boolean consent) {
        userConsent = consent;
        manualConfigSetting |= BIT_USER_CONSENT;
    }
}
