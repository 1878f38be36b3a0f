/*
 * Writes an eye state as an int and then an eye alpha as a float into a transaction parcel,
 * logging both at verbose level.
 */
package com.vivo.fingerprintui.display;

import android.os.Parcel;

import app.core.AppLog;

public final class EyeUpdateRequest extends RenderRequest {
    public int eyeState;
    public float eyeAlpha;

    @Override
    public final void onParcelRead(final Parcel dest) {
        AppLog.verbose("FingerprintView", "UpdateEye, write(%d, %f)", eyeState, eyeAlpha);
        dest.writeInt(eyeState);
        dest.writeFloat(eyeAlpha);
    }
}
