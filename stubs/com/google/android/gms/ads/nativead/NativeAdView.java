/*
 * Stand-in for Google Mobile Ads (not served by the registries): the container of a native ad's
 * asset views. setNativeAd records the impression and makes each registered asset view clickable.
 */
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class NativeAdView extends FrameLayout {
    private View headlineView;
    private View callToActionView;
    private View iconView;
    private MediaView mediaView;

    public NativeAdView(Context context) {
        super(context);
    }

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeadlineView(View view) {
        this.headlineView = view;
    }

    public void setCallToActionView(View view) {
        this.callToActionView = view;
    }

    public void setIconView(View view) {
        this.iconView = view;
    }

    public void setMediaView(MediaView view) {
        this.mediaView = view;
    }

    public void setNativeAd(NativeAd nativeAd) {
        for (View asset : new View[]{headlineView, callToActionView, iconView, mediaView}) {
            if (asset != null) {
                asset.setOnClickListener(v -> nativeAd.recordClick());
            }
        }
        nativeAd.recordImpression();
    }
}
