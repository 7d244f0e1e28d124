/*
 * Exercises MainActivity under Robolectric the way a user would: taps are sent as real ACTION_DOWN
 * and ACTION_UP events, and time moves only when the main looper is idled for a given number of
 * milliseconds. Helpers find the current screen in container R.id.layout and the unlock dialog by
 * its tag, and read private fields by reflection. Tests cover the screen flow, the mode 2 unlock,
 * the torch pattern timed to the millisecond, the camera release on pause and the pacing of the
 * two ad networks.
 */
package com.garlerio.sosflashlightsimulator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.ads.InterstitialAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;

/**
 * The screens, the SOS pattern and the ad pacing, driven through MainActivity as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // idle(0) runs tasks already due, such as work posted while the activity was set up,
        // without advancing the clock.
        idle(0);
    }

    private static void idle(long ms) {
        // Moves the main looper's clock forward by ms and runs every task that falls due on the
        // way, so delays measured in the tests are exact.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private Fragment screen() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.layout);
    }

    private Fragment dialog() {
        return activity.getSupportFragmentManager().findFragmentByTag("dialog_fragment");
    }

    private static <T> T field(Object owner, String name) throws Exception {
        // getDeclaredField searches only the runtime class itself, not its superclasses; the
        // unchecked cast below fails only where the caller assigns the result.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(owner);
    }

    /** A touch button: it dims while held, reports on release and clicks. */
    private void press(Fragment fragment, int id) {
        View button = fragment.getView().findViewById(id);
        // Cleared first so the hit-sound check below covers only this press.
        shadowOf(activity.soundPool).clearPlayed();
        // The arguments are downTime, eventTime, action, x, y and metaState; all but the action
        // are zero.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertEquals(0.7f, button.getAlpha(), 0);
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertEquals(1.0f, button.getAlpha(), 0);
        assertTrue(shadowOf(activity.soundPool).wasResourcePlayed(R.raw.hit));
        // Lets work posted by the release run, such as an asynchronous fragment commit, before the
        // caller looks at the screen.
        idle(0);
    }

    private static void assertImage(int drawable, ImageView view) {
        // The shadow records the resource id the drawable was inflated from, which identifies the
        // image shown.
        assertEquals(drawable, shadowOf(view.getDrawable()).getCreatedFromResId());
    }

    private CameraFragment openMode(int mode) {
        press(screen(), R.id.imageView1);
        // The first press reaches SelectedFragment; openMode(2) yields a CameraFragment only once
        // mode 2 is unlocked, since while locked the screen stays the selection and the cast
        // throws.
        press(screen(), mode == 1 ? R.id.imageView1 : R.id.imageView2);
        return (CameraFragment) screen();
    }

    // The start screen and the mode selection

    @Test
    public void startScreenOpensTheStoreLinkAndModeSelection() {
        press(screen(), R.id.imageView2);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(activity.getString(R.string.garlerio), intent.getDataString());

        press(screen(), R.id.imageView1);
        assertTrue(screen() instanceof SelectedFragment);
    }

    @Test
    public void modeOneOpensTheSosScreenAndBackArrowsReturn() {
        CameraFragment sos = openMode(1);
        assertImage(R.drawable.sos1, sos.imageViewSight);

        shadowOf(activity.soundPool).clearPlayed();
        // The SOS screen's back arrow reacts to a click, and performClick sends no touch events,
        // so press() with its alpha checks is not used here.
        sos.imageViewBack.performClick();
        assertTrue(shadowOf(activity.soundPool).wasResourcePlayed(R.raw.hit));
        idle(0);
        assertTrue(screen() instanceof SelectedFragment);

        press(screen(), R.id.imageViewBack);
        assertTrue(screen() instanceof StartFragment);
    }

    @Test
    public void aRecreatedActivityKeepsItsScreen() {
        openMode(1);
        // recreate() builds a new activity instance while the field activity still points at the
        // old one, so the check goes through controller.get().
        controller.recreate();
        idle(0);
        assertTrue(controller.get().getSupportFragmentManager().findFragmentById(R.id.layout) instanceof CameraFragment);
    }

    // The locked mode 2 and its unlock dialog

    @Test
    public void lockedModeTwoOpensTheDialogWhoseCloseRemovesIt() {
        press(screen(), R.id.imageView1);
        Fragment selection = screen();
        press(selection, R.id.imageView2);
        assertNotNull(dialog());
        // assertSame shows the dialog was added over the selection screen rather than replacing
        // it.
        assertSame(selection, screen());

        press(dialog(), R.id.imageView1);
        assertNull(dialog());
        assertSame(selection, screen());
    }

    @Test
    public void backKeyRemovesAnOpenDialogFirst() {
        press(screen(), R.id.imageView1);
        Fragment selection = screen();
        press(selection, R.id.imageView2);

        activity.onBackPressed();
        idle(0);
        assertNull(dialog());
        assertSame(selection, screen());
    }

    @Test
    public void watchingTheVideoUnlocksModeTwo() {
        press(screen(), R.id.imageView1);
        SelectedFragment selection = (SelectedFragment) screen();
        // The locked button shows sos3; the unlock switches it to sos2, and mode 2 then opens with
        // sos2 as its sight.
        assertImage(R.drawable.sos3, selection.imageView2);
        press(selection, R.id.imageView2);

        press(dialog(), R.id.imageView2);
        assertNull(dialog());
        assertImage(R.drawable.sos2, selection.imageView2);

        press(selection, R.id.imageView2);
        assertImage(R.drawable.sos2, ((CameraFragment) screen()).imageViewSight);

        activity.onBackPressed();
        idle(0);
        // The selection screen reached by back still shows sos2, so the unlock outlives leaving
        // that screen.
        assertImage(R.drawable.sos2, ((SelectedFragment) screen()).imageView2);
    }

    // The SOS pattern on the torch

    private static void assertLit(boolean lit, Camera camera, CameraFragment sos) {
        // Lit means torch flash mode and a visible sight image; dark means flash off and the sight
        // invisible.
        assertEquals(lit ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF,
                camera.getParameters().getFlashMode());
        assertEquals(lit ? View.VISIBLE : View.INVISIBLE, sos.imageViewSight.getVisibility());
    }

    @Test
    public void fireBlinksThePatternAndRepeatsIt() throws Exception {
        CameraFragment sos = openMode(1);
        // The fragment's camera is private, so it is read by reflection.
        Camera camera = field(sos, "camera");
        sos.imageViewFire.performClick();
        assertImage(R.drawable.btn_on_push, sos.imageViewFire);
        // idle(0) runs the first pattern step, which starts dark.
        idle(0);

        // Dark and lit phases alternate, from dark; the lit ones are 200, 200, 200, 500, 500, 500.
        int[] phases = {200, 200, 200, 200, 200, 200, 200, 500, 200, 500, 200, 500, 200, 200};
        // The 14 phases cover one round of 12 (six 200 ms gaps plus lit phases of 3 × 200 and 3 ×
        // 500 ms, 3300 ms in all) and then the first gap and flash of the next round, showing the
        // pattern repeats.
        for (int i = 0; i < phases.length; i++) {
            assertLit(i % 2 == 1, camera, sos);
            // Each phase is checked at its start and 1 ms before its end, then idle(1) crosses the
            // boundary; for i = 7 the torch is lit at 0 and 499 ms and dark at 500 ms, where i = 8
            // checks it.
            idle(phases[i] - 1);
            assertLit(i % 2 == 1, camera, sos);
            idle(1);
        }
    }

    @Test
    public void fireAgainStopsAndLeavingReleasesTheCamera() throws Exception {
        CameraFragment sos = openMode(1);
        Camera camera = field(sos, "camera");
        sos.imageViewFire.performClick();
        // After the first 200 ms dark gap the torch is lit.
        idle(200);
        assertLit(true, camera, sos);

        // Stopping turns the torch off at once rather than at the end of the current phase.
        sos.imageViewFire.performClick();
        assertImage(R.drawable.btn_on, sos.imageViewFire);
        assertLit(false, camera, sos);

        // Started again at once, one pattern runs, from its first dark gap.
        sos.imageViewFire.performClick();
        idle(0);
        assertLit(false, camera, sos);
        idle(200);
        assertLit(true, camera, sos);
        idle(200);
        assertLit(false, camera, sos);

        // Stopped, the torch stays dark through 2000 ms of idle time.
        sos.imageViewFire.performClick();
        idle(2000);
        assertLit(false, camera, sos);
        sos.imageViewFire.performClick();

        // Pausing while the pattern runs releases the camera and resets the button and the sight.
        controller.pause();
        assertTrue(shadowOf(camera).isReleased());
        assertImage(R.drawable.btn_on, sos.imageViewFire);
        assertEquals(View.INVISIBLE, sos.imageViewSight.getVisibility());

        controller.resume();
        // The field is read again after resume instead of reusing the released camera.
        camera = field(sos, "camera");
        sos.imageViewFire.performClick();
        idle(0);
        // The phase right after restarting is not fixed by the test; it checks only that the state
        // flips 200 ms later.
        boolean lit = Camera.Parameters.FLASH_MODE_TORCH.equals(camera.getParameters().getFlashMode());
        idle(200);
        assertLit(!lit, camera, sos);
    }

    // Ad pacing

    @Test
    public void countedBacksShowAnAdEverySecondTimeAlternatingNetworks() throws Exception {
        InterstitialAd interstitial = field(activity, "mInterstitialAd");

        // Each round goes forward to the selection and back; the test expects the ads to alternate
        // AppAche dialog, AdMob interstitial, AppAche dialog.
        press(screen(), R.id.imageView1);
        activity.onBackPressed();
        assertTrue(activity.appacheADS.getDialog().isShowing());
        activity.appacheADS.getDialog().dismiss();
        // Dismissing the dialog closes the ad, and idling completes the reload posted to the
        // looper, so it is loaded again but no longer added.
        idle(0);
        assertFalse(activity.appacheADS.isAdded());
        assertTrue(activity.appacheADS.isLoaded());

        press(screen(), R.id.imageView1);
        activity.onBackPressed();
        assertFalse(activity.appacheADS.isAdded());
        // show() on the interstitial closes it at once and clears loaded; the reload is posted, so
        // it is loaded only after idle(0).
        assertFalse(interstitial.isLoaded());
        idle(0);
        assertTrue(interstitial.isLoaded());

        press(screen(), R.id.imageView1);
        activity.onBackPressed();
        assertTrue(activity.appacheADS.getDialog().isShowing());
    }

    @Test
    public void forwardStepsShowTheInterstitialEverySecondTimeWhenLoaded() throws Exception {
        InterstitialAd interstitial = field(activity, "mInterstitialAd");

        // The first call leaves the loaded interstitial unshown and the second shows it, clearing
        // loaded.
        activity.showGoogleADS();
        assertTrue(interstitial.isLoaded());
        activity.showGoogleADS();
        assertFalse(interstitial.isLoaded());

        // Not loaded: nothing is shown and the count goes on.
        activity.showGoogleADS();
        activity.showGoogleADS();
        assertEquals(3, activity.countADS);

        // Once idle(0) completes the reload, the next call shows the ad and the test expects the
        // counter back at 1.
        idle(0);
        activity.showGoogleADS();
        assertFalse(interstitial.isLoaded());
        assertEquals(1, activity.countADS);
    }
}
