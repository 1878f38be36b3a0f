package com.vivo.fingerprint.internal.wrapper;

import android.content.Context;

/**
 * Host stand-in for the vendor ROM's display colour manager. A plain stand-in: it records the
 * colour mode it is told.
 */
public class ColorManagerWrapper {
    public final Context context;
    public int colorMode = -1;

    public ColorManagerWrapper(Context context) {
        this.context = context;
    }

    public void setColorMode(int mode) {
        colorMode = mode;
    }
}
