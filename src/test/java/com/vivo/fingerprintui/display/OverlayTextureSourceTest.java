package com.vivo.fingerprintui.display;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** What the illuminating overlay loads and what it writes to SurfaceFlinger. */
@RunWith(RobolectricTestRunner.class)
public class OverlayTextureSourceTest {

    @Test
    public void releasedBitmapSourceGivesNoTexture() {
        FingerprintOverlayRenderer renderer = new FingerprintOverlayRenderer("UDShooterCyan", 0);
        BitmapTextureSource source = new BitmapTextureSource(renderer,
                Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        source.release();
        assertNull(source.load());
    }

    @Test
    public void eyePayloadIsWrittenAsStateThenAlpha() {
        EyeUpdateRequest request = new EyeUpdateRequest();
        request.eyeState = 3;
        request.eyeAlpha = 0.25f;
        Parcel parcel = Parcel.obtain();
        request.onParcelRead(parcel);
        parcel.setDataPosition(0);
        assertEquals(3, parcel.readInt());
        assertEquals(0.25f, parcel.readFloat(), 0.0f);
        parcel.recycle();
    }
}
