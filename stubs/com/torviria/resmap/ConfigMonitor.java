package com.torviria.resmap;

import android.app.Dialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Host stand-in for the vendor widget SDK's configuration monitor (it re-themes open dialogs when
 * the configuration changes). A plain stand-in: it keeps the dialogs it is told about.
 */
public final class ConfigMonitor {
    private static final ConfigMonitor instance = new ConfigMonitor();

    public final List<WeakReference<Dialog>> dialogs = new ArrayList<>();

    public static ConfigMonitor get() {
        return instance;
    }

    public synchronized void onDialogCreate(Dialog dialog) {
        dialogs.add(new WeakReference<>(dialog));
    }
}
