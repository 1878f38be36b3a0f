package com.torviria.resmap.bridge;

import android.content.Context;
import android.content.ContextWrapper;

/**
 * Host stand-in for the vendor widget SDK's resource-remapping context. A plain stand-in: it hands
 * the wrapped context's resources on unchanged.
 */
public class ContextBridge extends ContextWrapper {
    public ContextBridge(Context base) {
        super(base);
    }
}
