package com.solnotor.ui;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.solnotor.free.R;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Reaches Home as the app does: Initialization, then its Initialize button; Home then gets the
 * window focus, as on a device.
 */
final class Start {
    static ActivityController<Home> home() {
        ActivityController<Initialization> initialization = Robolectric.buildActivity(Initialization.class).setup();
        initialization.get().findViewById(R.id.btnInitialize).performClick();
        Intent intent = shadowOf(initialization.get()).getNextStartedActivity();
        initialization.pause().stop();
        return Robolectric.buildActivity(Home.class, intent).setup().windowFocusChanged(true);
    }
}
