/*
 * Reports the end of one ShowAd call, with a reason when nothing was shown.
 */
package com.ads.fsnforunity.fsnlibhalf;

public interface OnFcnCompletedListener {
    void OnAdCompleted(String error);
}
