/*
 * Wraps an activity delegate and forwards every lifecycle callback to it unchanged, adding steps
 * only around creation and destruction. After the delegate's onAfterCreate, it may register a
 * system back callback that routes to the delegate's onBackPressed, and it may lock screen
 * orientation; each step is gated by a static flag. onDestroy removes that back callback before
 * the delegate tears down. Platform failures in these extra steps are caught and ignored, so the
 * delegate's own callbacks still run.
 */
package com.lormetix.adn.ads.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import com.lormetix.adn.util.OrientationUtils;
import com.lormetix.adn.util.ActivityFlags;
import com.lormetix.adn.activity.ActivityDelegate;

class ActivityDelegateAdapter implements ActivityDelegate {
    public final ActivityDelegate delegate;
    public final Activity activity;

    /**
     * Set only in onAfterCreate when back-invoked dispatch is enabled; onDestroy unregisters this
     * same instance.
     */
    public OnBackInvokedCallback backInvokedCallback;

    public ActivityDelegateAdapter(ActivityDelegate activityDelegate, Activity activity) {
        this.delegate = activityDelegate;
        this.activity = activity;
    }

    @Override
    public int hashCode() {
        return this.delegate.hashCode();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        this.delegate.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onAfterCreate(Bundle bundle) {
        this.delegate.onAfterCreate(bundle);
        if (ActivityFlags.backInvokedSupported) {
            // This callback and the forwarded onBackPressed both end at the same delegate method.
            this.backInvokedCallback = () -> {
                this.delegate.onBackPressed();
            };
            try {
                this.activity.getOnBackInvokedDispatcher().registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_DEFAULT, backInvokedCallback);
            } catch (Throwable ignored) {
            }
        }
        // Locking runs only when the flag is on and OrientationUtils reports that locking is
        // possible.
        if (ActivityFlags.lockOrientation && OrientationUtils.canLockOrientation()) {
            try {
                this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
            } catch (Throwable ignored) {
            }
        }
    }

    @Override
    public void onBackPressed() {
        this.delegate.onBackPressed();
    }

    @Override
    public void onBeforeCreate(Activity activity, Bundle bundle) {
        this.delegate.onBeforeCreate(activity, bundle);
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        this.delegate.onConfigurationChanged(configuration);
    }

    @Override
    public void onDestroy() {
        // The null check covers an adapter destroyed without the callback having been created. The
        // field stays set even if registration threw, and the try absorbs a failing unregister in
        // that case.
        if (ActivityFlags.backInvokedSupported && this.backInvokedCallback != null) {
            try {
                this.activity.getOnBackInvokedDispatcher().unregisterOnBackInvokedCallback(backInvokedCallback);
            } catch (Throwable ignored) {
            }
        }
        this.delegate.onDestroy();
    }

    @Override
    public void onPause() {
        this.delegate.onPause();
    }

    @Override
    public void onResume() {
        this.delegate.onResume();
    }

    @Override
    public void onStop() {
        this.delegate.onStop();
    }
}
