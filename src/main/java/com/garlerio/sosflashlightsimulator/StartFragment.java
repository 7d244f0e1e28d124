/*
 * Shows the start screen's two image buttons and passes a released touch to the hosting activity
 * as a number. Both buttons share this fragment as touch listener; onTouch dims on ACTION_DOWN and
 * restores full opacity before reporting on ACTION_UP.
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

/**
 * Start screen: each button dims on press and reports to the activity on release, 1 to start and
 * 2 for the store link.
 */
public class StartFragment extends Fragment implements View.OnTouchListener {

    ImageView imageView1, imageView2;

    public StartFragment() {
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_start, container, false);

        imageView1 = rootView.findViewById(R.id.imageView1);
        imageView2 = rootView.findViewById(R.id.imageView2);

        imageView1.setOnTouchListener(this);
        imageView2.setOnTouchListener(this);

        return rootView;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {

        OnSelectedButtonListener listener = (OnSelectedButtonListener) getActivity();

        // Masking with ACTION_MASK drops the pointer-index bits, so the cases compare base
        // actions; moves and other actions fall through with no effect.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {

            case MotionEvent.ACTION_DOWN:
                view.setAlpha(0.7f);
                break;

            case MotionEvent.ACTION_UP:
                view.setAlpha(1.0f);
                // Any id other than imageView1 reports 2, so another button given this listener
                // would also report 2.
                listener.onStartFragmentSelected(view.getId() == R.id.imageView1 ? 1 : 2);
                break;
        }

        return true;
    }
}
