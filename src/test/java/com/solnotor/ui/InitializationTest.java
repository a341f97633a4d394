/*
 * Follows the app's start: the launch intent resolves to Initialization, whose text uses the
 * bundled font at 15 sp and which holds a wake lock. Its Initialize button starts Home. The wake
 * lock is released when Initialization pauses and held again once Home is set up.
 */
package com.solnotor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.widget.TextView;

import com.solnotor.free.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowTypeface;

/**
 * The app's start here: the launcher activity from the manifest's launch intent, then
 * its Initialize button into Home.
 */
@RunWith(RobolectricTestRunner.class)
public class InitializationTest {
    @Test
    public void launcherStylesItsTextHoldsTheWakeLockAndOpensHome() {
        Context context = RuntimeEnvironment.getApplication();
        // The launch intent comes from the manifest through the package manager, so this check
        // covers the launcher declaration itself.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(Initialization.class.getName(), launch.getComponent().getClassName());

        ActivityController<Initialization> controller = Robolectric.buildActivity(Initialization.class, launch).setup();
        Initialization activity = controller.get();
        for (int id : new int[] {R.id.txt1, R.id.txt12}) {
            TextView text = activity.findViewById(id);
            assertEquals("myriadwebpro.ttf", ((ShadowTypeface) Shadow.extract(text.getTypeface())).getFontDescription().getFamilyName());
            // Dividing the pixel size by scaledDensity gives the size in sp, which must be 15
            // within 0.01.
            assertEquals(15f, text.getTextSize() / activity.getResources().getDisplayMetrics().scaledDensity, 0.01f);
        }
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld());

        activity.findViewById(R.id.btnInitialize).performClick();
        // Home is built from the intent that the button started, not from a fresh one.
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(Home.class.getName(), home.getComponent().getClassName());
        controller.pause();
        assertFalse(lock.isHeld());

        Home started = Robolectric.buildActivity(Home.class, home).setup().get();
        assertNotNull(started.findViewById(R.id.glPreview));
        // The same lock object is held again, so Home takes up the wake lock that Initialization
        // let go of on pause.
        assertTrue(lock.isHeld());
    }
}
