/*
 * Activity shown after a capture: it displays a downsampled copy of the photo in
 * Const.TEMP_IMAGE_PATH and offers Back, Save and Facebook upload. Back finishes the activity, and
 * Save copies the temp file under a timestamped name. Login first checks connectivity and then
 * authorizes, and ObjDialogListener uploads the temp photo through the async runner once login
 * completes. UploadListener runs on the runner's thread and posts its UI work to the UI thread,
 * where it clears the static isActiveDialog flag and dismisses the progress dialog. onResume and
 * onPause pair the shared wake lock's acquire and release, and they re-show or hide the progress
 * dialog.
 */
package com.solnotor.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.solnotor.facebook.AsyncFacebookRunner;
import com.solnotor.facebook.DialogError;
import com.solnotor.facebook.Facebook;
import com.solnotor.facebook.FacebookError;
import com.solnotor.facebook.Util;
import com.solnotor.free.R;
import com.solnotor.util.Const;
import com.solnotor.util.Log;
import com.solnotor.util.Storage;
import com.solnotor.util.Utils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONException;

/*
 * Shows the captured photo and provides Facebook upload, saving and going back.
 */
public class Holding extends Activity implements View.OnClickListener {
    /**
     * Static, so the flag belongs to the class rather than one instance; it marks an upload in
     * progress so onResume can show the progress dialog again after onPause dismissed it.
     */
    private static boolean isActiveDialog = false;
    /**
     * Created once in onCreate from the progressbar layout; it is shown while an upload runs and
     * dismissed by the upload listener or by onPause.
     */
    private AlertDialog ProgressBarDialog;
    private AdView adview;
    private AdRequest adRequest;

    private Facebook mFacebook;
    /**
     * Wraps mFacebook so requests run off the UI thread and report back through a RequestListener.
     */
    private AsyncFacebookRunner mAsyncRunner;
    private Button btnBack, btnLogin, btnSave;

    /*
     * Facebook dialog listener; uploads the photo once login completes
     */

    private Facebook.DialogListener ObjDialogListener = new Facebook.DialogListener() {

        @Override
        public void onFacebookError(FacebookError e) {
            Toast.makeText(Holding.this.getApplicationContext(),
                    "FacebookError: " + e.toString(), Toast.LENGTH_LONG).show();
            Log.error(getClass() + " :: onFacebookError() :: ", e.toString());
        }

        @Override
        public void onError(DialogError e) {
            Toast.makeText(Holding.this.getApplicationContext(),
                    "DialogError: " + e.toString(), Toast.LENGTH_LONG).show();
            Log.error(getClass() + " :: DialogError :: ", e.toString());
        }

        @Override
        public void onComplete(Bundle values) {
            Bundle params = new Bundle();
            // The request carries a "method" parameter with a null graph path, so it is sent as
            // the method-style call "photos.upload".
            params.putString("method", "photos.upload");

            // The photo is decoded from the temp file and re-encoded at JPEG quality 100 for the
            // upload, instead of sending the stored bytes, which were written at quality 90.
            Bitmap temp = BitmapFactory.decodeFile(Const.TEMP_IMAGE_PATH);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            temp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            byte[] imgData = baos.toByteArray();
            params.putByteArray("picture", imgData);

            // The flag is set and the dialog shown only after the request is queued. The upload
            // listener clears both when the upload succeeds or fails.
            mAsyncRunner.request(null, params, "POST", UploadListener,
                    null);
            isActiveDialog = true;
            ProgressBarDialog.show();
        }

        @Override
        public void onCancel() {
        }
    };

    /*
     * init Facebook Upload Listener
     */

