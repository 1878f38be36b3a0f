/*
 * Checks two helpers of FingerprintIconSidecar: zoomDrawable, which resizes a bitmap drawable to
 * an exact size, and getScreenRealResName, which picks a half-circle resource name from the
 * finger_quick_start_style system setting.
 */
package app.fingerprint;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FingerprintIconSidecarTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void zoomDrawableScalesToTheRequestedSizeWithoutKeepingTheRatio() {
        // Scaling a 96 by 48 source to 120 by 120 stretches x by 1.25 and y by 2.5, so the aspect
        // ratio is not kept.
        BitmapDrawable drawable = new BitmapDrawable(context.getResources(),
                Bitmap.createBitmap(96, 48, Bitmap.Config.ARGB_8888));
        Bitmap zoomed = FingerprintIconSidecar.zoomDrawable(drawable, 120, 120);
        assertEquals(120, zoomed.getWidth());
        assertEquals(120, zoomed.getHeight());
    }

    @Test
    public void halfCircleSideFollowsTheQuickStartStyle() {
        FingerprintIconSidecar sidecar = new FingerprintIconSidecar(context);
        // Style 2 gives the left half circle and style 3 the right one, and the passed name "x"
        // appears in neither result, so for these styles the setting alone decides the name.
        Settings.System.putInt(context.getContentResolver(), "finger_quick_start_style", 2);
        assertEquals("ic_fingerprint_icon_screen_off_half_circle_left", sidecar.getScreenRealResName("x"));
        Settings.System.putInt(context.getContentResolver(), "finger_quick_start_style", 3);
        assertEquals("ic_fingerprint_icon_screen_off_half_circle_right", sidecar.getScreenRealResName("x"));
    }
}
