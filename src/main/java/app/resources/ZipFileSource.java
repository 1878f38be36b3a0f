/*
 * Wraps an open ZipFile with a reference count and reads single entries into pooled byte buffers.
 * A source is closed and its zipFile cleared when its count falls to zero or below, through either
 * release or cache eviction.
 */
package app.resources;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import app.common.ConfigCallback;
import app.core.AppLog;
import app.core.ByteArrayPool;
import app.core.FileIoUtils;

public final class ZipFileSource {
    /**
     * Holds at most five sources, since LruCache counts each entry as size 1 by default.
     */
    public static final FileSourceCache cache = new FileSourceCache(5);
    public ZipFile zipFile;
    public AtomicInteger refCount;

    // a cached source starts with the reference held by the cache
    public static ZipFileSource open(String path, boolean cached) {
        try {
            ZipFile file = new ZipFile(path);
            ZipFileSource zipFileSource = new ZipFileSource();
            zipFileSource.zipFile = file;
            zipFileSource.refCount = new AtomicInteger(cached ? 1 : 0);
            return zipFileSource;
        } catch (IOException e) {
            ResourceLoader.logError("open %s failed(%s)!", path, e.getMessage());
            // Failure to open yields null, which callers treat as having no source.
            return null;
        }
    }

    public static void release(ZipFileSource zipFileSource) {
        // Locks the cache so that decrements are serialized with the cached lookup and increment
        // in UnzipTask.
        synchronized (cache) {
            if (zipFileSource.refCount.decrementAndGet() <= 0) {
                AppLog.info("ResourcesLoader", "    release FileSource %s", zipFileSource);
                FileIoUtils.closeQuietly(zipFileSource.zipFile);
                zipFileSource.zipFile = null;
            }
        }
    }

    public static ConfigCallback decodeEntry(ZipFile zipFile, ZipEntry zipEntry) {
        String name = zipEntry.getName();
        // entry names with parent references are rejected
        if (name.contains("../")) {
            return null;
        }
        long entrySize = zipEntry.getSize();
        // getSize returns -1 when the size is unknown, so such entries are refused, as are entries
        // too big for an int-indexed array.
        if (entrySize < 0 || entrySize > Integer.MAX_VALUE) {
            ResourceLoader.logError("invalid size of %s", name);
            return null;
        }
        int size = (int) entrySize;
        ByteArrayPool byteArrayPool = ByteArrayPool.obtain(size);
        byte[] data = byteArrayPool.data;
        ConfigCallback configCallback = null;
        InputStream inputStream = null;
        try {
            inputStream = zipFile.getInputStream(zipEntry);
            int i = 0;
            while (true) {
                // The loop ends at end of stream, or when the buffer is full, since read with zero
                // length returns 0.
                int read = inputStream.read(data, i, data.length - i);
                if (read <= 0) {
                    break;
                }
                i += read;
            }
            // Example: a declared size of 100 read as 60 then 40 gives 100 and succeeds; a stream
            // ending at 80 releases the buffer and returns null.
            if (i < 0 || i != size) {
                byteArrayPool.release();
            } else {
                configCallback = new ConfigCallback(3, false);
                configCallback.name = name;
                zipFile.getName();
                // On success the caller owns the buffer and must release it.
                configCallback.buffer = byteArrayPool;
            }
        } catch (IOException | IllegalStateException e) {
            ResourceLoader.logError("error when unzip %s", name);
            byteArrayPool.release();
        } finally {
            FileIoUtils.closeQuietly(inputStream);
        }
        return configCallback;
    }
}
