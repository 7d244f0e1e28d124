/*
 * Callbacks the screens send to their host activity; each passes an int code for the pressed
 * button.
 */
package com.garlerio.sosflashlightsimulator;

public interface OnSelectedButtonListener {

    public void onStartFragmentSelected(int button);

    public void onEndClickButton(int button);

    public void onSelectedFragment(int button);

    public void onGameFragment(int button);

    public void onDialogSelected(int button);


}
