/*
 * Covers what the illuminating overlay loads and writes. A released bitmap source yields no
 * texture, and the eye request is written to a Parcel as state then alpha. The anti-fake shooter
 * window follows new bounds while it is shown, which is checked through a full optical start in
 * its own sandbox.
 */
package com.vivo.fingerprintui.display;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Parcel;

import app.fingerprint.dialog.FingerprintUiHbmController;

import com.vivo.fingerprintui.StartCommand;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/** What the illuminating overlay loads and what it writes to SurfaceFlinger. */
@RunWith(RobolectricTestRunner.class)
public class OverlayTextureSourceTest {

    @Test
    public void releasedBitmapSourceGivesNoTexture() {
        // The renderer only owns the source here; its name and index take no part in the check.
        FingerprintOverlayRenderer renderer = new FingerprintOverlayRenderer("UDShooterCyan", 0);
        BitmapTextureSource source = new BitmapTextureSource(renderer,
                Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        // After release, load returns null rather than the freed bitmap.
        source.release();
        assertNull(source.load());
    }

    @Test
    public void eyePayloadIsWrittenAsStateThenAlpha() {
        EyeUpdateRequest request = new EyeUpdateRequest();
        request.eyeState = 3;
        request.eyeAlpha = 0.25f;
        Parcel parcel = Parcel.obtain();
        // onParcelRead fills the parcel, writing the int state first and then the float alpha, so
        // a reader must take them in that order.
        request.onParcelRead(parcel);
        // The position is rewound to 0 so the reads start at the first written value.
        parcel.setDataPosition(0);
        assertEquals(3, parcel.readInt());
        assertEquals(0.25f, parcel.readFloat(), 0.0f);
        parcel.recycle();
    }

    @Test
    @LazyApplication(LazyLoad.ON)
    @Config(qualifiers = StartCommand.PHONE_SCREEN, instrumentedPackages = "overlay.antifake")
    public void antiFakeShooterGivenLargerBoundsWhileShownIsShownAtTheNewSize() {
        StartCommand started = StartCommand.start("optical", "phone");
        // The overlay controller is reached through the HBM presenter's illuminator helper, the
        // same presenter StartTest expects for optical sensors.
        FingerprintOverlayController shooters = (FingerprintOverlayController)
                ((FingerprintUiHbmController) started.uiService.uiController.presenter).illuminator.helper;
        // The shooter is shown first, so the anti-fake updates that follow happen while it is
        // visible.
        shooters.setShooterConfig(true, 255, false, false);
        // Both setters post their work to this handler's looper, so each call is followed by an
        // idle before anything is checked.
        shadowOf(shooters.handler.getLooper()).idle();
        Bitmap picture = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        // The bounds are left, top, right, bottom, so 445 to 635 is 190 pixels wide.
        shooters.setAntiFakeShooter(picture, 445, 1910, 635, 2100);
        shadowOf(shooters.handler.getLooper()).idle();

        shooters.setAntiFakeShooter(picture, 420, 1885, 660, 2125);
        shadowOf(shooters.handler.getLooper()).idle();

        assertEquals(240, ((WindowOverlay) shooters.antiFakeShooter).imageView.getLayoutParams().width);
    }
}
