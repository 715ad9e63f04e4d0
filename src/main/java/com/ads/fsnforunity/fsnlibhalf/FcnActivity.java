/*
 * Hosts a bare activity whose creation and destruction are reported to a listener held in a static
 * field. start stores the listener before launching the activity, so the listener is in place when
 * the new instance's onCreate reads it. onDestroy reports once and then clears the field, so each
 * listener serves a single instance. An instance whose listener a later start has replaced reports
 * nothing, so the next launch keeps its listener.
 */
package com.ads.fsnforunity.fsnlibhalf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.safedk.android.utils.Logger;

@SuppressWarnings("WeakerAccess")
public class FcnActivity extends Activity {
    /**
     * Overwrites any listener still held from an earlier start, so only the most recent caller
     * receives callbacks.
     */
    public static void start(android.app.Activity activityContext, OnActivityLifecycleChange listener) {
        FcnActivity.onActivityLifecycleChange = listener;

        FcnActivity.safedk_Activity_startActivity_9d898b58165fa4ba0e12c3900a2b8533(activityContext, new Intent(activityContext, FcnActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);

        // With no listener, nothing draws into this activity, so it closes at once.
        if (FcnActivity.onActivityLifecycleChange == null) {
            finish();
        } else {
            servedListener = FcnActivity.onActivityLifecycleChange;
            FcnActivity.onActivityLifecycleChange.onCreated(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (FcnActivity.onActivityLifecycleChange != null && FcnActivity.onActivityLifecycleChange == servedListener) {
            FcnActivity.onActivityLifecycleChange.onDestroy(this);
            FcnActivity.onActivityLifecycleChange = null;
        }
    }

    private static OnActivityLifecycleChange onActivityLifecycleChange;
    private OnActivityLifecycleChange servedListener;

    public interface OnActivityLifecycleChange {
        void onCreated(android.app.Activity activity);

        void onDestroy(android.app.Activity activity);
    }

    /**
     * Logs the call and skips startActivity when the intent is null.
     */
    public static void safedk_Activity_startActivity_9d898b58165fa4ba0e12c3900a2b8533(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }
}
