package com.google.android.gms.ads;

/**
 * Stand-in for the AdMob ad service (not served here): callbacks of an ad, empty until overridden.
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
