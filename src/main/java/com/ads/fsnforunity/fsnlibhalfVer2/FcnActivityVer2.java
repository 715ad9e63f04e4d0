/*
 * Hosts an otherwise empty activity for a caller: start() puts a lifecycle callback in a static
 * field and launches this activity, onCreate passes the new instance to that callback, and
 * onDestroy reports back and clears the field. The static field is the only link between caller
 * and instance, so start() must run before each launch.
 */
package com.ads.fsnforunity.fsnlibhalfVer2;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.safedk.android.utils.Logger;

public class FcnActivityVer2 extends Activity {
    private static OnActivityLifecycleChange onActivityLifecycleChange;
    /**
     * The callback this instance was created with. Once a later start() has replaced it, this
     * instance's teardown reports nothing and leaves the new one in place.
     */
    private OnActivityLifecycleChange servedCallback;

    public interface OnActivityLifecycleChange {
        void onCreated(Activity activity);

        void onDestroy(Activity activity);
    }

    public static void start(Activity activity, OnActivityLifecycleChange onActivityLifecycleChange) {
        FcnActivityVer2.onActivityLifecycleChange = onActivityLifecycleChange;

        Intent intent = new Intent(activity, FcnActivityVer2.class);
        safedk_Activity_startActivity_9d898b58165fa4ba0e12c3900a2b8533(activity,intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to its current rotation, so turning the device does not recreate this
        // activity and rerun onCreated.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        // This activity must work with Fsn, if not then close
        if (onActivityLifecycleChange == null) {
            finish();
            return;
        }

        servedCallback = onActivityLifecycleChange;
        onActivityLifecycleChange.onCreated(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (onActivityLifecycleChange != null && onActivityLifecycleChange == servedCallback) {
            onActivityLifecycleChange.onDestroy(this);
            // Once cleared, an instance launched without a new start() finishes at once in
            // onCreate.
            onActivityLifecycleChange = null;
        }
    }

    public static void safedk_Activity_startActivity_9d898b58165fa4ba0e12c3900a2b8533(Activity activity, Intent intent){
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        // A null intent is skipped; start() always passes a non-null one.
        if (intent == null) return;
        activity.startActivity(intent);
    }
}
