/*
 * Receives load start, load result (code 0 on success) and paid-revenue events from FsnAd.
 */
package com.ads.fsnforunity.fsnlib;

public interface OnFsnLoadListener {
    void OnLoadingStarted();
    void OnLoadingCompleted(int errorCode, String errorMessage);
    void OnAdPaid(String adSource, String adUnitId, double valueMicros, String currencyCode);
}