    private AsyncFacebookRunner.RequestListener UploadListener = new AsyncFacebookRunner.RequestListener() {

        // The listener runs on the runner's thread, so a failure is shown on the UI thread, where
        // it also ends the upload's progress dialog.
        private void onUploadFailed(final String message) {
            Holding.this.runOnUiThread(new Runnable() {
                public void run() {
                    isActiveDialog = false;
                    ProgressBarDialog.dismiss();
                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                }
            });
        }

        @Override
        public void onMalformedURLException(MalformedURLException e, Object state) {
            Log.error(getClass() + " :: onMalformedURLException :: ", e);
            onUploadFailed("MalformedURLException: " + e.getMessage());
        }

        @Override
        public void onIOException(IOException e, Object state) {
            Log.error(getClass() + " :: IOException :: ", e);
            onUploadFailed("IOException: " + e.getMessage());
        }

        @Override
        public void onFileNotFoundException(FileNotFoundException e,
                                            Object state) {
            Log.error(getClass() + " :: FileNotFoundException :: ", e);
            onUploadFailed("FileNotFoundException: " + e.getMessage());
        }

        @Override
        public void onFacebookError(FacebookError e, Object state) {
            Log.error(getClass() + " :: onFacebookError() :: ", e.toString());
            onUploadFailed("FacebookError: " + e.toString());
        }

        // This runs on the runner's thread, so UI work is posted to the UI thread. A response that
        // fails to parse or carries an error ends the upload as a failure.
        @Override
        public void onComplete(String response, Object state) {
            try {
                Log.print("Facebook-Example", "Response: " + response.toString());
                // The parsed value is discarded; the call serves as a check, and a thrown
                // JSONException or FacebookError goes to the catches below.
                Util.parseJson(response);

                Holding.this.runOnUiThread(new Runnable() {
                    public void run() {
                        // The logout after a successful upload passes this same listener as its
                        // callback.
                        mAsyncRunner.logout(Holding.this, UploadListener);
                        isActiveDialog = false;
                        ProgressBarDialog.dismiss();
                        Toast.makeText(getApplicationContext(),
                                "Photo uploaded sucessfuly", Toast.LENGTH_SHORT)
                                .show();
                    }
                });
            } catch (JSONException e) {
                Log.error(getClass()
                        + " :: onComplete() :: JSON Error in response :: ", e);
                onUploadFailed("JSONException: " + e.getMessage());
            } catch (FacebookError e) {
                Log.error(getClass() + " :: onComplete() :: ", e.toString());
                onUploadFailed("FacebookError: " + e.toString());
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must be called before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.holding);

        // for fullscreen
        getWindow()
                .setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Log.debug(getClass().toString(), "onCreate() :: set layout");

        // init facebook
        mFacebook = new Facebook("YOUR_FACEBOOK_APP_ID");
        mAsyncRunner = new AsyncFacebookRunner(mFacebook);
        Log.debug(getClass().toString(), "onCreate() :: set facebook");

        btnBack = (Button) findViewById(R.id.btnBack);
        btnLogin = (Button) findViewById(R.id.btnLogin);
        btnSave = (Button) findViewById(R.id.btnSave);

        btnBack.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        btnSave.setOnClickListener(this);

        ImageView imgPhoto = (ImageView) findViewById(R.id.imgPhoto);

        // decodes image and scales it to reduce memory consumption
        BitmapFactory.Options options = null;
        int scale = 1;
        BufferedInputStream buf = null;
        try {
            buf = new BufferedInputStream(new FileInputStream(new File(Const.TEMP_IMAGE_PATH)));
            options = new BitmapFactory.Options();
            // With inJustDecodeBounds set, decodeStream only fills outWidth and outHeight and
            // allocates no pixels.
            options.inJustDecodeBounds = true;

            BitmapFactory.decodeStream(buf, null, options);

            int width_tmp = options.outWidth, height_tmp = options.outHeight;
            int REQUIRED_SIZE = 200;
            // The loop halves both sides while each half stays at least 200. For example,
            // 1600x1200 becomes 800x600 (scale 2) and then 400x300 (scale 4); the next halves
            // would be 200x150, and 150 < 200, so it stops with scale 4.
            while (true) {
                if (width_tmp / 2 < REQUIRED_SIZE
                        || height_tmp / 2 < REQUIRED_SIZE) {
                    break;
                }
                width_tmp /= 2;
                height_tmp /= 2;
                scale *= 2;
            }

            // decode with inSampleSize
            options = new BitmapFactory.Options();
            // A fresh Options object has inJustDecodeBounds false, so this pass decodes pixels;
            // inSampleSize 4 keeps every fourth pixel in each direction.
            options.inSampleSize = scale;

            // The bounds pass consumed the first stream, so it is closed and a new stream is
            // opened on the same file.
            buf.close();
            buf = null;
            buf = new BufferedInputStream(new FileInputStream(new File(
                    Const.TEMP_IMAGE_PATH)));
            imgPhoto.setImageBitmap(BitmapFactory.decodeStream(buf, null,
                    options));
        } catch (Exception e) {
            // Any failure, such as a missing temp file, is only printed; the ImageView stays empty
            // and onCreate goes on to build the dialog and ads.
            e.printStackTrace();
        } finally {

            try {
                // Closes whichever stream is still open, after success or failure.
                if (buf != null) {
                    buf.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        Log.debug(getClass().toString(), "onCreate() :: set image");

        // AlertDialog
        View ProgressView = LayoutInflater.from(this).inflate(
                R.layout.progressbar, null);
        ProgressBarDialog = new AlertDialog.Builder(this).create();
        ProgressBarDialog.setView(ProgressView);

        // Ads
        adview = (AdView) findViewById(R.id.adView);
        adRequest = new AdRequest();
        // The request is only built here; onResume loads it each time the activity comes to the
        // foreground.
        adRequest.setGender(AdRequest.Gender.FEMALE);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // GLPreview.camera is static and can be null; when present, its picture format is set back
        // to JPEG.
        if (GLPreview.camera != null) {
            Camera.Parameters parms = GLPreview.camera.getParameters();
            parms.setPictureFormat(PixelFormat.JPEG);
            // Camera.Parameters keeps the last value set, so with FLASH_MODE on, torch mode is
            // what setParameters applies.
            if (Const.FLASH_MODE) {
                parms.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                parms.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            }
            GLPreview.camera.setParameters(parms);
        }

        // Restores the progress dialog that onPause dismissed if an upload is still running.
        if (isActiveDialog) {
            ProgressBarDialog.show();
        }

        // Pairs with the release in onPause.
        Const.mWakeLock.acquire();
        adview.loadAd(adRequest);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Dismissing here leaves isActiveDialog unchanged, so onResume shows the dialog again
        // while the upload continues.
        if (ProgressBarDialog.isShowing()) {
            ProgressBarDialog.dismiss();
        }

        Const.mWakeLock.release();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnBack: {
                finish();
                break;
            }

            case R.id.btnSave: {
                // The file name is the current millisecond count, such as 123456789.jpg.
                // saveMediaEntry reads the clock again, so its time can differ slightly from the
                // name.
                String timeStamp = String.valueOf(System.currentTimeMillis());
                String jpegName = timeStamp + ".jpg";
                String path = Const.IMAGE_PATH + "/" + jpegName;
                Storage.copy(Const.TEMP_IMAGE_PATH, path);
                Utils.saveMediaEntry(this, path, jpegName, "", System.currentTimeMillis());
                Toast.makeText(getApplicationContext(), "Saved...", Toast.LENGTH_SHORT).show();
                break;
            }

            case R.id.btnLogin: {
                try {
                    ConnectivityManager connectivityManager = (ConnectivityManager) view
                            .getContext().getSystemService(
                                    Context.CONNECTIVITY_SERVICE);
                    NetworkInfo info = connectivityManager
                            .getActiveNetworkInfo();
                    // Only the state name "CONNECTED" allows login; any other state shows "No
                    // connection available".
                    if (info.getState().toString().equals("CONNECTED")) {
                        // authorize opens the login dialog, and ObjDialogListener.onComplete
                        // starts the upload when login succeeds.
                        mFacebook.authorize(this, ObjDialogListener);
                    } else {
                        Toast.makeText(getApplicationContext(),
                                "No connection available", Toast.LENGTH_LONG)
                                .show();
                        Log.error(getClass() + " :: onClick :: ",
                                "No connection available");
                    }
                } catch (Exception e) {
                    // Any exception in this branch ends up here, including the one thrown when
                    // getActiveNetworkInfo returns null because no network is active; both show
                    // "Connection refused".
                    Toast.makeText(getApplicationContext(),
                            "Connection refused", Toast.LENGTH_LONG).show();

                    Log.error(getClass() + " :: onClick :: ", e);
                }
                break;
            }

            default:
                break;
        }
    }
}
