package com.appache.appacheads;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.DialogFragment;

/**
 * Stand-in for the AppAche ad service (not served here): a load finishes on the main thread's next
 * turn; the ad shows as an empty dialog and is closed when that is dismissed.
 */
public class AdsDialog extends DialogFragment {

    private AppAcheAdsListener listener;
    private boolean loaded;

    public void setListener(AppAcheAdsListener adsListener) {
        listener = adsListener;
    }

    public void LoadAd(String adId, Context context) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                listener.onAdLoaded();
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        loaded = false;
        listener.onAdClosed();
    }
}
