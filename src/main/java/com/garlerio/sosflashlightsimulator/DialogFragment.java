/*
 * Shows the unlock dialog's two image buttons and turns a touch on either into a choice for the
 * hosting activity. onCreateView inflates the layout and makes the fragment itself the touch
 * listener of both buttons, so one onTouch serves them and tells them apart by view id.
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
 * Unlock dialog: each button dims on press and reports to the activity on release, 1 to close and
 * 2 to watch the video that unlocks mode 2.
 */
public class DialogFragment extends Fragment implements View.OnTouchListener {

    ImageView imageView1, imageView2;

    public DialogFragment() {
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_dialog, container, false);

        imageView1 = rootView.findViewById(R.id.imageView1);
        imageView2 = rootView.findViewById(R.id.imageView2);

        imageView1.setOnTouchListener(this);
        imageView2.setOnTouchListener(this);

        return rootView;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {

        // The host activity must implement OnSelectedButtonListener, or this cast throws
        // ClassCastException on the first touch event of any kind.
        OnSelectedButtonListener listener = (OnSelectedButtonListener) getActivity();

        switch (event.getAction() & MotionEvent.ACTION_MASK) {

            case MotionEvent.ACTION_DOWN:
                view.setAlpha(0.7f);
                break;

            case MotionEvent.ACTION_UP:
                view.setAlpha(1.0f);
                listener.onDialogSelected(view.getId() == R.id.imageView1 ? 1 : 2);
                break;
        }

        // Returning true consumes the gesture, so ACTION_UP is delivered here after ACTION_DOWN;
        // returning false would end delivery after the press.
        return true;
    }
}
