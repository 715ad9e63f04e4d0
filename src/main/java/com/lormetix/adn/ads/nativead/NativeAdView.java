/*
 * View container that records which child views show each native ad asset: headline, body, icon,
 * call to action and media. The setters only store references and do not add any view to the
 * layout. All four constructors pass their arguments straight to AdViewBase, following the usual
 * View constructor chain for code and XML inflation.
 */
package com.lormetix.adn.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.lormetix.adn.view.AdViewBase;

public class NativeAdView extends AdViewBase {
    /**
     * These fields are public, so assigning them directly has the same effect as calling the
     * matching setter, and no check is made that a view belongs to this container.
     */
    public View headLineView;
    public View bodyView;
    public View iconView;
    public View callToActionView;
    public MediaView mediaView;

    public NativeAdView(Context context) {
        super(context);
    }

    public View getBodyView() {
        return this.bodyView;
    }

    public View getCallToActionView() {
        return this.callToActionView;
    }

    public View getHeadLineView() {
        return this.headLineView;
    }

    public View getIconView() {
        return this.iconView;
    }

    public MediaView getMediaView() {
        return this.mediaView;
    }

    public void setBodyView(View view) {
        this.bodyView = view;
    }

    public void setCallToActionView(View view) {
        this.callToActionView = view;
    }

    public void setHeadLineView(View view) {
        this.headLineView = view;
    }

    public void setIconView(View view) {
        this.iconView = view;
    }

    public void setMediaView(MediaView mediaView) {
        this.mediaView = mediaView;
    }

    public NativeAdView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public NativeAdView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    public NativeAdView(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
    }
}
