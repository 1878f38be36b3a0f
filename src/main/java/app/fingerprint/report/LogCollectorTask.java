/*
 * Copies fingerprint log files into the app's log directory, as one of two jobs chosen by the task
 * type. The application context is read from the owning receiver's target. Type 0 copies the two
 * vendor fingerprint log files under their fixed names. Any other type copies the key_data and
 * enrol_data files out of the log subdirectory. Nothing is copied when the destination directory
 * does not exist, and copy failures are logged rather than thrown.
 */
package app.fingerprint.report;

import android.content.Context;
import android.system.ErrnoException;

import app.core.AppLog;
import app.core.FileIoUtils;
import app.core.IconCallback;
import com.vivo.fingerprintui.util.LogUtil;

import java.io.File;
import java.io.IOException;

public final class LogCollectorTask implements IconCallback {
    public final int taskType;
    public final DispatchingReceiver owner;

    public LogCollectorTask(DispatchingReceiver owner, int taskType) {
        this.taskType = taskType;
        this.owner = owner;
    }

    @Override
    public final void execute() {
        switch (taskType) {
            case 0:
                // The cast assumes owner.target is a BugreportCenter; any other target type throws
                // ClassCastException.
                Context context = ((BugreportCenter) owner.target).appContext;
                // One try covers both copies, so an exception on the first file skips the second.
                try {
                    File dir = new File(LogUtil.getDirPath(context, null, true));
                    if (dir.exists()) {
                        File file1 = new File("/data/vendor/fingerprint/fingerprint_log.txt");
                        File file2 = new File("/data/vendor/fingerprint/fingerprint_log_2.txt");
                        if (file1.exists()) {
                            FileIoUtils.copyFile(file1, dir, "fingerprint_log.txt");
                        }
                        if (file2.exists()) {
                            FileIoUtils.copyFile(file2, dir, "fingerprint_log_2.txt");
                        }
                    }
                } catch (ErrnoException | IOException e) {
                    AppLog.warnWithTrace("LogCollector", "copyFile error : ", e);
                }
                break;
            default:
                final Context ctx = ((BugreportCenter) owner.target).appContext;
                final File dir = new File(LogUtil.getDirPath(ctx, null, true));
                if (dir.exists()) {
                    final File dir2 = new File(LogUtil.getDirPath(ctx, "log", false));
                    if (dir2.exists()) {
                        // listFiles returns null on an I/O error or when the path is not a
                        // directory, hence the null check.
                        final File[] files = dir2.listFiles();
                        if (files != null) {
                            for (File f : files) {
                                if (f.getName().startsWith("key_data") || f.getName().startsWith("enrol_data")) {
                                    // Each file has its own try, so one failed copy does not stop
                                    // the rest of the loop.
                                    try {
                                        FileIoUtils.copyFile(f, dir, f.getName());
                                    } catch (ErrnoException | IOException e) {
                                        AppLog.warnWithTrace("LogCollector", "copy key data File error : ", e);
                                    }
                                }
                            }
                        }
                    }
                }
                break;
        }
    }
}
