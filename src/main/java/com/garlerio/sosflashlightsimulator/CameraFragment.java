/*
 * Runs a flashing torch on camera 0 while the fire button is on, and shows a picture in step with
 * the light. A Handler tick alternates dark and lit phases and sets the lit length from a counter.
 * The tick stops reposting once isGame is cleared or the camera is released. The camera is opened
 * in onCreateView and onResume and released in onPause, which also stops the loop. mMode picks the
 * picture and survives recreation through the saved state.
 */
package com.garlerio.sosflashlightsimulator;

import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class CameraFragment extends Fragment implements View.OnClickListener {

    ImageView imageViewBack, imageViewSight, imageViewFire;
    /**
     * Set only by the fire button, and cleared by a second press or by onPause.
     */
    boolean isGame = false;
    /**
     * Phase flag read by the tick: true means the next tick lights the torch, false means it
     * darkens it.
     */
    boolean isOn = false;
    /**
     * speed is the delay in ms before the next tick; count steps through the lit lengths and wraps
     * back to 0.
     */
    int speed = 200, count = 0;
    int mMode;

    public CameraFragment() {
    }

    public void setMode(int mode) {
        mMode = mode;
    }

    private Camera camera;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // A fragment the system recreates gets its mode back from the saved state.
        if (savedInstanceState != null) {
            mMode = savedInstanceState.getInt("mode");
        }

        View rootView = inflater.inflate(R.layout.fragment_camera, container, false);

        AdView mAdView = rootView.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice(getString(R.string.ID_DEVICE))
                .build();
        mAdView.loadAd(adRequest);

        imageViewBack = rootView.findViewById(R.id.imageViewBack);
        imageViewSight = rootView.findViewById(R.id.imageViewSight);
        imageViewFire = rootView.findViewById(R.id.imageViewFire);

        imageViewBack.setOnClickListener(this);
        imageViewFire.setOnClickListener(this);

        // Mode 1 selects one picture; any other value, including an unset 0, selects the other.
        if (mMode == 1) {
            imageViewSight.setImageResource(R.drawable.sos1);
        } else
            imageViewSight.setImageResource(R.drawable.sos2);


        if (camera == null) {
            // onLight and offLight work through this handle, and the tick only runs while it is
            // non-null.
            camera = Camera.open(0);
        }

        // isGame is still false here, so the posted tick returns without reposting; the loop
        // really begins when the fire button calls runGame again.
        runGame();

        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("mode", mMode);
    }

    @Override
    public void onPause() {
        super.onPause();

        if (camera != null) {
            // Clearing camera also ends the tick loop, whose guard needs it non-null, and leaves
            // offLight below only hiding the picture.
            camera.release();
            camera = null;
        }

        if (isGame) {
            isGame = false;
            imageViewFire.setImageResource(R.drawable.btn_on);
            offLight();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (camera == null) {
            // Only the camera comes back here; onPause cleared isGame, so the light stays off
            // until the fire button is pressed again.
            camera = Camera.open(0);
        }

    }

    private final Handler handler = new Handler();

    private void runGame() {

        // A tick still pending from an earlier start is dropped, so only one loop runs.
        handler.removeCallbacksAndMessages(null);
        handler.post(new Runnable() {

            @Override
            public void run() {

                // Not reposting here is the only way the loop ends.
                if (camera != null && isGame) {

                    if (isOn) {
                        isOn = false;
                        onLight();

                        // From count 0 the lit lengths run 200, 200, 200 ms; at count 3 both ifs
                        // fire (count 4 then 5, speed 500), then 500 and 500 with count reaching 7
                        // and resetting to 0. That gives three 200 ms and three 500 ms flashes,
                        // each followed by 200 ms dark.
                        if (count >= 0 && count < 4) {
                            speed = 200;
                            count++;
                        }
                        if (count >= 4 && count < 7) {
                            speed = 500;
                            count++;
                        }
                        if (count == 7)
                            count = 0;

                    } else {
                        isOn = true;
                        offLight();
                        speed = 200;
                    }
                    handler.postDelayed(this, speed);
                }
            }
        });

    }


    private void onLight() {

        Camera.Parameters p;
        // Only called from the tick after its camera null check, so camera is set here.
        p = camera.getParameters();
        p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
        camera.setParameters(p);
        imageViewSight.setVisibility(View.VISIBLE);
    }

    private void offLight() {

        // The camera may already be released (e.g. in onPause)
        if (camera != null) {
            Camera.Parameters p;
            p = camera.getParameters();
            p.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(p);
        }
        imageViewSight.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View view) {

        // The host activity must implement OnSelectedButtonListener or this cast throws
        // ClassCastException.
        OnSelectedButtonListener listener = (OnSelectedButtonListener) getActivity();

        switch (view.getId()) {

            case R.id.imageViewBack:
                listener.onGameFragment(0);
                break;
            case R.id.imageViewFire:
                if (isGame) {
                    isGame = false;
                    imageViewFire.setImageResource(R.drawable.btn_on);
                    offLight();
                } else {
                    isGame = true;
                    imageViewFire.setImageResource(R.drawable.btn_on_push);
                    // Resetting count makes each start begin with the short flashes; isOn keeps
                    // its last value, so the first tick may light or darken.
                    count = 0;
                    runGame();
                }
                break;
        }
    }
}
