package app.fingerprint.report;

import android.content.Context;
import android.os.SystemClock;

import app.core.AppLog;
import app.resources.CallbackAdapter;
import app.widget.ChildViewManager;
import com.vivo.fingerprintui.util.CommonUtils;
import com.vivo.fingerprintui.util.LogUtil;

import org.apache.commons.compress.archivers.zip.ParallelScatterZipCreator;
import org.apache.commons.compress.archivers.zip.ZipArchiveOutputStream;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Builds the bug report zip. Every source is an entry that is read and compressed in parallel:
 * the text dump, the app log, the fingerprint service and framework logs, and on request the
 * screenshot, the ANR traces and kernel log (dump level 3 and up) and the files of the log
 * directory.
 */
public final class ReportHelper {

    /** Writes the report to path and returns path, or null when nothing could be written. */
    public static String generate(Context context, String path, boolean includeLogs, int dumpLevel,
            boolean snapshot, String tag, boolean fullDump) {
        return exportZip(context, path, includeLogs, dumpLevel, snapshot, tag, fullDump) ? path : null;
    }

    /**
     * fullDump compresses in memory (performance mode); otherwise entries are staged in
     * "parallelscatter" files in the cache directory, which the report cleanup removes.
     */
    public static boolean exportZip(Context context, String path, boolean includeLogs, int dumpLevel,
            boolean snapshot, String tag, boolean fullDump) {
        long start = SystemClock.uptimeMillis();
        AtomicLong total = new AtomicLong();
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            AppLog.warn("ReportHelper", "can't create %s", parent);
            return false;
        }
        try (ZipArchiveOutputStream out = new ZipArchiveOutputStream(file)) {
            ChildViewManager zip = new ChildViewManager(out, fullDump ? null : context.getCacheDir().toPath());
            zip.addArchiveEntry("info.txt", new DebugDumpSource(context, tag, total));
            zip.addArchiveEntry("fingerprintui.log", new CallbackAdapter(total));
            zip.addArchiveEntry("fingerprintservice.log", new LogSourceStream(context, total, 3));
            zip.addArchiveEntry("framework.log", new LogSourceStream(context, total, 4));
            if (snapshot) {
                zip.addArchiveEntry("snapshot.jpg", new LogSourceStream(context, total, 0));
            }
            if (dumpLevel >= 3) {
                zip.addArchiveEntry("anr.txt", new LogSourceStream(context, total, 1));
                zip.addArchiveEntry("kernel.log", new LogSourceStream(context, total, 2));
            }
            if (includeLogs) {
                File[] logs = new File(LogUtil.getDirPath(context, "log", LogUtil.isLogEnabled())).listFiles();
                if (logs != null) {
                    for (File log : logs) {
                        if (log.isFile()) {
                            zip.addArchiveEntry("log/" + log.getName(), new ByteArraySupplier(Files.readAllBytes(log.toPath()), 0));
                        }
                    }
                }
            }
            ((ParallelScatterZipCreator) zip.host).writeTo(out);
        } catch (IOException | ExecutionException | RuntimeException e) {
            AppLog.warnWithTrace("ReportHelper", "export " + path + " failed", e);
            file.delete();
            return false;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            file.delete();
            return false;
        }
        log("%s: %s of %s in %dms", path, CommonUtils.formatFileSize(file.length()),
                CommonUtils.formatFileSize(total.get()), SystemClock.uptimeMillis() - start);
        return true;
    }

    public static void log(String format, Object... args) {
        AppLog.debug("ReportHelper", format, args);
    }
}
