/*
 * Implements the camera shutter callback with an empty body, so shutter events do nothing.
 */
package com.solnotor.addons;

import android.hardware.Camera;

public class CustomShutterCallback implements Camera.ShutterCallback {

    @Override
    public void onShutter() {

    }
}
