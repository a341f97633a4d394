/*
 * Stand-in for the ad service's banner view: a plain view that layouts inflate. There is no ad
 * service here, so loadAd serves no ad.
 */
package com.google.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
    }
}
