/*
 * Builds a small Dependency graph whose background looper is the main looper, so work that
 * FingerprintHal posts runs whenever the test idles main. Once touch is enabled, the
 * TouchHalService recorder holds halImpl as its callback. destroy clears that callback.
 * scheduleRecheck followed by 500 ms of idle must re-register the same halImpl object without
 * counting a restart. A touch dispatched afterwards must then reach statusTracker unchanged.
 */
package com.vivo.fingerprintui.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.monitor.IxtaBexBridge;
import com.vivo.fingerprintui.Dependency;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import touchhal.TouchEvent;
import touchhal.TouchHalService;

/** The HAL bridge (HIDL variant, on a device that declares no AIDL fingerprint HAL). */
@RunWith(RobolectricTestRunner.class)
public class HalReconnectTest {

    @Test
    public void aHalThatRegistersAgainIsReconnectedWithItsTouchCallback() throws Exception {
        Dependency dependency = new Dependency();
        // Mapping the background looper to main lets the test thread drive all posted HAL work
        // with shadowOf(main).
        dependency.instances.put(Dependency.bgLooper, Looper.getMainLooper());
        dependency.instances.put(IxtaBexBridge.class, new IxtaBexBridge());
        Dependency.instance = dependency;
        FingerprintHal hal = new FingerprintHal();
        // The tracker copies type, x and y in that order, which is the order the final
        // assertArrayEquals expects.
        int[] touch = new int[3];
        hal.statusTracker = (type, x, y) -> {
            touch[0] = type;
            touch[1] = x;
            touch[2] = y;
        };
        // Drains the start-up work posted while the HAL was built, before touch is enabled.
        shadowOf(Looper.getMainLooper()).idle();
        hal.halImpl.setTouchEnabled(true);
        // The cast assumes getService returns the recording implementation in this setup, which
        // exposes its current callback for the checks.
        TouchHalService.Recorder touchHal = (TouchHalService.Recorder) TouchHalService.getService();
        assertSame(hal.halImpl, touchHal.callback);

        // The HAL goes away, then registers again.
        ((HalBabun.HalHidl) hal.halImpl).destroy();
        assertNull(touchHal.callback);
        FingerprintHal.scheduleRecheck(hal);
        // idleFor advances the clock as well as running tasks, so rechecks delayed by up to 500 ms
        // run here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        assertSame(hal.halImpl, touchHal.callback);
        // A count of 0 shows the reconnect went through re-registration and not through a restart.
        assertEquals(0, hal.restartCount);
        TouchEvent event = new TouchEvent();
        event.type = 1;
        event.x = 10;
        event.y = 20;
        touchHal.dispatchTouch(0L, event);
        // The values 1, 10 and 20 must come through the re-registered callback unchanged.
        assertArrayEquals(new int[] {1, 10, 20}, touch);
    }
}
