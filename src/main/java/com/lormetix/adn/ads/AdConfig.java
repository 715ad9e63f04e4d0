package com.lormetix.adn.ads;

/**
 * The options of one ad load.
 */
public class AdConfig {
    private boolean closeEnabled = true;

    /**
     * Whether a shown full-screen ad offers its close control; on by default.
     */
    public AdConfig setCloseEnabled(boolean closeEnabled) {
        this.closeEnabled = closeEnabled;
        return this;
    }

    public boolean isCloseEnabled() {
        return closeEnabled;
    }
}
