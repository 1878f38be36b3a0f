package com.torviria.resmap.attr;

import android.view.View;

/**
 * Host stand-in for the vendor widget SDK's per-view attribute record (what the SDK re-applies to a
 * view on configuration changes). A plain stand-in: it keeps the settings it is told.
 */
public class BaseViewAttr {
    public final View view;
    public int paddingActiveMode = 1;

    public BaseViewAttr(View view) {
        this.view = view;
    }

    public void setPaddingActiveMode(int mode) {
        paddingActiveMode = mode;
    }
}
