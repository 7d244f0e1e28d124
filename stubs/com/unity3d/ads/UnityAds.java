package com.unity3d.ads;

import android.app.Activity;

/**
 * Stand-in for the Unity Ads video service (not served here): ready once initialized; show() plays
 * nothing.
 */
public class UnityAds {

    private static boolean initialized;

    public static void initialize(Activity activity, String gameId, Object listener) {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static boolean isReady() {
        return initialized;
    }

    public static void show(Activity activity) {
    }
}
