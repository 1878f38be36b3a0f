/*
 * Static logging front end that sends every message to the shared sink, or to a fallback while no
 * sink is set. Each level method runs String.format only when arguments are present, then calls
 * the sink with buffer 1, the android.util.Log level and the "F/" prefix. Events instead use
 * buffer 2 with the "FE/" prefix. While sink is null, the plain methods fall back to printDebug
 * with the prefixed tag plus "-no impl", and the trace variants fall back to
 * FingerprintUtils.logWarning.
 */
package app.core;

import android.util.Log;

import app.fingerprint.util.FingerprintUtils;

public abstract class AppLog {
    /**
     * Destination for all level methods; whichever sink was last assigned receives every later
     * call, and null selects the fallback path.
     */
    public static LogSink sink;
    /**
     * Prefix for ordinary lines written to buffer 1; event lines use the prefix below and go to
     * buffer 2.
     */
    private static final String TAG_PREFIX = "F/";
    private static final String TAG_PREFIX_EVENT = "FE/";

    static {
        TAG_PREFIX.concat("Log");
    }

    /**
     * Always writes at debug level whatever the caller's level was, so warnings and errors logged
     * before a sink exists show up as debug lines. A null or empty args skips formatting, so a
     * literal percent sign passes through; with arguments, printDebug("X", "a %d", 5) logs "a 5".
     */
    public static void printDebug(String tag, String format, Object... args) {
        String msg = (args == null || args.length == 0) ? format : String.format(format, args);
        Log.d(FingerprintUtils.addVPrefix(tag), msg);
    }

    public static void debug(String tag, String format, Object... args) {
        if (sink != null) {
            // Example: debug("Net", "got %d bytes", 12) hands "got 12 bytes" to the sink with
            // prefix "F/", tag "Net", buffer 1 and level Log.DEBUG.
            String msg = (args == null || args.length == 0) ? format : String.format(format, args);
            sink.println(1, Log.DEBUG, TAG_PREFIX, tag, msg);
        } else {
            printDebug(TAG_PREFIX + tag + "-no impl", format, args);
        }
    }

    public static void error(String tag, String format, Object... args) {
        if (sink != null) {
            String msg = (args.length == 0) ? format : String.format(format, args);
            sink.println(1, Log.ERROR, TAG_PREFIX, tag, msg);
        } else {
            printDebug(TAG_PREFIX + tag + "-no impl", format, args);
        }
    }

    public static void errorWithTrace(String tag, String message, Throwable e) {
        if (sink != null) {
            // The whole stack trace is appended after a newline, so one sink entry can span
            // several text lines.
            String msg = Log.getStackTraceString(e);
            sink.println(1, Log.ERROR, TAG_PREFIX, tag, message + "\n" + msg);
        } else {
            FingerprintUtils.logWarning(TAG_PREFIX + tag + "-no impl", message, e);
        }
    }

    public static void logEvent(String tag, String format, Object... args) {
        if (sink != null) {
            String msg = (args.length == 0) ? format : String.format(format, args);
            // Events always go to buffer 2 at info level, whatever their content.
            sink.println(2, Log.INFO, TAG_PREFIX_EVENT, tag, msg);
        } else {
            printDebug(TAG_PREFIX_EVENT + tag + "-no impl", format, args);
        }
    }

    /**
     * Writes the same text twice, to event buffer 2 under "FE/" and to buffer 1 under "F/", so it
     * appears in both; the fallback logs it only once, under the event prefix.
     */
    public static void logEventAndInfo(String tag, String format, Object... args) {
        if (sink != null) {
            String msg = (args.length == 0) ? format : String.format(format, args);
            sink.println(2, Log.INFO, TAG_PREFIX_EVENT, tag, msg);
            sink.println(1, Log.INFO, TAG_PREFIX, tag, msg);
        } else {
            printDebug(TAG_PREFIX_EVENT + tag + "-no impl", format, args);
        }
    }

    public static void info(String tag, String format, Object... args) {
        if (sink != null) {
            String msg = (args == null || args.length == 0) ? format : String.format(format, args);
            sink.println(1, Log.INFO, TAG_PREFIX, tag, msg);
        } else {
            printDebug(TAG_PREFIX + tag + "-no impl", format, args);
        }
    }

    public static void verbose(String tag, String format, Object... args) {
        if (sink != null) {
            String msg = (args == null || args.length == 0) ? format : String.format(format, args);
            sink.println(1, Log.VERBOSE, TAG_PREFIX, tag, msg);
        } else {
            printDebug(TAG_PREFIX + tag + "-no impl", format, args);
        }
    }

    public static void warn(String tag, String format, Object... args) {
        if (sink != null) {
            String msg = (args == null || args.length == 0) ? format : String.format(format, args);
            sink.println(1, Log.WARN, TAG_PREFIX, tag, msg);
        } else {
            printDebug(TAG_PREFIX + tag + "-no impl", format, args);
        }
    }

    public static void warnWithTrace(String tag, String message, Throwable e) {
        if (sink != null) {
            String msg = Log.getStackTraceString(e);
            sink.println(1, Log.WARN, TAG_PREFIX, tag, message + "\n" + msg);
        } else {
            FingerprintUtils
                    .logWarning(TAG_PREFIX + tag + "-no impl", message, e);
        }
    }

    public static void assertion(String tag, String format, Object... args) {
        if (sink != null) {
            String msg = (args.length == 0) ? format : String.format(format, args);
            sink.println(1, Log.ASSERT, TAG_PREFIX, tag, msg);
        } else {
            printDebug(TAG_PREFIX + tag + "-no impl", format, args);
        }
    }
}
