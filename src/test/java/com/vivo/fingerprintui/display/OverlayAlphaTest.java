/*
 * Exercises the static alpha helpers of OverlayController and FingerprintOverlayController, and
 * the HBM node reader. Static flags are set per test and reset afterwards.
 */
package com.vivo.fingerprintui.display;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The overlay and icon alpha rules of the HBM overlay. */
@RunWith(RobolectricTestRunner.class)
public class OverlayAlphaTest {

    /**
     * lowAlphaMode and dimIcon are static, so a value left set would carry into the next test in
     * the same class loader.
     */
    @After
    public void resetFlags() {
        OverlayController.lowAlphaMode = false;
        OverlayController.dimIcon = false;
    }

    @Test
    public void iconAlphaAddsOverlayAlphaToBaseAndCapsAtOne() {
        OverlayController.lowAlphaMode = true;
        // In low-alpha mode, an overlay alpha of 0.5 gives an icon alpha of 0.5, and 1.5 is capped
        // at 1.0.
        assertEquals(0.5f, OverlayController.computeIconAlpha(0.5f), 1e-6f);
        assertEquals(1.0f, OverlayController.computeIconAlpha(1.5f), 1e-6f);
    }

    @Test
    public void hiddenOverlayGivesFullOrDimmedIcon() {
        // An overlay alpha of 0 counts as hidden and gives a fully opaque icon. With dimIcon set,
        // the icon gets 0.5, even for an alpha of -1.
        assertEquals(1.0f, OverlayController.computeIconAlpha(0.0f), 1e-6f);
        OverlayController.dimIcon = true;
        assertEquals(0.5f, OverlayController.computeIconAlpha(-1.0f), 1e-6f);
    }

    @Test
    public void darkBacklightGivesTransparentOverlayAndFullBrightnessNone() {
        // Zero or negative brightness and the maximum level all give alpha 0, while a quarter of
        // the maximum must land strictly between 0 and 1.
        assertEquals(0.0f, FingerprintOverlayController.alphaForBrightness(0), 1e-6f);
        assertEquals(0.0f, FingerprintOverlayController.alphaForBrightness(-1), 1e-6f);
        int max = AlphaLevelConfig.alphaConfig.levelCount;
        assertEquals(0.0f, FingerprintOverlayController.alphaForBrightness(max), 1e-6f);
        float mid = FingerprintOverlayController.alphaForBrightness(max / 4);
        assertEquals(true, mid > 0.0f && mid < 1.0f);
    }

    @Test
    public void missingHbmNodeReadsAsUnknown() {
        // The test environment has no HBM node, so the reader returns -1 rather than 0 or 1.
        assertEquals(-1, HbmState.readHbmState());
    }
}
