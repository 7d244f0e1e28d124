package com.google.android.gms.ads;

/**
 * Stand-in for the AdMob ad service (not served here): a request for an ad; it carries nothing.
 */
public class AdRequest {

    public static final String DEVICE_ID_EMULATOR = "EMULATOR";

    public static class Builder {

        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
