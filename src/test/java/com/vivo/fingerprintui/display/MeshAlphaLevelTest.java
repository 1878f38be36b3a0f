/*
 * Checks MeshAlphaLevel.interpolate, which maps a backlight level to an overlay alpha along a
 * curve of points spread over levelCount, and clamps outside that range.
 */
package com.vivo.fingerprintui.display;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The backlight-to-overlay curve. */
@RunWith(RobolectricTestRunner.class)
public class MeshAlphaLevelTest {

    @Test
    public void levelsBetweenPointsFollowTheLineAndEndsClamp() {
        MeshAlphaLevel level = new MeshAlphaLevel();
        level.levelCount = 100;
        float[] curve = {0.0f, 0.2f, 1.0f};
        // With 100 levels and three points, the points fall at levels 0, 50 and 100. Level 25 lies
        // halfway from 0.0 to 0.2, giving 0.1, and level 75 lies halfway from 0.2 to 1.0, giving
        // 0.6.
        assertEquals(0.1f, level.interpolate(curve, 25), 1e-6f);
        assertEquals(0.6f, level.interpolate(curve, 75), 1e-6f);
        // A level above the range takes the last point and one below it takes the first, rather
        // than extrapolating.
        assertEquals(1.0f, level.interpolate(curve, 4000), 1e-6f);
        assertEquals(0.0f, level.interpolate(curve, -1), 1e-6f);
    }
}
