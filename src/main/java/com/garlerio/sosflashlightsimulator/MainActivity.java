/*
 * Hosts the app's screens in R.id.layout and handles every fragment callback through
 * OnSelectedButtonListener. It moves from the start screen to a selection screen and on to
 * CameraFragment in mode 1 or 2. Mode 2 stays locked while mVideoAD1 is true; choosing it then
 * opens a dialog whose video option shows a Unity ad and clears the lock. Around these moves it
 * plays a click sound, shows AdMob or AdsDialog interstitials on a shared counter, and reloads
 * each interstitial after it closes.
 */
package com.garlerio.sosflashlightsimulator;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.appache.appacheads.AdsDialog;
import com.appache.appacheads.AppAcheAdsListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.unity3d.ads.UnityAds;

import java.util.HashMap;
import java.util.Map;

public class MainActivity extends AppCompatActivity implements OnSelectedButtonListener {

    /**
     * True while mode 2 is locked; it is passed to each new SelectedFragment and cleared after the
     * Unity video is shown.
     */
    private boolean mVideoAD1;

    private InterstitialAd mInterstitialAd;

    AdsDialog appacheADS;
    /**
     * countADS gates how often an interstitial may show and is shared by showADS, showGoogleADS
     * and the actions that open another screen or app; ads decides which network showADS uses.
     */
    int ads = 1, countADS = 1;

