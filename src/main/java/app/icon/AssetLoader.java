/*
 * Opens asset files for reading and queues error reports on an executor. The constructor keeps the
 * executor, callback, file name and cache file. The AssetManager passed to it is not stored, so
 * openStream takes one on each call.
 */
package app.icon;

import android.content.res.AssetManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.concurrent.Executor;

public final class AssetLoader {
    public ActivityLifecycleTracker[] segments;
    public byte[] checksum;
    public boolean failed = false;
    public final Executor executor;
    public final AnimationTypeNames callback;
    public final String fileName;
    public final File cacheFile;

    public AssetLoader(
            AssetManager assetManager, Executor executor, AnimationTypeNames callback,
            String fileName, File cacheFile) {
        this.executor = executor;
        this.callback = callback;
        this.fileName = fileName;
        this.cacheFile = cacheFile;
    }

    /**
     * A FileNotFoundException whose message mentions compression also notifies
     * callback.onCompressed. Any FileNotFoundException yields null, which callers must check for,
     * while other IOExceptions propagate.
     */
    public final FileInputStream openStream(AssetManager assetManager, String path)
            throws IOException {
        try {
            return assetManager.openFd(path).createInputStream();
        } catch (FileNotFoundException e) {
            String msg = e.getMessage();
            if (msg != null && msg.contains("compressed")) {
                callback.onCompressed();
            }
            return null;
        }
    }

    /**
     * Wraps the error code as the index and the exception as the payload in a type-0 EventTask,
     * which runs on the executor.
     */
    public final void reportError(int errorCode, IOException ex) {
        EventTask task = new EventTask(this, errorCode, ex, 0);
        executor.execute(task);
    }
}
