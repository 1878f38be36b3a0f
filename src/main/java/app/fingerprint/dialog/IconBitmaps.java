/*
 * Holds the two icon bitmaps that IconState.getBitmap chooses between, plus readiness and scale.
 */
package app.fingerprint.dialog;

import android.graphics.Bitmap;

public final class IconBitmaps {
    public Bitmap normalBitmap;
    public Bitmap altBitmap;
    public boolean useAlt;
    public boolean ready;
    public float scale;
}
