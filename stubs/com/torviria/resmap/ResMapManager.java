package com.torviria.resmap;

import android.content.Context;

/**
 * Host stand-in for the vendor widget SDK's resource-map manager (it remaps resources per device
 * type and ROM version). A plain stand-in: the host has one device type, so the fitted context is
 * the context itself.
 */
public final class ResMapManager {
    public final Context context;

    private ResMapManager(Context context) {
        this.context = context;
    }

    public static ResMapManager byDeviceType(Context context) {
        return new ResMapManager(context);
    }

    public Context fitConfig(boolean fit) {
        return context;
    }
}
