/*
 * Supplies the contents of individual log-bundle entries as input streams, one capture per mode.
 * The modes are a JPEG screenshot of the default display, stack traces requested for this
 * process's pid, the kernel log, and captureLog with argument 2 or 3. Each get call captures fresh
 * data, logs size and cost through ReportHelper, adds the byte count to the AtomicLong held in
 * data, and returns EmptyInputStream.EMPTY when nothing was captured. As an IconCallback, execute
 * instead treats data as a destination path and copies the report directory there. The data field
 * must therefore hold an AtomicLong for get and a String for execute, or the cast fails.
 */
package app.fingerprint.report;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.display.DisplayManager;
import android.os.SharedMemory;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Size;
import android.view.Display;

import app.core.AppLog;
import app.core.IconCallback;
import org.apache.commons.compress.parallel.InputStreamSupplier;
import app.io.SharedMemoryInputStream;

import com.vivo.fingerprint.analysis.AnalysisManager;
import com.vivo.fingerprint.internal.util.InternalUtils;
import com.vivo.fingerprintui.util.CommonUtils;
import com.vivo.fingerprintui.util.DeviceUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicLong;

public final class LogSourceStream implements InputStreamSupplier, IconCallback {
    public final int mode;
    public final Context context;
    /**
     * For get, a running total of captured bytes shared across entries; for execute, the
     * destination directory path.
     */
    public final Serializable data;

    public LogSourceStream(Context context, Serializable serializable, int mode) {
        this.mode = mode;
        this.context = context;
        this.data = serializable;
    }

