package com.lormetix.adn.click;

/**
 * One click on a shown ad, as the displays fill it in before it is sent.
 */
public class ClickInfo {
    public int code;
    /**
     * The ad asks that its click wait for the touch's signal in the signal cache.
     */
    public boolean awaitSignal;
    /**
     * Set when the click is sent without a fresh signal.
     */
    public boolean signalMissing;
    public String type1Value;
    public String type2Value;
    public String type3Value;
    public String viewInfo;
    private final boolean thirdPartyAd;

    public ClickInfo(boolean awaitSignal, boolean thirdPartyAd) {
        this.awaitSignal = awaitSignal;
        this.thirdPartyAd = thirdPartyAd;
    }

    public boolean hasThirdPartyAd() {
        return thirdPartyAd;
    }
}
