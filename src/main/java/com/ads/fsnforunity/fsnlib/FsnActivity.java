/*
 * Hosts a blank Activity whose only job is to give a caller a fresh window. start stores one
 * callback in a static field and launches the activity. onCreate hands the new instance to that
 * callback, and onDestroy reports the teardown and then clears the field, so each callback serves
 * exactly one launch. Once a later start has stored the next launch's callback, an older instance's
 * teardown leaves it alone.
 */
package com.ads.fsnforunity.fsnlib;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.safedk.android.utils.Logger;

public class FsnActivity extends Activity  {
    public interface OnActivityLifecycleChange {
        void onCreated(Activity activity);
        void onDestroy(Activity activity);
    }

    private static OnActivityLifecycleChange onActivityLifecycleChange = null;
    private OnActivityLifecycleChange servedCallback;

    public static void start(Activity context, OnActivityLifecycleChange onActivityLifecycleChange) {
        FsnActivity.onActivityLifecycleChange = onActivityLifecycleChange;
        Intent intent = new Intent(context, FsnActivity.class);
        safedk_Activity_startActivity_9d898b58165fa4ba0e12c3900a2b8533(context, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locking the orientation avoids a recreate on rotation. A recreated instance would find
        // the callback already cleared by onDestroy and would finish at once.
        setRequestedOrientation(
                ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        // With no pending callback there is nothing to host, so the activity closes itself
        // immediately.
        if (FsnActivity.onActivityLifecycleChange == null) {
            finish();
        } else {
            servedCallback = FsnActivity.onActivityLifecycleChange;
            FsnActivity.onActivityLifecycleChange.onCreated(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(FsnActivity.onActivityLifecycleChange != null && FsnActivity.onActivityLifecycleChange == servedCallback) {
            FsnActivity.onActivityLifecycleChange.onDestroy(this);
            FsnActivity.onActivityLifecycleChange = null;
        }
    }

    public static void safedk_Activity_startActivity_9d898b58165fa4ba0e12c3900a2b8533(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        // The call is logged first, and a null intent is then dropped without starting anything.
        if (intent == null) {
            return;
        }

        activity.startActivity(intent);
    }
}
