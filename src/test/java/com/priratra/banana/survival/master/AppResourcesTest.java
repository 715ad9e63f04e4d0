/*
 * Checks under Robolectric that the app has the expected package name, its label from app_name,
 * and both launcher icon resources.
 */
package com.priratra.banana.survival.master;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppResourcesTest {
    @Test
    public void theAppHasItsNameAndIcons() {
        Context context = RuntimeEnvironment.getApplication();
        ApplicationInfo info = context.getApplicationInfo();
        assertEquals("com.priratra.banana.survival.master", context.getPackageName());
        // Loaded through the package manager, so the label set for the application must resolve to
        // the app_name string.
        assertEquals(context.getString(R.string.app_name), info.loadLabel(context.getPackageManager()).toString());
        assertEquals(R.mipmap.app_icon, info.icon);
        // Both the square and the round icon must resolve to drawables, not just be declared.
        assertNotNull(context.getDrawable(R.mipmap.app_icon));
        assertNotNull(context.getDrawable(R.mipmap.app_icon_round));
    }
}
