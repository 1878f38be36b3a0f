package com.vivo.fingerprintui.display;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import app.fingerprint.report.FingerprintAnalysisReporter;
import app.keyguard.bridge.Provider;

import com.vivo.fingerprintui.Dependency;
import com.vivo.fingerprintui.PhoneSystem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The overlay's visibility requests to SurfaceFlinger and their acknowledgements. */
@RunWith(RobolectricTestRunner.class)
public class OverlayStateTest {
    private OverlayController overlay;

    @Before
    public void setUp() {
        Dependency.instance = new Dependency();
        Dependency.instance.providers.put(FingerprintAnalysisReporter.class, (Provider) () -> null);
        overlay = new OverlayController(Looper.getMainLooper());
    }

    @Test
    public void changeRequestedWhileAnotherAwaitsItsAcknowledgementFollowsIt() {
        // A show was sent and SurfaceFlinger has not answered yet.
        overlay.overlayVisiblePending = 1;

        overlay.hideOverlay(0.5f, 3, false);
        assertEquals(1, overlay.overlayVisiblePending);

        overlay.onOverlayVisibleChanged(1);
        assertEquals(2, overlay.overlayVisiblePending);
        assertEquals(3, overlay.eyeRequest.eyeState);
    }

    @Test
    public void shooterShownByThePanelIsHandedToTheOverlayHandler() throws Exception {
        // The HBM request shows the shooter; the panel's driver reports it with a uevent.
        overlay.setHbmState(true, false);
        PhoneSystem.UEvents.await();

        assertTrue(overlay.handler.hasMessages(2));
    }
}
