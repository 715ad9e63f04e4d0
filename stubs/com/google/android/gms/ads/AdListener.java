/*
 * Stand-in for Google Mobile Ads (not served by the registries): the loader's listener, with the
 * two callbacks the plug-ins override.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }

    public void onAdClicked() {
    }
}
