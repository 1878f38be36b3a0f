/*
 * Watches one directory and, on each event in the mask, logs the event in hex and gives a
 * GuardedTaskRunner to the settings activity's main executor.
 */
package com.vivo.fingerprintui;

import app.core.AppLog;

import app.fingerprint.tasks.GuardedTaskRunner;

import android.os.FileObserver;

import java.io.File;
import java.util.concurrent.Executor;

public final class ReportFileObserver extends FileObserver {

    public final SettingsActivity.SettingsFragment fragment;

    public ReportFileObserver(SettingsActivity.SettingsFragment fragment, File file) {
        super(file, 800);
        this.fragment = fragment;
    }

    @Override
    public final void onEvent(int event, String path) {
        AppLog.verbose("SettingsActivity", "event:0x" + Integer.toHexString(event));
        SettingsActivity activity = (SettingsActivity) fragment.getActivity();
        // onEvent runs on the observer's own thread, hence the hop to the main thread.
        Executor executor = activity.getMainExecutor();
        Runnable task = new GuardedTaskRunner(3, this);
        executor.execute(task);
    }
}
