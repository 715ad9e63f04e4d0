/*
 * Reports a show request's end; an empty message means the ad closed.
 */
package com.ads.fsnforunity.fsnlibhalfVer2;

public interface OnFcnCompletedListenerVer2 {
    void OnAdCompleted(String message);
}
