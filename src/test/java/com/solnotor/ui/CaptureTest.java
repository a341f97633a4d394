/*
 * Drives a capture from Home through the jpeg picture callback into Holding, then checks the
 * stamped photo on disk, the sampled-down copy Holding shows, and Holding's Save, upload, Back and
 * no-network paths. The camera's JPEG comes from jpeg(), a plain gray 640x480 image, so any colour
 * found in the result was put there by the app. The upload runner's static photos list,
 * networkError and refusal are shared by every test in the run, so tests clear or reset them
 * around their own use.
 */
package com.solnotor.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.solnotor.addons.CustomPictureCallback;
import com.solnotor.facebook.AsyncFacebookRunner;
import com.solnotor.free.R;
import com.solnotor.util.Const;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Capture, Holding's photo, Save, Share and Back: a capture from Home, and Holding with its
 * photo. Native graphics, so that the stamped pixels are real.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CaptureTest {
    @Test
    public void captureStampsTheOverlayOntoTheJpegAndOpensHolding() {
        Holding holding = captureAndHold().get();
        // The stamped file keeps the camera's 640x480 size. The centre pixel (320, 240) lies under
        // the overlay, and because the gray source has equal channels, green beating red by more
        // than 64 shows that a green tint was drawn. The pixel's hex value becomes the failure
        // message.
        Bitmap stamped = BitmapFactory.decodeFile(Const.TEMP_IMAGE_PATH);
        assertEquals(640, stamped.getWidth());
        assertEquals(480, stamped.getHeight());
        int pixel = stamped.getPixel(320, 240);
        assertTrue(Integer.toHexString(pixel), Color.green(pixel) > Color.red(pixel) + 64);
        assertFalse(holding.isFinishing());
    }

    @Test
    public void rawPictureWritesAndOpensNothing() {
        Start.home().get().findViewById(R.id.btnCapture).performClick();
        // Clearing the started-activity queue and deleting the temp file first means that neither
        // a file nor an activity left by earlier steps can pass for the raw callback's output.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        new File(Const.TEMP_IMAGE_PATH).delete();
        new CustomPictureCallback("raw").onPictureTaken(jpeg(), GLPreview.camera);
        assertFalse(new File(Const.TEMP_IMAGE_PATH).exists());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void holdingShowsThePhotoSampledDown() {
        ImageView photo = captureAndHold().get().findViewById(R.id.imgPhoto);
        Bitmap shown = ((BitmapDrawable) photo.getDrawable()).getBitmap();
        // Holding shows the 640x480 photo at half of each side, 320x240.
        assertEquals(320, shown.getWidth());
        assertEquals(240, shown.getHeight());
    }

    @Test
    public void saveCopiesThePhotoAndRecordsItInTheMediaStore() throws Exception {
        Holding holding = captureAndHold().get();
        holding.findViewById(R.id.btnSave).performClick();
        assertEquals("Saved...", ShadowToast.getTextOfLatestToast());
        // The saved copy in IMAGE_PATH must match the temp photo byte for byte. The media store
        // entry, titled with the saved file's name and read back through its _ID, must hold those
        // same bytes, which Utils.saveMediaEntry writes through the stream it opens on the new
        // entry.
        byte[] photo = Files.readAllBytes(new File(Const.TEMP_IMAGE_PATH).toPath());
        File[] saved = new File(Const.IMAGE_PATH).listFiles();
        assertEquals(1, saved.length);
        assertArrayEquals(photo, Files.readAllBytes(saved[0].toPath()));

        ContentResolver resolver = holding.getContentResolver();
        Cursor entry = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
        assertTrue(entry.moveToFirst());
        assertEquals(saved[0].getName(), entry.getString(entry.getColumnIndexOrThrow(MediaStore.Images.Media.TITLE)));
        Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                entry.getLong(entry.getColumnIndexOrThrow(MediaStore.Images.Media._ID)));
        entry.close();
        ByteArrayOutputStream recorded = new ByteArrayOutputStream();
        InputStream in = resolver.openInputStream(uri);
        in.transferTo(recorded);
        in.close();
        assertArrayEquals(photo, recorded.toByteArray());
    }

    @Test
    public void facebookButtonUploadsThePhotoWithANetwork() throws InterruptedException {
        AsyncFacebookRunner.photos.clear();
        Holding holding = captureAndHold().get();
        // The runner answers on its own thread. The test therefore records the toast count and
        // waits for a newer toast instead of checking right after the click. The progress dialog
        // must be up meanwhile and gone afterwards.
        int toasts = ShadowToast.shownToastCount();
        holding.findViewById(R.id.btnLogin).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        Start.waitUntil(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("Photo uploaded sucessfuly", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, AsyncFacebookRunner.photos.size());
        // The uploaded bytes decode at the full 640x480, not at the sampled-down size that Holding
        // shows.
        Bitmap uploaded = BitmapFactory.decodeByteArray(AsyncFacebookRunner.photos.get(0), 0, AsyncFacebookRunner.photos.get(0).length);
        assertEquals(640, uploaded.getWidth());
        assertEquals(480, uploaded.getHeight());
    }

    @Test
    public void failedUploadTellsTheUserAndTakesTheProgressDialogDownForGood() throws InterruptedException {
        ActivityController<Holding> controller = captureAndHold();
        AsyncFacebookRunner.networkError = new IOException("Network is unreachable");
        controller.get().findViewById(R.id.btnLogin).performClick();
        Start.waitUntil(() -> "IOException: Network is unreachable".equals(ShadowToast.getTextOfLatestToast()));
        // Each flag is reset right after the wait and before the asserts, so a failing assert
        // cannot leave the next request or test failing too.
        AsyncFacebookRunner.networkError = null;
        assertEquals("IOException: Network is unreachable", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        AsyncFacebookRunner.refusal = "Upload refused";
        controller.get().findViewById(R.id.btnLogin).performClick();
        Start.waitUntil(() -> ShadowToast.getTextOfLatestToast().contains("Upload refused"));
        AsyncFacebookRunner.refusal = null;
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("Upload refused"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // After both failures, pausing and resuming Holding must not bring the progress dialog
        // back.
        controller.pause().resume();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void facebookButtonWithoutAnActiveNetworkRefuses() {
        AsyncFacebookRunner.photos.clear();
        Holding holding = captureAndHold().get();
        ConnectivityManager connectivity = (ConnectivityManager) holding.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the button refuses at once with a toast and sends no request, so
        // nothing reaches the photos list.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        holding.findViewById(R.id.btnLogin).performClick();
        assertEquals("Connection refused", ShadowToast.getTextOfLatestToast());
        assertTrue(AsyncFacebookRunner.photos.isEmpty());
    }

    @Test
    public void holdingBackFinishesIt() {
        Holding holding = captureAndHold().get();
        holding.findViewById(R.id.btnBack).performClick();
        assertTrue(holding.isFinishing());
    }

    /**
     * Home's Capture button, the camera handing its JPEG to the jpeg callback, then the Holding
     * that the callback opens; Home pauses under it as on a device.
     */
    private static ActivityController<Holding> captureAndHold() {
        ActivityController<Home> home = Start.home();
        home.get().findViewById(R.id.btnCapture).performClick();
        // The jpeg callback, handed the test JPEG and the camera that Home opened, is what starts
        // Holding. The test then builds Holding from that intent after pausing Home, which
        // releases the camera.
        new CustomPictureCallback("jpeg").onPictureTaken(jpeg(), GLPreview.camera);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Holding.class.getName(), intent.getComponent().getClassName());
        home.pause();
        return Robolectric.buildActivity(Holding.class, intent).setup();
    }

    private static byte[] jpeg() {
        // A flat gray 640x480 frame, the size that every size check in these tests expects,
        // compressed at quality 90.
        Bitmap photo = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.GRAY);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }
}
