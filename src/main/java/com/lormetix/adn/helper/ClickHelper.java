package com.lormetix.adn.helper;

import com.lormetix.adn.click.ClickInfo;
import com.lormetix.adn.format.AdFormatType;

/**
 * Registered by an ad object for the view it binds: gives a click that no signal coded the code
 * of the ad's format.
 */
public class ClickHelper {
    private final int code;

    public ClickHelper(AdFormatType format) {
        this.code = format.code;
    }

    public void apply(ClickInfo info) {
        if (info.code == 0) {
            info.code = code;
        }
    }
}
