/*
 * Reports load start, each load result (code 0 means success) and each paid event.
 */
package com.ads.fsnforunity.fsnlibhalfVer2;

public interface OnFcnLoadListenerVer2 {
    void OnLoadingStarted();
    void OnLoadingCompleted(int errCode, String errMsg);
    void OnAdPaid(String AdNetworkName, String AdUnitId, double valueMicros, String currencyCode);
}
