/*
 * A frame that holds one full-size, center-cropped image view, into which a native ad's main image
 * is fetched when media content is set.
 */
package com.lormetix.adn.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Shows a native ad's media inside a NativeAdView.
 */
public class MediaView extends FrameLayout {
    private final ImageView imageView;

    public MediaView(Context context) {
        this(context, null);
    }

    public MediaView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMediaContent(MediaContent mediaContent) {
        // Cleared first, so a null content leaves the view empty instead of still showing an
        // earlier ad's picture.
        imageView.setImageDrawable(null);
        if (mediaContent != null) {
            mediaContent.getMainImage().loadInto(imageView);
        }
    }
}
