package app.resources;

import android.text.TextUtils;

import app.core.AppLog;
import app.core.FileIoUtils;
import app.core.ImageViewHelper;
import app.core.JobContext;
import app.core.ListenerRegistry;

/**
 * Loads entries of resource packages. Scans and unzips run one after another on the loader's own
 * background thread, and unzip tasks are reused through a small pool.
 */
public final class ResourceLoader {
    public final ListenerRegistry executor = new ListenerRegistry();
    /**
     * Pool of UnzipTask objects; a task puts itself back when it is released.
     */
    public final ImageViewHelper textures = new ImageViewHelper(8);
    /**
     * Whether unzip tasks keep their zip files open in ZipFileSource.cache.
     */
    public final boolean cached;

    public ResourceLoader(boolean cached) {
        this.cached = cached;
    }

    public static void logError(String format, Object... args) {
        AppLog.error("ResourceLoader", format, args);
    }

    /**
     * Reads entryName from the zip at zipPath on the loader's thread and hands it to callback. The
     * returned job can be cancelled before it runs.
     */
    public JobContext load(String zipPath, String entryName, DecodeCallback callback) {
        FileIoUtils.checkArgument(!TextUtils.isEmpty(zipPath));
        UnzipTask task = (UnzipTask) textures.acquire();
        if (task == null) {
            task = new UnzipTask();
        }
        task.cached = cached;
        task.callback = callback;
        task.entryName = entryName;
        task.zipPath = zipPath;
        task.task = textures;
        return executor.register(task);
    }
}
