/*
 * Exercises SystemUtils helpers under Robolectric: colour blending, the texture path check, blank
 * string detection and dp to pixel conversion at a fixed density.
 */
package app.density;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class SystemUtilsTest {

    @Test
    public void colorsBlendInLinearLight() {
        int black = 0xFF000000;
        int white = 0xFFFFFFFF;
        assertEquals(black, SystemUtils.blendColors(black, 0f, white));
        assertEquals(white, SystemUtils.blendColors(black, 1f, white));
        // Half way in linear light is 188 per channel in sRGB, not 128.
        assertEquals(0xFFBCBCBC, SystemUtils.blendColors(black, 0.5f, white));
    }

    @Test
    public void onlyALowerCaseKtxExtensionIsATexture() {
        assertTrue(SystemUtils.isKtxPath("frames/a.ktx"));
        // The extension match is case sensitive, so an upper-case KTX path is not a texture, and a
        // path with no extension is not one either.
        assertFalse(SystemUtils.isKtxPath("frames/a.KTX"));
        assertFalse(SystemUtils.isKtxPath("frames/a"));
        // The literal text "null" counts as blank, but the same text with a leading space does
        // not, so the input is not trimmed before the check.
        assertTrue(SystemUtils.isBlank("null"));
        assertFalse(SystemUtils.isBlank(" null"));
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void wholeDpGiveWholePixels() {
        // The xhdpi qualifier fixes the density scale at 2.0, so 1 dp comes out as exactly 2 px.
        assertEquals(2, SystemUtils.dpToPx(1));
    }
}
