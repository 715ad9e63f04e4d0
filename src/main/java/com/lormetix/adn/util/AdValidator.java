package com.lormetix.adn.util;

import java.util.regex.Pattern;

public final class AdValidator {
    /**
     * Two or more dot-separated segments, each a letter followed by letters, digits or underscores.
     */
    private static final Pattern PACKAGE_NAME = Pattern.compile("[a-zA-Z][a-zA-Z0-9_]*(\\.[a-zA-Z][a-zA-Z0-9_]*)+");

    private AdValidator() {
    }

    public static boolean isValid(String packageName) {
        return packageName != null && PACKAGE_NAME.matcher(packageName).matches();
    }
}
