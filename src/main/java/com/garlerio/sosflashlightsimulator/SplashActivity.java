/*
 * Shows a full-screen splash while an AdMob interstitial loads, then opens MainActivity and
 * finishes. The ad load races a 5 second timer. If the ad loads first, it is shown and
 * MainActivity starts when it closes. If the timer fires first, MainActivity starts at once.
 */
package com.garlerio.sosflashlightsimulator;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class SplashActivity extends AppCompatActivity {

    /**
     * Only the first of the ad load and the timeout may proceed, and neither once the splash is
     * destroyed.
     */
    boolean started = false;
    InterstitialAd mInterstitialAd;
    Handler delayedStart = new Handler();


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);

        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(getString(R.string.ID_DEVICE))
                .build();


        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.AdMob_banner_full));
        mInterstitialAd.loadAd(adRequest);

        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // An ad that loads after the timer has fired, or after destroy, is ignored.
                if (started == false) {
                    started = true;
                    mInterstitialAd.show();
                }
            }

            @Override
            public void onAdClosed() {
                // Only reached after onAdLoaded has shown the ad.
                Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });

        Runnable r = new Runnable() {
            @Override
            public void run() {

                if (started == false) {
                    started = true;
                    Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        };
        // 5000 ms is the longest the splash waits for the ad.
        delayedStart.postDelayed(r, 5000);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        started = true;
        // Dropping the pending timer keeps it from starting MainActivity after this activity is
        // gone.
        delayedStart.removeCallbacksAndMessages(null);
    }
}
