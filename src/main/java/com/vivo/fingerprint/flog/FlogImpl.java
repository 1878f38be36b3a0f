/*
 * Java side of the native flog logging library. getInstance returns a wrapper only when
 * FileIoUtils reports the "flog" library as loaded, and null otherwise, so callers must check for
 * null before using the instance methods. Those methods create, configure, flush and release
 * native log instances. The static print helpers each forward to logWrite2 with a fixed level
 * code, passing null function name and stack trace with length 0. Level codes run from 2 for
 * verbose to 7 for fatal, the same numbers android.util.Log uses for its priorities.
 */
package com.vivo.fingerprint.flog;

import app.core.FileIoUtils;

import dalvik.annotation.optimization.FastNative;

public class FlogImpl {
    private FlogImpl() {
    }

    /**
     * A new object comes back on each call; the wrapper has no fields, so any instance reaches the
     * same native methods.
     */
    public static FlogImpl getInstance() {
        if (FileIoUtils.isLibraryLoaded("flog")) {
            return new FlogImpl();
        }
        return null;
    }


    public static void printDebug(
            long handle, String tag, String filename,
            int line, long time, long threadId, String body) {
        logWrite2(handle, 3, tag, filename, null, null,
                0, line, time, threadId, body);
    }

    public static void printVerbose(
            long handle, String tag, String filename,
            int line, long time, long threadId, String body) {
        logWrite2(handle, 2, tag, filename, null, null,
                0, line, time, threadId, body);
    }

    public static void printError(
            long handle, String tag, String filename,
            int line, long time, long threadId, String body) {
        logWrite2(handle, 6, tag, filename, null, null,
                0, line, time, threadId, body);
    }

    public static void printFatal(
            long handle, String tag, String filename,
            int line, long time, long threadId, String body) {
        logWrite2(handle, 7, tag, filename, null, null, 0, line, time, threadId, body);
    }

    public static void printWarn(
            long handle, String tag, String filename,
            int line, long time, long threadId, String body) {
        logWrite2(handle, 5, tag, filename, null, null, 0, line, time, threadId, body);
    }

    /**
     * Tag and filename are null here, and tagSize goes into the slot the tagged helpers use for
     * the line number.
     */
    public static void printInfo(
            long handle, int tagSize, long time, long threadId, String body) {
        logWrite2(handle, 4, null, null, null, null,
                0, tagSize, time, threadId, body);
    }

    public static void printInfoTagged(
            long handle, String tag, String filename,
            int line, long time, long threadId, String body) {
        logWrite2(handle, 4, tag, filename, null, null,
                0, line, time, threadId, body);
    }

    /**
     * Makes the same native call as printInfo.
     */
    public static void printInfoUntagged(long handle, int tagSize,
                                         long time, long threadId, String body) {
        logWrite2(handle, 4, null,
                null, null, null, 0, tagSize, time, threadId, body);
    }

    /**
     * FastNative is an ART annotation that shortens the JNI transition; methods carrying it are
     * expected to return quickly and not block.
     */
    @FastNative
    private static native void logWrite2(long handle,
                                         int level,
                                         String tag,
                                         String filename,
                                         String funcname,
                                         String stackTrace,
                                         int stackTraceLen,
                                         int line,
                                         long time,
                                         long threadId,
                                         String body);

    @FastNative
    private static native void logWrite(FLoggerInfo info, String body);
    //获取最近日志到uint8[]
    public native byte[] getRecentLog(long timeSpan);
    //读取文件到uint8[]
    public native byte[] readFileTimed(String filePath,long time);

    //新建日志命名空间
    public native long newFlogInstance(FlogConfig config);

    /**
     * Looks an instance up by namespace string, and releaseFlogInstance also takes the namespace
     * rather than a long value.
     */
    @FastNative
    public native long getFlogInstance(String logNamespace);

    public native void releaseFlogInstance(String logNamespace);

    public native void appenderOpen(FlogConfig flogConfig);

    public native void appenderClose();

    public native void setCacheDir(long flogInstance, String cacheDir, boolean bForceMove);

    @FastNative
    public native void setLogFileWriteEnable(long flogInstance, boolean bEnable);

    @FastNative
    public native void setMaxFileSize(long flogInstance, long maxByteSize);

    @FastNative
    public native void setMaxFileCount(long flogInstance, int maxCount);

    //设置文件最大存活时间
    @FastNative
    public native void setMaxAliveTime(long flogInstance, long maxAliveTime);

    @FastNative
    public native void setLogLevel(long flogInstance, int level, int buffedLevel);

    @FastNative
    public native int getLogLevel(long flogInstance);

    @FastNative
    public native void setLogRecordEnable(long flogInstance, boolean bRecord);

    @FastNative
    public native void setAppenderMode(long flogInstance, int appenderMode);

    /**
     * Unlike the other enable switches, this one takes an int rather than a boolean.
     */
    @FastNative
    public native void setConsoleLogOpen(long flogInstance, int bEnable);

    /**
     * Not annotated FastNative, so it runs as an ordinary JNI call, which is allowed to block.
     */
    public native void appenderFlush(long flogInstance, boolean isSync);

    /**
     * Empty abstract type, used only as the parameter of logWrite.
     */
    public abstract static class FLoggerInfo {
    }
}
