package com.lormetix.adn.ads.nativead;

import android.widget.ImageView;

import com.lormetix.adn.net.Http;

/**
 * An image of a native ad, by its address.
 */
public class Image {
    private final String url;

    public Image(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Shows the image in the view once it is fetched.
     */
    public void loadInto(ImageView view) {
        Http.loadInto(view, url);
    }

    @Override
    public String toString() {
        return url;
    }
}
