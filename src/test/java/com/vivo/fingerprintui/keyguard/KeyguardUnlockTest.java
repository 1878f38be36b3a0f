/*
 * Drives KeyguardService through its AIDL binder as the keyguard does, with the ROM's fingerprint
 * service played by Robolectric's ShadowFingerprintManager. lockedPhone starts the app and locks a
 * secure device, then stores the binder in service. showKeyguard registers the recording Keyguard
 * callback and replays boot and wake events. goToSleep replays sleep and clears the record. These
 * helpers must run in that order, because each later one uses the service field lockedPhone sets.
 * Each test triggers matches or failures and compares the callback calls recorded in order.
 * KeyguardPackageTest reuses these helpers.
 */
package com.vivo.fingerprintui.keyguard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.RemoteException;
import android.provider.Settings;

import com.vivo.fingerprint.keyguard.IFingerprintKeyguardCallback;
import com.vivo.fingerprint.keyguard.IFingerprintKeyguardService;
import com.vivo.fingerprint.ui.FingerprintUiManager;
import com.vivo.fingerprintui.StartCommand;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * Keyguard unlock: the keyguard binds KeyguardService, hands its callback and its events to the binder, and a
 * fingerprint match unlocks it through that callback. Each test is a fresh phone, so each runs in a sandbox of its
 * own (a distinct instrumentation setting gives it one), as StartTest does.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(qualifiers = StartCommand.PHONE_SCREEN)
public class KeyguardUnlockTest {
    /** The keyguard's side of IFingerprintKeyguardCallback: what it was told, in order. */
    static final class Keyguard extends IFingerprintKeyguardCallback.Stub {
        /**
         * Each recorded call is one string, so a test can compare the whole sequence. Methods with
         * empty bodies leave no entry and never appear in expected lists.
         */
        final List<String> calls = new ArrayList<>();

        @Override public void onMessageFromFingerprint(String message, int code) { calls.add(message + " " + code); }
        @Override public void setDisplayState(int state) { calls.add("display " + state); }
        @Override public void unlock(int reason) { calls.add("unlock " + reason); }
        /**
         * Only type and value are recorded; the boolean is dropped.
         */
        @Override public void setNodeBacklight(int type, int value, boolean extra) { calls.add("backlight " + type + " " + value); }
        @Override public void prepareDisplay() { calls.add("prepareDisplay"); }
        @Override public void updateDisplay() { calls.add("updateDisplay"); }
        @Override public void setNeedBlockBrightness(boolean block) { }
        @Override public void setFingerprintWakingUp(boolean wakingUp) { calls.add("wakingUp " + wakingUp); }
        @Override public void setIndicatorShown(boolean shown) { }
        @Override public void setTouchUnlockEnabled(boolean enabled) { }
        @Override public void setPendingLightUp(boolean pending) { }
    }

