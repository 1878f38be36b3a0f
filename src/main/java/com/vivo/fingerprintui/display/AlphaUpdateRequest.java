/*
 * Writes an overlay alpha and then its icon alpha as two floats into a transaction parcel; with
 * test commands enabled it also records the alpha on the static test controller.
 */
package com.vivo.fingerprintui.display;

import android.os.Parcel;

import com.vivo.fingerprintui.util.FeatureFlags;

public final class AlphaUpdateRequest extends RenderRequest {
    public float alpha;
    public float iconAlpha;

    @Override
    public final void onParcelRead(final Parcel dest) {
        OverlayController.logDebug("UpdateAlpha, write(%f, %f)", alpha, iconAlpha);
        dest.writeFloat(alpha);
        dest.writeFloat(iconAlpha);
        if (FeatureFlags.testCommandsEnabled) {
            OverlayController.extraController.overlayAlpha = alpha;
        }
    }
}
