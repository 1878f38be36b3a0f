/*
 * Sets the process-wide binder proxy count watermarks through BinderInternal.
 */
package com.vivo.fingerprintui.util;

import com.android.internal.os.BinderInternal;

public abstract class BinderProxyWatermarks {
    public static void setBinderProxyWatermarks() {
        BinderInternal.nSetBinderProxyCountWatermarks(1000, 900, 950);
    }
}
