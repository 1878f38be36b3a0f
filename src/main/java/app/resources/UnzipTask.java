/*
 * Reads one named entry from a zip on a job thread and hands the decoded bytes to a
 * DecodeCallback. The zip is either opened fresh from disk or taken from the shared LRU cache, and
 * a reference is held on it until the read is done.
 */
package app.resources;

import android.os.SystemClock;
import android.os.Trace;

import java.util.zip.ZipEntry;

import app.common.ConfigCallback;
import app.fingerprint.util.FingerprintUtils;
import app.core.ByteArrayPool;
import app.core.FileIoUtils;
import app.core.ImageViewHelper;
import app.core.JobContext;
import app.core.Task;

public final class UnzipTask extends FingerprintUtils {
    public boolean cached;
    public DecodeCallback callback;
    public String entryName;
    public Task task;
    public String zipPath;

    /**
     * Clears the request and hands this object back to its task, then detaches from it.
     */
    @Override
    public final void onRelease() {
        this.callback = null;
        this.entryName = null;
        this.zipPath = null;
        Task task2 = this.task;
        if (task2 != null) {
            ((ImageViewHelper) task2).release(this);
            this.task = null;
        }
    }

    @Override
    public final void dispatch(JobContext jobContext) {
        ZipFileSource source;
        boolean decoded;
        if (!this.cached) {
            // An uncached source starts at refCount 0, so the release in finally drops it to -1
            // and closes the zip.
            source = ZipFileSource.open(this.zipPath, false);
        } else {
            // Lookup and increment run under the same monitor as ZipFileSource.release. On a miss,
            // LruCache.get calls FileSourceCache.create, which opens the zip with the cache's own
            // reference.
            synchronized (ZipFileSource.cache) {
                source = ZipFileSource.cache.get(this.zipPath);
                if (source == null) {
                    ResourceLoader.logError("can't create ZipFile: " + this.zipPath, new Object[0]);
                } else {
                    // Example: created at 1, raised here to 2, released after the read to 1; a
                    // later eviction drops it to 0 and closes the zip.
                    source.refCount.getAndIncrement();
                }
            }
        }
        if (source == null) {
            ResourceLoader.logError("no file source to unzip %s", this.entryName);
            DecodeCallback decodeCallback = this.callback;
            if (decodeCallback != null) {
                // The callback is still told, with null, that nothing was decoded.
                decodeCallback.onDecoded(null);
                return;
            }
            return;
        }
        // the callback returns false when it keeps the decoded buffer for itself
        boolean releaseBuffer = true;
        ConfigCallback configCallback = null;
        try {
            SystemClock.elapsedRealtimeNanos();
            Trace.beginSection("uncompress " + this.entryName);
            String entryName = this.entryName;
            ZipEntry entry = source.zipFile.getEntry(entryName);
            // A missing entry leaves configCallback null, which is passed to checkArgument below
            // as false.
            if (entry == null) {
                ResourceLoader.logError("%s not found", entryName);
            } else {
                configCallback = ZipFileSource.decodeEntry(source.zipFile, entry);
            }
            if (configCallback != null) {
                decoded = true;
            } else {
                decoded = false;
            }
            FileIoUtils.checkArgument(decoded, "unable to decode %s", this.entryName);
            Trace.endSection();
            SystemClock.elapsedRealtimeNanos();
            DecodeCallback decodeCallback2 = this.callback;
            if (decodeCallback2 != null) {
                releaseBuffer = decodeCallback2.onDecoded(configCallback);
            }
            SystemClock.elapsedRealtimeNanos();
        } finally {
            if (releaseBuffer && configCallback != null) {
                ByteArrayPool buffer = (ByteArrayPool) configCallback.buffer;
                if (buffer != null) {
                    buffer.release();
                    configCallback.buffer = null;
                }
            }
            // Drops the reference taken above whether or not decoding succeeded.
            ZipFileSource.release(source);
        }
    }
}