    /**
     * authenticationSucceeds and authenticationFails on this shadow deliver to whatever
     * authentication the app has pending.
     */
    static ShadowFingerprintManager fingerprint() {
        return Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(FingerprintManager.class));
    }

    /** KeyguardService's binder as the keyguard holds it, and the keyguard's callback. */
    IFingerprintKeyguardService service;
    /**
     * Calls accumulate across a test's steps until a test or goToSleep clears them.
     */
    final Keyguard keyguard = new Keyguard();

    void lockedPhone(String kind) {
        lockedPhone(kind, "phone");
    }

    /** A secure phone with one enrolled finger and fingerprint unlock switched on, locked. */
    void lockedPhone(String kind, String device) {
        StartCommand started = StartCommand.start(kind, device);
        fingerprint().setDefaultFingerprints(1);
        KeyguardManager keyguardManager = started.application.getSystemService(KeyguardManager.class);
        // Device secure and device locked are set for user 0, and the keyguard is marked locked.
        shadowOf(keyguardManager).setIsDeviceSecure(0, true);
        shadowOf(keyguardManager).setIsDeviceLocked(0, true);
        shadowOf(keyguardManager).setKeyguardLocked(true);
        // Turns on the fingerprint unlock switch, the same key SettingEventTest reads.
        Settings.System.putInt(started.application.getContentResolver(), "finger_unlock_open", 1);
        // Over a binder in the same process, asInterface returns the local stub, so calls run
        // synchronously on this thread.
        service = IFingerprintKeyguardService.Stub.asInterface(started.keyguardBinder);
    }

    /** The keyguard connects and reports a booted, awake phone with the keyguard showing. */
    void showKeyguard() throws RemoteException {
        // The callback is registered before the events, so anything they trigger can reach it.
        service.setKeyguardCallback(keyguard, true);
        service.onBootCompleted(new Bundle());
        service.onSystemReady();
        service.onStartedWakingUp(0);
        service.onScreenTurnedOn();
        service.onKeyguardShown(true);
        // Work the service posts to the main looper runs only when it is idled here.
        idle();
    }

    /** The power key puts the phone to sleep with the keyguard on. */
    void goToSleep() throws RemoteException {
        service.onStartedGoingToSleep(0x10000002);
        service.onScreenTurningOff();
        service.onScreenTurnedOff();
        service.onFinishedGoingToSleep(2, false);
        idle();
        // Cleared so that a test sees only what happens after the phone is asleep.
        keyguard.calls.clear();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    @Config(instrumentedPackages = "unlock.optical")
    public void aMatchWhileTheKeyguardShowsUnlocksIt() throws Exception {
        lockedPhone("optical");
        showKeyguard();

        fingerprint().authenticationSucceeds();
        idle();

        // The expected sequence opens with "unlock 8", then the two auth reports, and ends with
        // "unlock 4".
        assertEquals(List.of("unlock 8", "collect_auth 1", "finger_auth 1", "unlock 4"), keyguard.calls);
    }

    @Test
    @Config(instrumentedPackages = "unlock.asleep")
    public void aMatchWhileAsleepWakesTheScreenBeforeTheUnlock() throws Exception {
        lockedPhone("rear");
        showKeyguard();
        goToSleep();

        // On a rear sensor while asleep, the match must first report the wake-up and the display
        // update.
        fingerprint().authenticationSucceeds();
        idle();

        assertEquals(List.of("unlock 8", "wakingUp true", "updateDisplay",
                "collect_auth 1", "finger_auth 1", "unlock 4"), keyguard.calls);
    }

    @Test
    @Config(instrumentedPackages = "unlock.asleep.again")
    public void theWakeUpEndsWhenTheKeyguardReportsItAndTheNextMatchWakesAgain() throws Exception {
        lockedPhone("rear");
        showKeyguard();
        goToSleep();
        fingerprint().authenticationSucceeds();
        idle();
        // Cleared so the next assertion sees only what the wake-up's end causes.
        keyguard.calls.clear();

        // The keyguard's report ends the wake-up, and the only callback is wakingUp false.
        service.onFingerprintWakeUpFinished();
        idle();
        assertEquals(List.of("wakingUp false"), keyguard.calls);

        // A full wake, show and sleep cycle; the second match must wake the screen again, which
        // shows that the wake state was reset.
        service.onStartedWakingUp(0);
        service.onScreenTurnedOn();
        service.onKeyguardShown(true);
        goToSleep();
        fingerprint().authenticationSucceeds();
        idle();
        assertEquals(List.of("unlock 8", "wakingUp true", "updateDisplay",
                "collect_auth 1", "finger_auth 1", "unlock 4"), keyguard.calls);
    }

    @Test
    @Config(instrumentedPackages = "unlock.side.asleep")
    public void aSideSensorsMatchWhileAsleepUnlocksOnceTheScreenTurnsOn() throws Exception {
        lockedPhone("side");
        showKeyguard();
        goToSleep();

        fingerprint().authenticationSucceeds();
        idle();
        // The side sensor wakes exactly once but holds "unlock 4" back while the screen is still
        // off.
        assertEquals(1, keyguard.calls.stream().filter("wakingUp true"::equals).count());
        assertFalse(keyguard.calls.contains("unlock 4"));
        // Turning the screen on releases the held unlock, so it becomes the last call.
        service.onScreenTurningOn();
        idle();

        assertEquals("unlock 4", keyguard.calls.get(keyguard.calls.size() - 1));
    }

    @Test
    @Config(instrumentedPackages = "unlock.fail")
    public void aFailedMatchShowsTheFailureWithoutUnlocking() throws Exception {
        lockedPhone("rear");
        showKeyguard();
        keyguard.calls.clear();

        fingerprint().authenticationFails();
        idle();

        // A failure yields the auth reports with -1 and 2 and a toast entry, and no unlock call at
        // all.
        assertEquals(List.of("finger_auth -1", "collect_auth 2", "fail-toast 0"), keyguard.calls);
    }

    @Test
    @Config(instrumentedPackages = "unlock.lockout")
    public void aMatchWhileTheSensorIsLockedOutDoesNotUnlock() throws Exception {
        lockedPhone("side");
        showKeyguard();
        // Five failures in a row come before the match, and that match must then produce no unlock
        // call.
        for (int i = 0; i < 5; i++) {
            fingerprint().authenticationFails();
            idle();
        }

        fingerprint().authenticationSucceeds();
        idle();

        // The message shows the recorded calls if an unlock slips through.
        assertFalse(keyguard.calls.toString(), keyguard.calls.stream().anyMatch(call -> call.startsWith("unlock")));
    }

    @Test
    @Config(instrumentedPackages = "unlock.hidden")
    public void noFingerprintIsListenedForOnceTheKeyguardHides() throws Exception {
        lockedPhone("rear");
        showKeyguard();
        service.onKeyguardShown(false);
        idle();

        // Once the keyguard hides, nothing is listening for a fingerprint, so the shadow throws
        // because no authentication is pending.
        assertThrows(IllegalStateException.class, () -> fingerprint().authenticationSucceeds());
    }

    /**
     * A side sensor's touch in the partial AOD of a flip or foldable phone lights the panel at its AOD brightness
     * without unlocking, and the failed attempt puts the backlight back.
     */
    void aTouchInThePartialAodLightsThePanelUntilTheAttemptFails(String device) throws Exception {
        lockedPhone("side", device);
        // The AOD type is written before showKeyguard, so it is already in place when the keyguard
        // connects.
        Settings.Secure.putInt(RuntimeEnvironment.getApplication().getContentResolver(), "vivo_keyguard_aod_type", 2);
        showKeyguard();
        goToSleep();
        // Puts the display into the AOD state this scenario needs before the touch.
        RuntimeEnvironment.getApplication().getSystemService(FingerprintUiManager.class).dispatchDisplayState(true, 3, 0f, 2);
        idle();
        // Cleared so that only the calls caused by the touch and the failure remain.
        keyguard.calls.clear();

        // The fingerprint service reports the vendor's finger-down (1001) as help to the pending authentication.
        FingerprintManager.AuthenticationCallback authentication =
                ReflectionHelpers.getStaticField(ShadowFingerprintManager.class, "pendingCallback");
        // The pending callback is read by reflection because the shadow offers no method to
        // deliver help codes.
        authentication.onAuthenticationHelp(1001, "");
        idle();
        // The finger-down alone lights the panel with backlight type 1 at value 324 and sends no
        // unlock.
        assertEquals(List.of("backlight 1 324"), keyguard.calls);

        fingerprint().authenticationFails();
        idle();
        // The failure first puts the backlight back to 0, then reports the failed attempt, still
        // without unlocking.
        assertEquals(List.of("backlight 1 324", "backlight 1 0", "finger_auth -1", "collect_auth 2"), keyguard.calls);
    }

    @Test
    @Config(instrumentedPackages = "unlock.aod.flip")
    public void aTouchInTheFlipsPartialAodLightsThePanelUntilTheAttemptFails() throws Exception {
        // The same scenario runs on each device kind, each in its own sandbox.
        aTouchInThePartialAodLightsThePanelUntilTheAttemptFails("flip");
    }

    @Test
    @Config(instrumentedPackages = "unlock.aod.foldable")
    public void aTouchInTheFoldablesPartialAodLightsThePanelUntilTheAttemptFails() throws Exception {
        aTouchInThePartialAodLightsThePanelUntilTheAttemptFails("foldable");
    }
}
