/*
 * Keeps recently used zip sources in an LRU cache, where the cache's hold on each source counts as
 * one reference in its refCount.
 */
package app.resources;

import android.util.LruCache;

import app.core.AppLog;
import app.core.FileIoUtils;

public final class FileSourceCache extends LruCache<String, ZipFileSource> {
    @Override
    public final void entryRemoved(boolean evicted, String key, ZipFileSource oldValue, ZipFileSource newValue) {
        // Runs on eviction or replacement: drops the cache's reference and closes the zip once the
        // count reaches zero.
        if (oldValue != null && oldValue.refCount.decrementAndGet() <= 0) {
            AppLog.info("ResourcesLoader", "    release FileSource %s", oldValue);
            FileIoUtils.closeQuietly(oldValue.zipFile);
            oldValue.zipFile = null;
        }
    }

    public FileSourceCache(int i) {
        super(i);
    }

    @Override
    public final ZipFileSource create(String str) {
        AppLog.info("ResourcesLoader", "create FileSource(%s) cached", str);
        // Starts at refCount 1, the cache's own reference; a null from open leaves nothing cached.
        return ZipFileSource.open(str, true);
    }
}
