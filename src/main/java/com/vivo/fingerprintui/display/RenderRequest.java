package com.vivo.fingerprintui.display;

import android.os.Parcel;

/**
 * A payload that OverlayController writes into a SurfaceFlinger transaction after argc.
 */
public abstract class RenderRequest {
    /**
     * Writes this payload to the transaction parcel.
     */
    public abstract void onParcelRead(Parcel dest);
}
