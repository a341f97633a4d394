package com.solnotor.ui;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.solnotor.free.R;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Reaches Home as the app does, and waits for what the app's threads post to the main looper.
 */
final class Start {
    /**
     * Initialization, then its Initialize button; Home then gets the window focus, as on a device.
     */
    static ActivityController<Home> home() {
        ActivityController<Initialization> initialization = Robolectric.buildActivity(Initialization.class).setup();
        initialization.get().findViewById(R.id.btnInitialize).performClick();
        Intent intent = shadowOf(initialization.get()).getNextStartedActivity();
        // Paused and stopped before Home starts, as on a device, so Initialization lets its wake
        // lock go first.
        initialization.pause().stop();
        // The controller gives no window focus on its own, so it is given here.
        return Robolectric.buildActivity(Home.class, intent).setup().windowFocusChanged(true);
    }

    /**
     * Runs the main looper until done holds, for what a background thread posts to it; gives up
     * after about three seconds.
     */
    static void waitUntil(BooleanSupplier done) throws InterruptedException {
        // 300 rounds of 10 ms is about three seconds. It returns without failing, so the caller's
        // own assertions decide.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
