/*
 * Plays one of two roles, chosen by the constructor. Built with a Context and an AtomicLong, it
 * supplies a text debug dump as an input stream. Built with a reporter and a parameter map, it
 * sends one analytics event under the tag. The source and extra fields are stored untyped and cast
 * back in get and execute, so each method works only on an instance made by its matching
 * constructor; otherwise the cast throws ClassCastException. get writes a device and app header
 * plus the dependency dump into a string, encodes it as UTF-8 and adds its length to the shared
 * counter. execute adds fields to the map, logs it, forwards it to the event proxy and records it
 * locally.
 */
package app.fingerprint.report;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import com.vivo.fingerprint.FingerprintHelper;
import com.vivo.fingerprintui.Dependency;
import com.vivo.fingerprintui.util.CommonUtils;
import com.vivo.fingerprintui.util.DeviceStateMonitor2;
import com.vivo.fingerprintui.util.DeviceUtils;
import com.vivo.fingerprintui.util.LogUtil;
import com.vivo.vcode.transbaseproxy.EventTransferProxy;

import app.core.AppLog;
import app.core.FileIoUtils;
import app.core.IconCallback;

import org.apache.commons.compress.parallel.InputStreamSupplier;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class DebugDumpSource implements IconCallback, InputStreamSupplier {
    public final String tag;
    public final Object source;
    /**
     * Holds either the AtomicLong byte total or the HashMap of event parameters, depending on the
     * constructor.
     */
    public final Serializable extra;

    public DebugDumpSource(Context source, String tag, AtomicLong extra) {
        this.source = source;
        this.tag = tag;
        this.extra = extra;
    }

    public DebugDumpSource(FingerprintAnalysisReporter source, HashMap extra, String tag) {
        this.source = source;
        this.extra = extra;
        this.tag = tag;
    }

    public InputStream get() {
        Context context = (Context)this.source;
        AtomicLong totalBytes = (AtomicLong)this.extra;
        long start = SystemClock.uptimeMillis();
        StringWriter buffer = new StringWriter();
        PrintWriter writer = new PrintWriter(buffer);
        if (!TextUtils.isEmpty(this.tag)) {
            writer.println(this.tag);
        }

        writer.println("timestamp  : " + FileIoUtils.formatCurrentTime());
        writer.println("boot time  : " + CommonUtils.formatDuration(SystemClock.elapsedRealtime()));
        writer.println("product    : " + DeviceUtils.bbkVersion);
        writer.println("platform   : " + DeviceUtils.productPlatform);

        PackageInfo packageInfo;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // If the app's own package info cannot be found, the whole dump is aborted with an
            // unchecked exception instead of returning an empty stream.
            throw new IllegalStateException("getPackageInfo failed");
        }

        String packageName = packageInfo.packageName;
        String versionName = packageInfo.versionName;
        int sdkInt = Build.VERSION.SDK_INT;
        // Builds one line from package name and version, brand, device, model and build id, and
        // SDK level, release and incremental, joined by slashes and semicolons.
        writer.println("user agents: ".concat(packageName + "/" + versionName + "; " + Build.BRAND + "/" + Build.DEVICE + "/"
                + Build.MODEL + "/" + Build.ID + "; " + sdkInt + "/" + Build.VERSION.RELEASE + "/" + Build.VERSION.INCREMENTAL));
        writer.println("sensor     : " + FingerprintHelper.getFullModuleName(context));
        writer.println("root       : " + DeviceUtils.isAdbRoot());
        writer.println("app version: ".concat(LogUtil.getAppVersion(context)));
        writer.println();
        writer.println("----------------dump-----------------");
        Dependency.dump(null, writer, null);
        // Counts the file descriptors open in this process by listing /proc/self/fd.
        File[] fds = (new File("/proc/self/fd")).listFiles();
        writer.println("fds: " + fds.length);
        // Closing flushes the PrintWriter into the StringWriter. Reading the buffer before this
        // could miss buffered text.
        writer.close();
        byte[] bytes = buffer.getBuffer().toString().getBytes(StandardCharsets.UTF_8);
        int size;
        if (bytes != null) {
            size = bytes.length;
        } else {
            size = 0;
        }

        String formattedSize = CommonUtils.formatFileSize((long)size);
        // Time spent building the dump, measured on the uptime clock started at the top of the
        // method.
        long cost = SystemClock.uptimeMillis() - start;
        ReportHelper.log("info: %s cost %dms", formattedSize, cost);
        if (bytes != null) {
            long length = (long)bytes.length;
            if (length > 0L) {
                // Only a non-empty dump is added to the shared total. An empty dump returns the
                // shared empty stream and leaves the counter unchanged.
                totalBytes.addAndGet(length);
                return new ByteArrayInputStream(bytes);
            }
        }

        return EmptyInputStream.EMPTY;
    }

    public final void execute() {
        FingerprintAnalysisReporter reporter = (FingerprintAnalysisReporter)this.source;
        HashMap params = (HashMap)this.extra;

        long timestamp;
        try {
            // The timestamp is taken before the map is filled, and it is the time sent with the
            // event.
            timestamp = System.currentTimeMillis();
            params.put("fp_type", reporter.sensorTag);

            // Compares against the literal text "null", so sensor_type is left out when the
            // reporter's sensor type holds that string.
            if (!FingerprintAnalysisReporter.sensorType.equals("null")) {
                params.put("sensor_type", FingerprintAnalysisReporter.sensorType);
            }

            DeviceStateMonitor2 deviceState = reporter.deviceState;
            // display_id is "1" in the group B state and "0" otherwise. It is added only on
            // foldable or flip devices that have a device state.
            if (deviceState != null && (DeviceUtils.isFoldable || DeviceUtils.isFlip)) {
                boolean groupB = deviceState.isGroupBState();
                String displayId = "0";
                if (groupB) {
                    displayId = "1";
                }

                params.put("display_id", displayId);
            }
        } catch (Exception e) {
            // Any failure while filling the map stops here, so nothing is logged or sent.
            AppLog.error("FingerprintAnalysis", "insert data failed.");
            return;
        }

        String label = this.tag;

        try {
            // The map contents are logged only in debug mode or when the label is one of the
            // report codes.
            if (FingerprintAnalysisReporter.debugEnabled || FingerprintAnalysisReporter.reportCodes.contains(label)) {
                FingerprintAnalysisReporter.logInfo("label: " + label + " params:" + params);
            }
        } catch (Exception e) {
            AppLog.error("FingerprintAnalysis", "insert data failed.");
            return;
        }

        try {
            // Each remaining step has its own catch and returns on failure, so recordReport runs
            // only after the event reached the proxy without an exception.
            EventTransferProxy.singleEvent("1073", label, timestamp, 0L, params);
        } catch (Exception e) {
            AppLog.error("FingerprintAnalysis", "insert data failed.");
            return;
        }

        try {
            // Records the same map instance passed to the constructor, including the keys added
            // above.
            FingerprintAnalysisReporter.recordReport(label, params);
        } catch (Exception e) {
            AppLog.error("FingerprintAnalysis", "insert data failed.");
        }
    }
}
