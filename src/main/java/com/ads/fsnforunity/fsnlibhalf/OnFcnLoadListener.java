/*
 * Receives load start, load result (code 0 on success) and paid-revenue events from FcnAd.
 */
package com.ads.fsnforunity.fsnlibhalf;

public interface OnFcnLoadListener {
    void OnLoadingStarted();
    void OnLoadingCompleted(int errorCode, String errorMessage);
    void OnAdPaid(String adSource, String adUnitId, double valueMicros, String currencyCode);
}
