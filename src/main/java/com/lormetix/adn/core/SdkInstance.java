package com.lormetix.adn.core;

import android.content.Context;

/**
 * The SDK's process-wide state: the application context. Nothing starts the SDK on its own, so
 * each ad object hands it the context it was given.
 */
public final class SdkInstance {
    private static final SdkInstance INSTANCE = new SdkInstance();

    private volatile Context context;

    private SdkInstance() {
    }

    public static SdkInstance instance() {
        return INSTANCE;
    }

    public void attach(Context context) {
        this.context = context.getApplicationContext();
    }

    public Context context() {
        return context;
    }
}
