/*
 * Stand-in for the Facebook sign-in service, which can't be reached here: authorize signs in at
 * once and calls the listener's onComplete.
 */
package com.solnotor.facebook;

import android.app.Activity;
import android.os.Bundle;

public class Facebook {
    boolean signedIn = false;

    public Facebook(String appId) {
    }

    public void authorize(Activity activity, DialogListener listener) {
        // Unlike the SDK, no dialog opens and values is empty.
        signedIn = true;
        listener.onComplete(new Bundle());
    }

    public interface DialogListener {
        void onComplete(Bundle values);

        void onFacebookError(FacebookError e);

        void onError(DialogError e);

        void onCancel();
    }
}
