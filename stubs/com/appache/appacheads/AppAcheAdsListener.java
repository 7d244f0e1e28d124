package com.appache.appacheads;

/**
 * Stand-in for the AppAche ad service (not served here): callbacks of an AdsDialog.
 */
public interface AppAcheAdsListener {

    void onAdLoaded();

    void onFailed();

    void onAdClosed();
}
