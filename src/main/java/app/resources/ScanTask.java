/*
 * Walks every entry of a package zip on a job thread, reporting each file entry to a ScanListener
 * and then reporting the outcome once. When a filter is set, entries ending in "fly" are decoded
 * into pooled buffers. Each buffer is released right after the listener returns, so the listener
 * must copy any bytes it keeps. The job's cancelled flag is checked before each entry.
 */
package app.resources;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import app.common.ConfigCallback;
import app.fingerprint.util.FingerprintUtils;
import app.core.AppLog;
import app.core.ByteArrayPool;
import app.core.FileIoUtils;
import app.core.JobContext;

public final class ScanTask extends FingerprintUtils {
    public CallbackAdapter filter;
    public ScanListener listener;
    public String packagePath;

    @Override
    public final void onRelease() {
        this.listener = null;
        this.packagePath = null;
    }

    @Override
    public final void dispatch(JobContext jobContext) {
        ZipFile zipFile = null;
        // A missing listener is only logged; the zip is still walked.
        if (this.listener == null) {
            ResourceLoader.logError("no scan listener", new Object[0]);
        }
        // 0: finished, 1: cancelled, -1: failed
        int reason = 0;
        try {
            zipFile = new ZipFile(this.packagePath);
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            // Counts down per entry, directories included, so the listener sees how many remain:
            // with three file entries the first gets 2 and the last gets 0.
            int size = zipFile.size();
            while (entries.hasMoreElements()) {
                if (jobContext.cancelled) {
                    reason = 1;
                    break;
                }
                ZipEntry nextElement = entries.nextElement();
                if (nextElement.isDirectory()) {
                    size--;
                } else {
                    size--;
                    ConfigCallback configCallback = null;
                    // Only the filter's presence is checked, not its contents.
                    CallbackAdapter callbackAdapter = this.filter;
                    // only "fly" entries are decoded, the others are reported without data
                    if (callbackAdapter != null && nextElement.getName().endsWith("fly")) {
                        configCallback = ZipFileSource.decodeEntry(zipFile, nextElement);
                    }
                    try {
                        ScanListener scanListener = this.listener;
                        if (scanListener != null) {
                            scanListener.onEntryDecoded(this.packagePath, nextElement.getName(), configCallback, size);
                        }
                    } finally {
                        if (configCallback != null) {
                            ByteArrayPool buffer = (ByteArrayPool) configCallback.buffer;
                            if (buffer != null) {
                                buffer.release();
                                configCallback.buffer = null;
                            }
                        }
                    }
                }
            }
        } catch (IOException e) {
            AppLog.warnWithTrace("ResourcesLoader", "scan package failed!!", e);
            reason = -1;
        } finally {
            FileIoUtils.closeQuietly(zipFile);
        }
        // Runs after failure or cancellation too; a runtime exception thrown by the listener
        // escapes instead and skips this call.
        ScanListener scanListener = this.listener;
        if (scanListener != null) {
            scanListener.onScanFinished(reason, this.packagePath);
        }
    }
}
