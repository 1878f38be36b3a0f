/*
 * Runs one of three background jobs chosen by mode; mode 1 only schedules mode 2 and returns at
 * once, so the profile is written off the calling thread.
 */
package app.fingerprint.report;

import android.content.Context;

import androidx.profileinstaller.ProfileInstaller;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Mode 0 exports the zip. Mode 1 runs mode 2 on a new single-thread executor. Other modes write
 * the app's baseline profile.
 */
public final class LogExportTask implements Runnable {
    public final int mode;
    public final Context context;

    public LogExportTask(Context context, int mode) {
        this.mode = mode;
        this.context = context;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                ReportHelper.exportZip(this.context, "/data/bbklog/fingerprintui/fingerprint.zip", true, 3, true, "test", false);
                return;
            case 1:
                // The executor has no core threads and a zero keep-alive, so its single worker
                // ends once the queued task finishes.
                new ThreadPoolExecutor(0, 1, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue()).execute(new LogExportTask(this.context, 2));
                return;
            default:
                ProfileInstaller.writeProfile(this.context);
                return;
        }
    }
}
