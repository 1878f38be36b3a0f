package app.fingerprint.util;

/**
 * One segment of the pooled buffer chain (see FingerprintUtils.obtain and recycle): pos and limit
 * are its read and write indices, and a shared segment is never pooled.
 */
public final class DebugUtils {
    public int pos;
    public int limit;
    public boolean shared;
    public DebugUtils next;
    public DebugUtils prev;
}