    @Override
    public InputStream get() {
        // Stays 0 unless a trace dump is found, so the mode 1 log line reports 0 bytes when
        // nothing was captured.
        long j = 0;
        switch (this.mode) {
            case 0:
                AtomicLong atomicLong = (AtomicLong) this.data;
                Context context = this.context;
                long elapsedRealtime = SystemClock.elapsedRealtime();
                String modelName = DeviceUtils.modelName;
                DisplayMetrics displayMetrics = new DisplayMetrics();
                // Real metrics give the full panel size, including system decorations, so the
                // capture covers the whole screen.
                Display display = context.getSystemService(DisplayManager.class).getDisplay(Display.DEFAULT_DISPLAY);
                // Fails with NullPointerException if there is no default display.
                Objects.requireNonNull(display);
                display.getRealMetrics(displayMetrics);
                Size size = new Size(displayMetrics.widthPixels, displayMetrics.heightPixels);
                int width = size.getWidth();
                int height = size.getHeight();
                byte[] snapshotCap;
                try {
                    Bitmap bitmap = InternalUtils.snapshotCap(0, 0, width, height);
                    if (bitmap != null) {
                        // The buffer starts at 64 KiB and grows as the JPEG is written at quality
                        // 90.
                        ByteArrayOutputStream outputStream = new ByteArrayOutputStream(65536);
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
                        snapshotCap = outputStream.toByteArray();
                        // The bitmap is recycled once its JPEG bytes have been copied out, which
                        // frees its pixel memory.
                        bitmap.recycle();
                    } else {
                        snapshotCap = null;
                    }
                } catch (NoSuchMethodError e) {
                    AppLog.error("LogCollector", "snapshot failed!", e);
                    snapshotCap = null;
                }
                // A null or empty result returns the shared empty stream without logging or
                // counting.
                if (snapshotCap == null || snapshotCap.length == 0) {
                    return EmptyInputStream.EMPTY;
                }
                ReportHelper.log("snapshot: %s cost %dms", CommonUtils.formatFileSize((long) snapshotCap.length), Long.valueOf(SystemClock.elapsedRealtime() - elapsedRealtime));
                // Bytes are counted only after a non-empty capture, so the total reflects what is
                // actually supplied.
                atomicLong.addAndGet((long) snapshotCap.length);
                return new ByteArrayInputStream(snapshotCap);
            case 1:
                AtomicLong atomicLong2 = (AtomicLong) this.data;
                Context context2 = this.context;
                long elapsedRealtime2 = SystemClock.elapsedRealtime();
                InputStream emptyInputStream = EmptyInputStream.EMPTY;
                SharedMemory dumpStackTracesAsSharedMemory = context2.getSystemService(AnalysisManager.class).dumpStackTracesAsSharedMemory(1, android.os.Process.myPid(), 2);
                // A null or zero-size dump leaves the empty stream in place and is logged as a
                // warning.
                if (dumpStackTracesAsSharedMemory == null || dumpStackTracesAsSharedMemory.getSize() <= 0) {
                    AppLog.warn("LogCollector", "no anr log!");
                } else {
                    j = dumpStackTracesAsSharedMemory.getSize();
                    atomicLong2.addAndGet(j);
                    // Reads directly from the shared memory region instead of copying it into a
                    // byte array.
                    emptyInputStream = new SharedMemoryInputStream(dumpStackTracesAsSharedMemory);
                }
                ReportHelper.log("anr backtrace: %s cost %dms", CommonUtils.formatFileSize(j), Long.valueOf(SystemClock.elapsedRealtime() - elapsedRealtime2));
                return emptyInputStream;
            case 2:
                AtomicLong atomicLong3 = (AtomicLong) this.data;
                Context context3 = this.context;
                long elapsedRealtime3 = SystemClock.elapsedRealtime();
                SharedMemory captureKernelLog = context3.getSystemService(AnalysisManager.class).captureKernelLog();
                if (captureKernelLog == null) {
                    AppLog.warn("LogCollector", "no kernel log!");
                    return EmptyInputStream.EMPTY;
                }
                // Unlike the other modes, this logs the size before the zero-size check, so an
                // empty kernel log is still reported.
                ReportHelper.log("kernel log: %s cost %dms", CommonUtils.formatFileSize(captureKernelLog.getSize()), Long.valueOf(SystemClock.elapsedRealtime() - elapsedRealtime3));
                if (captureKernelLog.getSize() <= 0) {
                    return EmptyInputStream.EMPTY;
                }
                atomicLong3.addAndGet(captureKernelLog.getSize());
                return new SharedMemoryInputStream(captureKernelLog);
            case 3:
                AtomicLong atomicLong4 = (AtomicLong) this.data;
                Context context4 = this.context;
                // Modes 3 and above time the capture with uptimeMillis, which excludes deep sleep,
                // instead of elapsedRealtime.
                long uptimeMillis = SystemClock.uptimeMillis();
                byte[] captureLog = context4.getSystemService(AnalysisManager.class).captureLog(2);
                Object[] objArr = new Object[2];
                // A null capture is logged as size 0 instead of failing.
                objArr[0] = CommonUtils.formatFileSize(captureLog != null ? (long) captureLog.length : 0);
                objArr[1] = Long.valueOf(SystemClock.uptimeMillis() - uptimeMillis);
                ReportHelper.log("fingerprintservice log: %s cost %dms", objArr);
                if (captureLog == null || captureLog.length <= 0) {
                    return EmptyInputStream.EMPTY;
                }
                atomicLong4.addAndGet((long) captureLog.length);
                return new ByteArrayInputStream(captureLog);
            // Any mode above 3 lands here.
            default:
                AtomicLong atomicLong5 = (AtomicLong) this.data;
                Context context5 = this.context;
                long uptimeMillis2 = SystemClock.uptimeMillis();
                byte[] captureLog2 = context5.getSystemService(AnalysisManager.class).captureLog(3);
                Object[] objArr2 = new Object[2];
                objArr2[0] = CommonUtils.formatFileSize(captureLog2 != null ? (long) captureLog2.length : 0);
                objArr2[1] = Long.valueOf(SystemClock.uptimeMillis() - uptimeMillis2);
                ReportHelper.log("framework service log: %s cost %dms", objArr2);
                if (captureLog2 == null || captureLog2.length <= 0) {
                    return EmptyInputStream.EMPTY;
                }
                atomicLong5.addAndGet((long) captureLog2.length);
                return new ByteArrayInputStream(captureLog2);
        }
    }

    @Override
    public void execute() {
        String str = (String) this.data;
        // A false result from copyDirectory is only logged; execute still returns normally.
        if (!BugreportCenter.copyDirectory(BugreportCenter.getReportDir(this.context), str, false)) {
            BugreportCenter.infoLog("export bugreport files exception");
        }
    }
}
