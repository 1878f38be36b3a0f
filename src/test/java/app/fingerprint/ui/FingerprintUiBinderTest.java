/*
 * Connects a FingerprintUiServiceProxy directly to a FingerprintUiBinder whose presenter is a
 * Recorder. Each proxy call is written to a parcel and read back in process, so its arguments can
 * be compared with what the Recorder saw. setUp builds a fresh Recorder, binder and proxy before
 * each test. Touch queries and callback registration reach the presenter at once. startAuth only
 * arrives after the binder handler's looper is idled.
 */
package app.fingerprint.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.fingerprint.Fingerprint;
import android.os.Binder;
import android.os.IBinder;

import app.fingerprint.dialog.FingerprintListener;
import app.keyguard.bridge.FingerprintUiServiceProxy;
import app.keyguard.bridge.UnlockCallback;

import com.vivo.fingerprintui.FingerprintUiService;

import java.io.FileDescriptor;
import java.io.PrintWriter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The keyguard reaches the presenter through FingerprintUiService2: a proxy writes each call into a
 * parcel and FingerprintUiBinder.onTransact reads it back in the same order.
 */
@RunWith(RobolectricTestRunner.class)
public class FingerprintUiBinderTest {
    private Recorder presenter;
    private FingerprintUiBinder binder;
    private FingerprintUiServiceProxy proxy;

    @Before
    public void setUp() {
        presenter = new Recorder();
        binder = new FingerprintUiBinder(presenter, Robolectric.buildService(FingerprintUiService.class).get());
        proxy = new FingerprintUiServiceProxy();
        // With remote set to the local binder, each call goes through onTransact without real IPC.
        proxy.remote = binder;
    }

    @Test
    public void touchQueryIsAnsweredByThePresenter() throws Exception {
        presenter.consumeTouch = true;
        // The three ints arrive in the order they were sent, and consumeTouch's true comes back
        // through the reply as the return value.
        assertTrue(proxy.isAvailable(0, 540, 1800));
        assertArrayEquals(new int[] {0, 540, 1800}, presenter.touch);
    }

    @Test
    public void hideRequestHandsOnTheKeyguardsUnlockCallback() throws Exception {
        LocalUnlockCallback callback = new LocalUnlockCallback();
        // The registration reaches onAuthResult together with its owner and status.
        proxy.registerCallback("com.android.systemui", 2, true, false, callback);
        assertEquals("com.android.systemui", presenter.authOwner);
        assertEquals(2, presenter.authStatus);
        // assertSame holds because LocalUnlockCallback attaches itself as a local interface.
        // Reading it back gives the same object, not a proxy.
        assertSame(callback, presenter.authCallback);
    }

    @Test
    public void showRequestMapsItsFlagsOntoTheDialogRequest() throws Exception {
        // Besides type 1, id 500 and the three flags as sent, the presenter receives code 4, so
        // the binder sets the code itself rather than reading it from the call.
        proxy.startAuth("com.android.systemui", 1, true, false, true, 500L);
        shadowOf(binder.handler.getLooper()).idle();
        assertEquals("com.android.systemui", presenter.eventSource);
        assertArrayEquals(new Object[] {1, 4, 500L, true, false, true}, presenter.event);
    }

    /** An in-process unlock callback, found through queryLocalInterface. */
    static final class LocalUnlockCallback extends Binder implements UnlockCallback {
        LocalUnlockCallback() {
            // queryLocalInterface returns this object only when the descriptor it is asked for
            // equals this string. Any other binder gets a proxy, and assertSame would then fail.
            attachInterface(this, "com.vivo.fingerprintui.IUnlockCallback");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public void onUnlock(android.content.Intent intent) {}
    }

    /**
     * Implements FingerprintListener by storing the arguments of touch, auth and event calls in
     * its fields and ignoring all other calls. consumeTouch sets the answer to touch queries.
     * DisplayStateListenerTest uses it too.
     */
    static final class Recorder implements FingerprintListener {
        boolean consumeTouch;
        int[] touch;
        String authOwner;
        int authStatus;
        UnlockCallback authCallback;
        String eventSource;
        Object[] event;

        @Override
        public boolean onOverrideTouch(int x, int y, int action) {
            touch = new int[] {x, y, action};
            return consumeTouch;
        }

        @Override
        public void onAuthResult(String owner, int status, boolean hide, boolean fade, UnlockCallback callback) {
            authOwner = owner;
            authStatus = status;
            authCallback = callback;
        }

        @Override
        public void onEventReported(int type, int code, long id, String source, boolean a, boolean b, boolean c) {
            eventSource = source;
            // The array leaves out the source, which is stored in eventSource, and keeps the other
            // arguments in call order.
            event = new Object[] {type, code, id, a, b, c};
        }

        @Override public void onIconChanged(int reason) {}
        @Override public void onAnimationProgress(int state, float brightness, int level) {}
        @Override public void onFingerLifted() {}
        @Override public void onAnimationStep(int state, float brightness, int level) {}
        @Override public void onHighlightChanged(boolean enabled) {}
        @Override public void onFrameStep(int action, int x, int y) {}
        @Override public void setUiController(FingerprintUiDumper uiDumper) {}
        @Override public void onVisibleChanged(boolean visible) {}
        @Override public void onAcquired(int info, int vendorCode) {}
        @Override public void onFingerprintMatched(Fingerprint fingerprint, boolean success) {}
        @Override public void dump(FileDescriptor fd, PrintWriter writer, String[] args) {}
    }
}
