package com.lormetix.adn.util;

import android.os.Build;

public final class OrientationUtils {
    private OrientationUtils() {
    }

    /**
     * Android 8.0 throws when a translucent activity asks for an orientation, so it is not asked
     * there.
     */
    public static boolean canLockOrientation() {
        return Build.VERSION.SDK_INT != Build.VERSION_CODES.O;
    }
}
