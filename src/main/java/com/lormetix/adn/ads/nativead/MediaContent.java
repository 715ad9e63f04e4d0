/*
 * Wraps a native ad's main image so a MediaView can load it; toString gives the image address, or
 * "null" without an image.
 */
package com.lormetix.adn.ads.nativead;

/**
 * A native ad's media: its main image.
 */
public class MediaContent {
    private final Image mainImage;

    public MediaContent(Image mainImage) {
        this.mainImage = mainImage;
    }

    public Image getMainImage() {
        return mainImage;
    }

    @Override
    public String toString() {
        return String.valueOf(mainImage);
    }
}
