package com.vivo.fingerprintui.display;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The refresh-rate lock taken while HBM closes, when the refresh-rate service is absent. */
@RunWith(RobolectricTestRunner.class)
public class RefreshRateControllerTest {

    @Test
    public void withoutTheServiceNoLockIsTakenAndTheRateReadsZero() {
        assertEquals(-1L, RefreshRateController.acquireRefreshRate(120, 0));
        assertEquals(0.0f, RefreshRateController.getCurrentRefreshRate(), 0.0f);
    }
}
