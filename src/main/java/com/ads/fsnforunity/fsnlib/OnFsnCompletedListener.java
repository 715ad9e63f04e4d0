/*
 * Reports the end of one ShowAd call, with a reason when nothing was shown.
 */
package com.ads.fsnforunity.fsnlib;

public interface OnFsnCompletedListener {
    void OnAdCompleted(String error);
}
