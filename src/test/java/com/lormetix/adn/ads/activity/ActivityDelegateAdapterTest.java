/*
 * Checks that ActivityDelegateAdapter passes each lifecycle call on to the ActivityDelegate it
 * wraps, and that its backInvokedCallback reaches onBackPressed. A recording delegate appends one
 * label per call to a shared list, and the test compares that list as a whole. A call that is
 * dropped, doubled or reordered therefore fails the test, as does the adapter leaving the
 * activity's orientation unlocked after creation.
 */
package com.lormetix.adn.ads.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;

import com.lormetix.adn.activity.ActivityDelegate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ActivityDelegateAdapterTest {
    /**
     * Filled in call order by the recording delegate, so the final assertion checks order and
     * count together.
     */
    private final List<String> calls = new ArrayList<>();

    private final ActivityDelegate recording = new ActivityDelegate() {
        // Only the request code is recorded, so the assertion sees "result 7" whatever result code
        // or intent is passed.
        public void onActivityResult(int requestCode, int resultCode, Intent intent) { calls.add("result " + requestCode); }
        public void onAfterCreate(Bundle bundle) { calls.add("afterCreate"); }
        public void onBackPressed() { calls.add("back"); }
        public void onBeforeCreate(Activity activity, Bundle bundle) { calls.add("beforeCreate"); }
        public void onConfigurationChanged(Configuration configuration) { calls.add("configuration"); }
        public void onDestroy() { calls.add("destroy"); }
        public void onPause() { calls.add("pause"); }
        public void onResume() { calls.add("resume"); }
        public void onStop() { calls.add("stop"); }
    };

    @Test
    public void systemBackReachesTheDelegateAndTheOrientationIsLocked() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityDelegateAdapter adapter = new ActivityDelegateAdapter(recording, activity);
        adapter.onBeforeCreate(activity, null);
        adapter.onAfterCreate(null);
        // Checked straight after onAfterCreate, so the lock must already be in place by the end of
        // creation, before any other lifecycle call.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LOCKED, activity.getRequestedOrientation());
        // The system back path is driven through the adapter's callback field rather than the
        // delegate, and it must end up as the "back" entry.
        adapter.backInvokedCallback.onBackInvoked();
        adapter.onResume();
        adapter.onPause();
        adapter.onStop();
        adapter.onConfigurationChanged(new Configuration());
        adapter.onActivityResult(7, Activity.RESULT_OK, null);
        adapter.onDestroy();
        assertEquals(Arrays.asList("beforeCreate", "afterCreate", "back", "resume", "pause", "stop", "configuration",
                "result 7", "destroy"), calls);
    }
}
