/*
 * Stand-in for the Facebook server and its request runner, which can't be reached here: each
 * picture uploaded while signed in is kept as a photo in memory. Like the real runner, it answers
 * on its own thread.
 */
package com.solnotor.facebook;

import android.content.Context;
import android.os.Bundle;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AsyncFacebookRunner {
    /**
     * The server's photos, in the order they were uploaded.
     */
    public static final List<byte[]> photos = Collections.synchronizedList(new ArrayList<byte[]>());
    /**
     * Set by a test's own call only: a lost connection that fails each request, or the server's
     * refusal of each upload.
     */
    public static IOException networkError = null;
    public static String refusal = null;
    private final Facebook facebook;

    public AsyncFacebookRunner(Facebook facebook) {
        this.facebook = facebook;
    }

    public void request(String graphPath, final Bundle params, String httpMethod,
                        final RequestListener listener, final Object state) {
        new Thread() {
            public void run() {
                if (networkError != null) {
                    listener.onIOException(networkError, state);
                    return;
                }
                String response;
                if (!facebook.signedIn || refusal != null) {
                    response = "{\"error\":{\"message\":\"" + (facebook.signedIn ? refusal : "Not signed in") + "\"}}";
                } else {
                    photos.add(params.getByteArray("picture"));
                    response = "{\"pid\":\"" + photos.size() + "\"}";
                }
                listener.onComplete(response, state);
            }
        }.start();
    }

    /**
     * Calls no listener, unlike the Facebook SDK runner, which logs out on its own thread and then
     * calls onComplete.
     */
    public void logout(Context context, RequestListener listener) {
        facebook.signedIn = false;
    }

    public interface RequestListener {
        void onComplete(String response, Object state);

        void onIOException(IOException e, Object state);

        void onFileNotFoundException(FileNotFoundException e, Object state);

        void onMalformedURLException(MalformedURLException e, Object state);

        void onFacebookError(FacebookError e, Object state);
    }
}
