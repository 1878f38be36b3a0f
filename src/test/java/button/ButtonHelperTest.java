/*
 * Checks which entry of a 13-colour system palette ButtonHelper picks for an opaque fill, both
 * directly and through DelegatingAdapter's day-mode palette path.
 */
package button;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;

import app.color.DelegatingAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A button's colours taken from the system palette. */
@RunWith(RobolectricTestRunner.class)
public class ButtonHelperTest {

    private static int[] palette() {
        // Entry i is rgb(i, 2i, 3i), so each index gives a distinct colour and picking the wrong
        // one fails the equality.
        int[] colors = new int[13];
        for (int i = 0; i < colors.length; i++) {
            colors[i] = Color.rgb(i, 2 * i, 3 * i);
        }
        return colors;
    }

    @Test
    public void opaqueFillResolvesToPaletteEntry2() {
        ButtonHelper helper = new ButtonHelper();
        helper.context = RuntimeEnvironment.getApplication();
        int[] colors = palette();

        // An opaque red fill resolves to palette entry 2.
        assertEquals(colors[2], helper.resolveFillColor(colors, Color.RED));
    }

    @Test
    public void dayThemeGivesAnOpaqueButtonPaletteEntry2() {
        ButtonHelper helper = new ButtonHelper();
        helper.context = RuntimeEnvironment.getApplication();
        helper.baseColor = Color.RED;
        helper.normalColor = Color.RED;
        helper.textColor = Color.WHITE;
        int[] colors = palette();

        // With base and normal colours set to opaque red, the day-mode update sets both
        // normalColor and strokeColor to entry 2.
        new DelegatingAdapter(helper).setSystemColorByDayModeRom14(colors);

        assertEquals(colors[2], helper.normalColor);
        assertEquals(colors[2], helper.strokeColor);
    }
}
