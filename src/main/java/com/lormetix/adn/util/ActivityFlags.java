package com.lormetix.adn.util;

import android.os.Build;

public final class ActivityFlags {
    /**
     * OnBackInvokedDispatcher exists from API 33 on.
     */
    public static final boolean backInvokedSupported = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
    /**
     * A full-screen ad keeps the orientation it opened in.
     */
    public static final boolean lockOrientation = true;

    private ActivityFlags() {
    }
}
