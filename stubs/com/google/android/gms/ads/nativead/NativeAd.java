/*
 * Stand-in for Google Mobile Ads (not served by the registries): one loaded native ad. Its texts
 * name the ad unit; its icon and media are solid colours. The impression (NativeAdView.setNativeAd)
 * fires the paid event once; a click on a registered asset view reaches the loader's AdListener.
 * Once destroyed, the ad reports neither.
 */
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdapterResponseInfo;
import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;

public class NativeAd {
    public static final String AD_SOURCE_NAME = "Stand-in Ad Network";
    /**
     * Every impression reports this fixed 12000 micros (0.012 USD), whereas the real SDK reports
     * what the serving network paid.
     */
    public static final long IMPRESSION_VALUE_MICROS = 12000;
    public static final String IMPRESSION_CURRENCY = "USD";

    private final String headline;
    private final String callToAction;
    private final Image icon = new Image(new ColorDrawable(0xFF1E88E5));
    private final MediaContent mediaContent = new MediaContent(new ColorDrawable(0xFFFFA000));
    private final ResponseInfo responseInfo = new ResponseInfo(new AdapterResponseInfo(AD_SOURCE_NAME));
    private final AdListener adListener;
    private OnPaidEventListener onPaidEventListener;
    private boolean impressionRecorded;
    private boolean destroyed;

    /**
     * The real SDK hands out native ads only through its loader; here the texts come from the unit
     * id, so unit "abc" gives headline "Test ad for abc".
     */
    public NativeAd(String adUnitId, AdListener adListener) {
        this.headline = "Test ad for " + adUnitId;
        this.callToAction = "Open " + adUnitId;
        this.adListener = adListener;
    }

    public String getHeadline() {
        return headline;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public Image getIcon() {
        return icon;
    }

    public MediaContent getMediaContent() {
        return mediaContent;
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        this.onPaidEventListener = listener;
    }

    public void destroy() {
        destroyed = true;
        onPaidEventListener = null;
    }

    void recordImpression() {
        if (impressionRecorded || destroyed) return;
        impressionRecorded = true;
        if (onPaidEventListener != null) {
            onPaidEventListener.onPaidEvent(new AdValue(IMPRESSION_VALUE_MICROS, IMPRESSION_CURRENCY));
        }
    }

    void recordClick() {
        if (!destroyed) adListener.onAdClicked();
    }

    public static class Image {
        private final Drawable drawable;

        public Image(Drawable drawable) {
            this.drawable = drawable;
        }

        public Drawable getDrawable() {
            return drawable;
        }
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
