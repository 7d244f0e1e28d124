/*
 * Shows the two mode pictures and a back button, dims each while it is touched, and on release
 * reports 1, 2 or 0 to the host through onSelectedFragment. mLock1 mirrors the host's lock on the
 * second mode. The host sets it before the fragment is shown and again after unlocking. onResume
 * and unLock then swap the second picture to match.
 */
package com.garlerio.sosflashlightsimulator;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class SelectedFragment extends Fragment implements View.OnTouchListener{

    ImageView imageView1, imageView2, imageViewBack;
    /**
     * Starts locked and stays so unless setLock passes false.
     */
    public boolean mLock1 = true;

    public void setLock(boolean lock1) {
        mLock1 = lock1;
    }

    public SelectedFragment() {
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_selected, container, false);

        AdView mAdView = rootView.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice(getString(R.string.ID_DEVICE))
                .build();
        mAdView.loadAd(adRequest);

        imageView1 = rootView.findViewById(R.id.imageView1);
        imageView2 = rootView.findViewById(R.id.imageView2);
        imageViewBack = rootView.findViewById(R.id.imageViewBack);

        imageView1.setOnTouchListener(this);
        imageView2.setOnTouchListener(this);
        imageViewBack.setOnTouchListener(this);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Only the unlocked picture is set here; otherwise the picture from the layout is kept.
        if (mLock1 == false)
            imageView2.setImageResource(R.drawable.sos2);

    }

    public void unLock() {

        if (mLock1 == false)
            imageView2.setImageResource(R.drawable.sos2);

        else
            imageView2.setImageResource(R.drawable.sos3);
    }


    @Override
    public boolean onTouch(View view, MotionEvent event) {

        OnSelectedButtonListener listener = (OnSelectedButtonListener) getActivity();

        // ACTION_MASK strips the pointer index bits, so the action codes match whichever pointer
        // is involved.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {

            case MotionEvent.ACTION_DOWN:
                switch (view.getId()) {

                    case R.id.imageView1:
                        imageView1.setAlpha(0.7f);
                        break;

                    case R.id.imageView2:
                        imageView2.setAlpha(0.7f);
                        break;

                    case R.id.imageViewBack:
                        imageViewBack.setAlpha(0.7f);
                        break;
                }

                break;


            // Release reports the button without checking the finger's position, so lifting off
            // the view still counts as a press.
            case MotionEvent.ACTION_UP:
                switch (view.getId()) {

                    case R.id.imageView1:
                        imageView1.setAlpha(1.0f);
                        listener.onSelectedFragment(1);
                        break;

                    case R.id.imageView2:
                        imageView2.setAlpha(1.0f);
                        listener.onSelectedFragment(2);
                        break;

                    case R.id.imageViewBack:
                        imageViewBack.setAlpha(1.0f);
                        listener.onSelectedFragment(0);
                        break;
                }

                break;
        }

        // Returning true consumes ACTION_DOWN, which is what lets the view receive the matching
        // ACTION_UP.
        return true;
    }
}
