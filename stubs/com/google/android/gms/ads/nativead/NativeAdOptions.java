/*
 * Stand-in for Google Mobile Ads (not served by the registries): native ad request options.
 */
package com.google.android.gms.ads.nativead;

import com.google.android.gms.ads.VideoOptions;

public class NativeAdOptions {
    public static final int ADCHOICES_TOP_RIGHT = 1;

    private final Builder builder;

    private NativeAdOptions(Builder builder) {
        this.builder = builder;
    }

    public static class Builder {
        private boolean requestMultipleImages;
        private VideoOptions videoOptions;
        private int adChoicesPlacement = ADCHOICES_TOP_RIGHT;

        public Builder setRequestMultipleImages(boolean requestMultipleImages) {
            this.requestMultipleImages = requestMultipleImages;
            return this;
        }

        public Builder setVideoOptions(VideoOptions videoOptions) {
            this.videoOptions = videoOptions;
            return this;
        }

        public Builder setAdChoicesPlacement(int adChoicesPlacement) {
            this.adChoicesPlacement = adChoicesPlacement;
            return this;
        }

        /**
         * Nothing reads the builder's settings, so the real options' effects, such as the
         * AdChoices placement, never happen here.
         */
        public NativeAdOptions build() {
            return new NativeAdOptions(this);
        }
    }
}
