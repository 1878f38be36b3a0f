/*
 * Drives DisplayStateListener into a FingerprintUiBinder built over the recording presenter of
 * FingerprintUiBinderTest and a Robolectric service. The two tests differ only in whether
 * setListener comes before or after onDisplayStateChangeFinished, and they compare which Callback
 * method receives the state.
 */
package app.fingerprint.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.IBinder;

import app.keyguard.bridge.FingerprintUiCallback;

import com.vivo.fingerprintui.FingerprintUiService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A display state that arrives before the keyguard has registered its callback is kept, and handed
 * to the callback once when it registers.
 */
@RunWith(RobolectricTestRunner.class)
public class DisplayStateListenerTest {

    @Test
    public void stateSeenBeforeRegistrationIsReplayedOnce() throws Exception {
        FingerprintUiBinder binder = new FingerprintUiBinder(new FingerprintUiBinderTest.Recorder(),
                Robolectric.buildService(FingerprintUiService.class).get());
        // With no listener registered, the state of display 1, value 0.25 and flag 3 is held by
        // the binder.
        new DisplayStateListener(0, binder).onDisplayStateChangeFinished(1, 0.25f, 3);

        Callback callback = new Callback();
        binder.setListener(callback);
        // The held state reaches the callback through onAlphaChanged.
        assertArrayEquals(new Object[] {1, 0.25f, 3}, callback.alpha);

        // Registering the same callback a second time must not deliver the state again, so the
        // binder drops it after the first delivery.
        callback.alpha = null;
        binder.setListener(callback);
        assertNull(callback.alpha);
    }

    @Test
    public void stateSeenAfterRegistrationGoesStraightToTheCallback() throws Exception {
        FingerprintUiBinder binder = new FingerprintUiBinder(new FingerprintUiBinderTest.Recorder(),
                Robolectric.buildService(FingerprintUiService.class).get());
        Callback callback = new Callback();
        binder.setListener(callback);
        new DisplayStateListener(0, binder).onDisplayStateChangeFinished(2, 0.5f, 1);
        // A state that arrives while a listener is registered goes to onBrightnessChanged, not
        // onAlphaChanged, and leaves callbackPending false, so only a held state comes through as
        // alpha.
        assertArrayEquals(new Object[] {2, 0.5f, 1}, callback.brightness);
        assertNull(callback.alpha);
        assertEquals(false, binder.callbackPending);
    }

    /**
     * Records the arguments of the last onAlphaChanged and onBrightnessChanged calls as display,
     * value and fromUser arrays, and ignores every other call. The binder is given this object
     * directly, and asBinder returns null.
     */
    static final class Callback implements FingerprintUiCallback {
        Object[] alpha;
        Object[] brightness;

        @Override public void onShow() {}
        @Override public void onDismiss() {}
        @Override public void onHide() {}
        @Override public void onRefresh() {}
        @Override public void onLcmBrightness(int display, float value, int fromUser) {}

        @Override
        public void onBrightnessChanged(int display, float value, int fromUser) {
            brightness = new Object[] {display, value, fromUser};
        }

        @Override
        public void onAlphaChanged(int display, float value, int fromUser) {
            alpha = new Object[] {display, value, fromUser};
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
