/*
 * On a frame callback, schedules a LogExportTask on the main looper after a randomized delay.
 */
package app.icon;

import app.fingerprint.report.LogExportTask;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Choreographer;

import androidx.profileinstaller.ProfileInstallerInitializer;

import java.util.Random;

public final class FrameDelayCallback implements Choreographer.FrameCallback {
    public final Context context;

    public FrameDelayCallback(ProfileInstallerInitializer ignored, Context context) {
        this.context = context;
    }

    @Override
    public final void doFrame(long frameTimeNanos) {
        Handler handler = Handler.createAsync(Looper.getMainLooper());
        // max(1000, 1) is 1000, so the jitter is 0 to 999 and the task runs 5000 to 5999 ms later.
        // createAsync lets its messages pass synchronization barriers.
        int jitter = new Random().nextInt(Math.max(1000, 1));
        handler.postDelayed(new LogExportTask(context, 1), 5000 + jitter);
    }
}