    private void requestNewAppacheADS() {
        appacheADS.LoadAd("YOUR_APPACHE_AD_ID", getApplicationContext());
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        setTheme(R.style.AppTheme);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        MobileAds.initialize(getApplicationContext(), getString(R.string.AdMob_banner_bottom));

        mInterstitialAd = new InterstitialAd(getApplicationContext());
        mInterstitialAd.setAdUnitId(getString(R.string.AdMob_banner_full));

        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Loading a new ad after each close keeps one ready for the next showGoogleADS or
                // showADS.
                requestNewInterstitial();
            }
        });

        requestNewInterstitial();

        appacheADS = new AdsDialog();
        appacheADS.setListener(new AppAcheAdsListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onFailed() {
            }

            @Override
            public void onAdClosed() {
                // AdsDialog ads are reloaded the same way after they close.
                requestNewAppacheADS();

            }
        });
        requestNewAppacheADS();

        UnityAds.initialize(this, getString(R.string.Unity_ID), null);
        mVideoAD1 = true;


        // Создание звуковой схемы
        initializeSoundEffects(this);

        // A recreated activity gets its screens back from the fragment manager.
        if (savedInstanceState == null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

            StartFragment startFragment = new StartFragment();
            // Added without a back stack entry, so back on this screen leaves the activity.
            fragmentTransaction.add(R.id.layout, startFragment, "start_fragment");

            fragmentTransaction.commit();
        }


    }

    public void showADS() {

        // Both counters start at 1. The first call only raises countADS to 2. The second sees 2
        // and uses AdsDialog because ads is odd, leaving countADS at 1 and ads at 2. The fourth
        // uses the AdMob interstitial. So an ad is tried at most every other call, alternating
        // networks, and the turn is used up even if the chosen ad is not loaded.
        if (countADS > 1) {

            if (ads % 2 == 0) {
                if (mInterstitialAd.isLoaded() == true) {
                    mInterstitialAd.show();
                }
            } else {
                if (appacheADS.isLoaded() == true) {
                    appacheADS.show(getSupportFragmentManager(), "tag");
                }
            }

            countADS = 0;
            ads++;
        }
        countADS++;

    }

    public void showGoogleADS() {

        // An unloaded ad does not reset countADS, so the counter keeps growing and the next call
        // with a loaded ad shows it.
        if (mInterstitialAd.isLoaded() == true && countADS > 1) {
            mInterstitialAd.show();
            countADS = 0;
        }
        countADS++;

    }

    private void requestNewInterstitial() {
        AdRequest adRequestI = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice(getString(R.string.ID_DEVICE))
                .build();

        mInterstitialAd.loadAd(adRequestI);
    }

    // Объект SoundPool
    public SoundPool soundPool;
    // ID звука в SoundPool
    public static final int HIT_SOUND_ID = 1;
    // Хранение загруженных с помощью SoundPool звуков
    public Map<Integer, Integer> soundMap;
    // Громкость звука
    public int volume;


    private void initializeSoundEffects(Context context) {

        // At most two sounds may play at once.
        int max_streams = 2;

        // создание SoundPool
        soundPool = new SoundPool(max_streams, AudioManager.STREAM_MUSIC, 100);

        // Текущая громкость
        AudioManager audioManager = (AudioManager)
                context.getSystemService(Context.AUDIO_SERVICE);

        // Read once here; later changes to the music volume are not picked up.
        volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        // Загрузка звука

        soundMap = new HashMap<Integer, Integer>();

        // soundMap keeps the sample ID that load returns under HIT_SOUND_ID; SoundPool loads the
        // sample in the background.
        soundMap.put(HIT_SOUND_ID, soundPool.load(context,
                R.raw.hit, 1));

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releasing frees the loaded samples; the null lets playSound skip any call that arrives
        // afterwards.
        soundPool.release();
        soundPool = null;
    }

    private void playSound() {
        if (soundPool != null) {
            soundPool.play(HIT_SOUND_ID, volume, volume, 1, 0, 1f);
        }
    }


    @Override
    public void onStartFragmentSelected(int button) {
        playSound();

        switch (button) {

            case 1:
                // Counts toward the ad counter and may show an interstitial before the new screen
                // appears.
                showGoogleADS();

                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

                SelectedFragment selectedFragment = new SelectedFragment();

                // Set before commit so the fragment's onResume sees the current lock state.
                selectedFragment.setLock(mVideoAD1);

                fragmentTransaction.replace(R.id.layout, selectedFragment, "selected_fragment");
                // Back-stacked so back returns to the start screen, and onBackPressed then counts
                // it for showADS.
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                break;

            case 2:
                // Opening the link raises countADS, so the next ad check is more likely to show an
                // ad.
                countADS++;
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(getString(R.string.garlerio)));
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onEndClickButton(int button) {

    }

    @Override
    public void onSelectedFragment(int button) {
        playSound();

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        CameraFragment gameFragment = new CameraFragment();


        switch (button) {

            case 0:
                // Button 0 goes through onBackPressed, so dialog closing and the ad check apply.
                onBackPressed();
                break;

            case 1:
                showGoogleADS();
                gameFragment.setMode(1);
                fragmentTransaction.replace(R.id.layout, gameFragment, "game_Fragment");
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                break;

            case 2:
                if (mVideoAD1 == true) {
                    countADS++;
                    // The dialog goes into its own container with no back stack entry, so
                    // onBackPressed removes it by tag instead of popping.
                    DialogFragment dialogFragment = new DialogFragment();

                    fragmentTransaction.add(R.id.dialogLayout, dialogFragment, "dialog_fragment");
                    fragmentTransaction.commit();
                } else {
                    showGoogleADS();
                    gameFragment.setMode(2);
                    fragmentTransaction.replace(R.id.layout, gameFragment, "game_Fragment");
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                }
                break;
        }
    }

    @Override
    public void onGameFragment(int button) {

        switch (button) {

            case 0:
                playSound();

                onBackPressed();
                break;
        }
    }

    @Override
    public void onDialogSelected(int button) {
        playSound();

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        switch (button) {

            case 1:
                // Button 1 only dismisses the dialog; mode 2 stays locked.
                fragmentTransaction.remove(fragmentManager.findFragmentByTag("dialog_fragment"));
                fragmentTransaction.commit();
                break;

            case 2:
                // If Unity is not ready, the dialog stays open and a toast asks the user to wait.
                if (UnityAds.isInitialized() & UnityAds.isReady()) {

                    UnityAds.show(this);
                    // The lock clears once show is called. The open SelectedFragment, found by the
                    // tag used when it was added, then gets the new state and swaps its picture at
                    // once.
                    mVideoAD1 = false;

                    SelectedFragment selectedFragment = (SelectedFragment) fragmentManager.findFragmentByTag("selected_fragment");
                    selectedFragment.setLock(mVideoAD1);
                    selectedFragment.unLock();

                    fragmentTransaction.remove(fragmentManager.findFragmentByTag("dialog_fragment"));
                    fragmentTransaction.commit();
                } else {
                    Toast.makeText(this, getString(R.string.wait), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        DialogFragment dialogFragment = (DialogFragment) fragmentManager.findFragmentByTag("dialog_fragment");


        // While the dialog exists, back only removes it (when visible) and never leaves the screen
        // or counts toward ads.
        if (dialogFragment != null) {
            if (dialogFragment.isVisible() == true) {
                fragmentTransaction.remove(dialogFragment);
                fragmentTransaction.commit();
            }
        } else {

            // A non-empty back stack means a selection or camera screen is being left, which
            // counts toward showing an ad.
            if (fragmentManager.getBackStackEntryCount() != 0) {
                showADS();
            }
            super.onBackPressed();
        }

    }
}
