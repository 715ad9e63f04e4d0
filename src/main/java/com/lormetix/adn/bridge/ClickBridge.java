package com.lormetix.adn.bridge;

/**
 * What was clicked on a shown ad, such as "cta" or "media"; carried into the click data.
 */
public class ClickBridge {
    public final String asset;

    public ClickBridge(String asset) {
        this.asset = asset;
    }
}
