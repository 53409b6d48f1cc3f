/*
 * Stand-in for Google's ads SDK (an ad service, not rebuilt here). The stand-in serves no ad,
 * so it never calls these methods.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
