/*
 * Checks Home, each time reached through Start.home, against its camera, its touch and button
 * controls, and the readouts that location, orientation and clock events feed. Swipes go through
 * the activity's window, so the touch chain from buttonFrame's listener through GLPreview to
 * Home.Change is what is tested. The overlay is read back as an index into OVERLAYS.
 */
package com.solnotor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.TextView;

import com.solnotor.free.R;
import com.solnotor.util.Const;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

/**
 * Home's preview, overlay, readouts, music, LED and Home button, on the Home that
 * Initialization opens.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * Overlay resources in the order that swipes step through them; stepping past no_overlay wraps
     * back to green_overlay.
     */
    private static final int[] OVERLAYS = {R.drawable.green_overlay, R.drawable.blue_overlay,
            R.drawable.red_overlay, R.drawable.no_overlay};

    @Test
    public void previewShowsTheCameraOnlyWhileHomeIsResumed() {
        ActivityController<Home> controller = Start.home();
        GLPreview preview = controller.get().findViewById(R.id.glPreview);
        SurfaceHolder holder = preview.getHolder();
        // Every callback on the fake holder is told that the surface exists. GLPreview's callback
        // sets hasSurface and, because the camera is already open, starts the preview on this
        // holder.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        Camera camera = GLPreview.camera;
        assertTrue(shadowOf(camera).isPreviewing());
        assertSame(holder, shadowOf(camera).getPreviewDisplay());

        controller.pause();
        assertTrue(shadowOf(camera).isReleased());
        assertNull(GLPreview.camera);

        // No surfaceDestroyed came, so hasSurface is still true and the camera opened on resume
        // starts previewing at once.
        controller.resume();
        assertTrue(shadowOf(GLPreview.camera).isPreviewing());
    }

    @Test
    public void verticalSwipeStepsTheOverlayUpNextDownPrevious() {
        Home home = Start.home().get();
        int start = overlayIndex(home);
        // Moving up by 100 px steps to the next overlay, and the same swipe down steps back.
        swipe(home, 160, 300, 160, 200);
        assertEquals((start + 1) % 4, overlayIndex(home));
        swipe(home, 160, 200, 160, 300);
        assertEquals(start, overlayIndex(home));
    }

    @Test
    public void overlayCycleWrapsBothWaysAndShortOrSidewaysSwipesChangeNothing() {
        Home home = Start.home().get();
        int start = overlayIndex(home);
        for (int step = 1; step <= 4; step++) {
            Home.setColor(true);
            assertEquals((start + step) % 4, overlayIndex(home));
        }
        for (int step = 1; step <= 4; step++) {
            Home.setColor(false);
            // Adding 4 before taking the remainder keeps the index non-negative: from start 0,
            // step 1 expects 3.
            assertEquals((start + 4 - step) % 4, overlayIndex(home));
        }
        // A 30 px vertical move, and a move of 100 px sideways against 50 px up, must both leave
        // the overlay where it is.
        swipe(home, 160, 300, 160, 270);
        swipe(home, 100, 300, 200, 250);
        assertEquals(start, overlayIndex(home));
    }

    @Test
    public void dateAndTimeTickEverySecondUntilHomeIsDestroyed() throws InterruptedException {
        ActivityController<Home> controller = Start.home();
        TextView dateTime = controller.get().findViewById(R.id.txtDateTime);
        String first = waitForChange(dateTime, "");
        // The text must read as two-digit, two-digit and four-digit date fields, then the time to
        // the second, then one token without spaces.
        assertTrue(first, first.matches("\\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d:\\d\\d \\S+"));
        assertNotEquals(first, waitForChange(dateTime, first));

        controller.pause().stop().destroy();
        // The sleep and idle let anything already posted run. The text must then stay the same
        // through waitUntil's full three seconds, which waitForChange returns from without
        // failing.
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
        String last = dateTime.getText().toString();
        assertEquals(last, waitForChange(dateTime, last));
    }

    @Test
    public void networkLocationShowsCutCoordinatesAndProviderChangesToast() {
        Home home = Start.home().get();
        LocationManager manager = (LocationManager) home.getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(-33.8688197);
        location.setLongitude(151.2092955);
        shadowOf(manager).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
        // Coordinates are cut, not rounded, to three decimals: -33.8688197 shows as -33.868, where
        // rounding would give -33.869. The expected text ends with a space.
        assertEquals("-33.868, 151.209 ", ((TextView) home.findViewById(R.id.txtGPS)).getText().toString());

        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("GPS is enabled.", ShadowToast.getTextOfLatestToast());
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("GPS is disabled."));
    }

    @Test
    public void orientationEventShowsHeadingAndPoint() {
        assertEquals("30.0 NE", heading(300f));
    }

    @Test
    public void compassSectorsAtTheirEdgesAndHeadingWrap() {
        // The shown heading is 90 degrees after the sensor value: 292.5 gives 22.5, 270 gives
        // 360.0 rather than 0, and 0 gives 90.0. The value 22.5 still reads N.
        assertEquals("22.5 N", heading(292.5f));
        assertEquals("22.6 NE", heading(292.6f));
        assertEquals("337.5 NW", heading(247.5f));
        assertEquals("360.0 N", heading(270f));
        assertEquals("90.0 E", heading(0f));
    }

    @Test
    public void musicLoopsEachTrackAndTheMusicButtonGoesToTheNext() {
        // Every data source gets a 1000 ms duration with no preparation delay. Each created player
        // is kept in order, so the last one in the list is Home's current player.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        ActivityController<Home> controller = Start.home();
        MediaPlayer first = players.get(players.size() - 1);
        assertEquals(R.raw.music_0, shadowOf(first).getSourceResId());
        shadowOf(first).invokeCompletionListener();
        // Completing the first track leaves it playing again, so a track loops instead of moving
        // on.
        assertTrue(first.isPlaying());

        controller.get().findViewById(R.id.btnMusic).performClick();
        MediaPlayer second = players.get(players.size() - 1);
        assertEquals(R.raw.music_1, shadowOf(second).getSourceResId());
        assertTrue(second.isPlaying());
        // The Music button releases the old player, which reaches END, and starts music_1 on a new
        // one. Pausing releases that player too, and resuming plays music_1 again, so the track
        // choice outlives the pause.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());

        controller.pause();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(second).getState());
        controller.resume();
        MediaPlayer resumed = players.get(players.size() - 1);
        assertEquals(R.raw.music_1, shadowOf(resumed).getSourceResId());
        assertTrue(resumed.isPlaying());
    }

    @Test
    public void ledButtonTogglesTheTorch() {
        // FLASH_MODE is a static that GLPreview.onResume reads, so it is reset before Home starts;
        // this keeps the expected state of the first click fixed.
        Const.FLASH_MODE = false;
        ActivityController<Home> controller = Start.home();
        View led = controller.get().findViewById(R.id.btnLed);
        led.performClick();
        assertTrue(Const.FLASH_MODE);
        assertEquals(R.drawable.led_on_button, shadowOf(led.getBackground()).getCreatedFromResId());
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, GLPreview.camera.getParameters().getFlashMode());

        led.performClick();
        assertFalse(Const.FLASH_MODE);
        assertEquals(R.drawable.led_off_button, shadowOf(led.getBackground()).getCreatedFromResId());
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, GLPreview.camera.getParameters().getFlashMode());
    }

    @Test
    public void homeButtonOpensInitialization() {
        Home home = Start.home().get();
        home.findViewById(R.id.btnHome).performClick();
        assertEquals(Initialization.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Maps colorFrame's background resource back to its place in OVERLAYS, and fails when it
     * matches none of them.
     */
    private static int overlayIndex(Home home) {
        int id = shadowOf(home.findViewById(R.id.colorFrame).getBackground()).getCreatedFromResId();
        for (int i = 0; i < OVERLAYS.length; i++) {
            if (OVERLAYS[i] == id) {
                return i;
            }
        }
        throw new AssertionError("no overlay: " + id);
    }

    /**
     * A touch from DOWN to UP, dispatched through the activity's window as on a device.
     */
    private static void swipe(Home home, int fromX, int fromY, int toX, int toY) {
        long time = SystemClock.uptimeMillis();
        home.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        home.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    private static String waitForChange(TextView text, String old) throws InterruptedException {
        Start.waitUntil(() -> !text.getText().toString().equals(old));
        return text.getText().toString();
    }

    private static String heading(float value) {
        SensorManager manager = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // The orientation sensor is added before Home is built. The event, with the heading in
        // values[0], then goes to every listener registered on the manager.
        Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
        shadowOf(manager).addSensor(sensor);
        Home home = Start.home().get();
        shadowOf(manager).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(sensor).setValues(new float[] {value, 0, 0}).setTimestamp(1).build());
        return ((TextView) home.findViewById(R.id.txtDirection)).getText().toString();
    }
}
