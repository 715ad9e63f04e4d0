/*
 * Lifecycle calls that AdActivity passes to the ad it shows: onBeforeCreate comes before the
 * activity's own onCreate, onAfterCreate comes after it, and the rest come as the activity
 * receives them.
 */
package com.lormetix.adn.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * What the SDK's full-screen ad activity hands its lifecycle to.
 */
public interface ActivityDelegate {
    void onActivityResult(int requestCode, int resultCode, Intent intent);

    void onAfterCreate(Bundle bundle);

    void onBackPressed();

    void onBeforeCreate(Activity activity, Bundle bundle);

    void onConfigurationChanged(Configuration configuration);

    void onDestroy();

    void onPause();

    void onResume();

    void onStop();
}
