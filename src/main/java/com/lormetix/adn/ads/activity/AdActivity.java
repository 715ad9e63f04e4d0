/*
 * Shows a full-screen ad whose ActivityDelegate cannot travel in an Intent. start stores the
 * delegate in a static map under a new int id and puts only that id in the intent. onCreate
 * removes the delegate by that id, wraps it in an ActivityDelegateAdapter and passes every
 * lifecycle call on to it.
 */
package com.lormetix.adn.ads.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.lormetix.adn.activity.ActivityDelegate;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The SDK's full-screen ad activity. start hands it the ad's ActivityDelegate, which it wraps in an
 * ActivityDelegateAdapter and to which it forwards its lifecycle.
 */
public class AdActivity extends Activity {
    private static final String EXTRA_DELEGATE = "com.lormetix.adn.delegate";
    /**
     * Delegates waiting for their activity, keyed by id; an entry is removed when that activity is
     * created.
     */
    private static final Map<Integer, ActivityDelegate> pending = new ConcurrentHashMap<>();
    /**
     * Ids start at 1, so the default of 0 that getIntExtra returns for a missing extra never
     * matches an entry.
     */
    private static final AtomicInteger ids = new AtomicInteger();

    private ActivityDelegate delegate;

    public static void start(Context context, ActivityDelegate delegate) {
        int id = ids.incrementAndGet();
        pending.put(id, delegate);
        Intent intent = new Intent(context, AdActivity.class).putExtra(EXTRA_DELEGATE, id);
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The entry is removed on first use, so a recreated activity with the same intent finds no
        // delegate and finishes at once.
        ActivityDelegate ad = pending.remove(getIntent().getIntExtra(EXTRA_DELEGATE, 0));
        if (ad == null) {
            // A recreated activity has no ad to show.
            super.onCreate(savedInstanceState);
            finish();
            return;
        }
        delegate = new ActivityDelegateAdapter(ad, this);
        // The delegate's onBeforeCreate must run before super.onCreate, and onAfterCreate after
        // it, so window features are requested before any content is set.
        delegate.onBeforeCreate(this, savedInstanceState);
        super.onCreate(savedInstanceState);
        delegate.onAfterCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (delegate != null) delegate.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (delegate != null) delegate.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (delegate != null) delegate.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null checks in this and the other callbacks cover an activity that found no delegate
        // and is finishing.
        if (delegate != null) delegate.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // With a delegate, Back is entirely the delegate's choice, and the activity's default
        // finishing is not called.
        if (delegate != null) {
            delegate.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (delegate != null) delegate.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (delegate != null) delegate.onActivityResult(requestCode, resultCode, data);
    }
}
