package app.flog;

import com.vivo.fingerprint.flog.FlogImpl;

/**
 * One native flog namespace. handle is -1 when it could not be opened, and writes to it are
 * dropped.
 */
public final class FlogHandle {
    public final long handle;

    public FlogHandle(long handle) {
        this.handle = handle;
    }

    /**
     * The namespace's minimum level (android.util.Log priorities), or 8, above every level, when
     * there is no native namespace.
     */
    public int getLevel() {
        FlogImpl i = FlogRegistry.impl;
        return i != null && handle != -1 ? i.getLogLevel(handle) : 8;
    }

    public void logInfo(String tag, String filePath, String message) {
        if (FlogRegistry.impl != null && getLevel() <= 4 && handle != -1) {
            FlogImpl.printInfoTagged(handle, tag, filePath, android.os.Process.myPid(),
                    android.os.Process.myTid(), Thread.currentThread().getId(), message);
        }
    }

    public void logDebug(String prefix, String tag, String format, Object[] args) {
        if (FlogRegistry.impl != null && getLevel() <= 3 && handle != -1) {
            FlogImpl.printDebug(handle, prefix + tag, null, android.os.Process.myPid(),
                    android.os.Process.myTid(), Thread.currentThread().getId(), String.format(format, args));
        }
    }
}
