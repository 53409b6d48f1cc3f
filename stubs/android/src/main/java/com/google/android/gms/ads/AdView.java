/*
 * Stand-in for Google's ads SDK (an ad service, not rebuilt here): the banner view that the
 * layouts hold. It serves no ad and never calls its listener, so it stays as the layout sets it.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
    }

    public void setAdListener(AdListener listener) {
    }
}
