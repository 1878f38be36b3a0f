/*
 * Keeps formatted log lines in two in-memory buffers and mirrors ordinary lines to the platform
 * log. println builds a logcat-style line from time, process id, thread id, level letter, tag and
 * message, then appends it to the buffer for its id. When a buffer is full, the oldest line is
 * dropped first. Lines for buffers other than 2 that reach minLevel are then forwarded to Log or
 * FingerprintUtils according to wrapMode. getLogBytes joins buffer 1's lines into UTF-8 bytes;
 * both paths lock on the buffers map.
 */
package app.core;

import android.icu.text.SimpleDateFormat;
import android.os.Process;
import android.util.Log;
import android.util.SparseArray;

import androidx.collection.CircularArray;

import app.fingerprint.util.FingerprintUtils;

import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.Locale;

public final class LogcatSink implements LogSink {
    public int wrapMode;
    public int minLevel;
    /**
     * SparseArray from buffer id to a CircularArray of lines, declared under a Cloneable type and
     * cast at each use.
     */
    public final Cloneable buffers;

    public LogcatSink() {
        // wrapMode 2 routes platform output through FingerprintUtils, while any other value logs
        // the tag unchanged; minLevel 2 equals Log.VERBOSE, so every level passes by default.
        wrapMode = 2;
        minLevel = 2;
        // Buffer 1 keeps at most 1024 lines and buffer 2 at most 256.
        buffers = new SparseArray<>(2);
        ((SparseArray) buffers).put(1, new CircularArray<String>(1024));
        ((SparseArray) buffers).put(2, new CircularArray<String>(256));
    }

    /**
     * Category filtering, tag, prefix and flush calls are accepted but have no effect in this
     * sink.
     */
    @Override
    public void setCategoryEnabled(String category, boolean enabled) {
    }

    @Override
    public void setWrapMode(int wrapMode) {
        this.wrapMode = wrapMode;
    }

    @Override
    public void setMinLevel(int minLevel) {
        this.minLevel = minLevel;
    }

    @Override
    public int getMinLevel() {
        return minLevel;
    }

    @Override
    public void setTag(String tagPrefix) {
    }

    @Override
    public void setPrefix(String prefix) {
    }

    @Override
    public byte[] getLogBytes() {
        CircularArray buffer = (CircularArray) ((SparseArray) buffers).get(1);
        if (buffer == null) {
            // Only buffer 1 is exported; event lines in buffer 2 are left out.
            return null;
        }
        StringBuilder builder = new StringBuilder(1024);
        // Lines are copied under the same lock println uses, so the snapshot never sees a pop
        // without its matching add.
        synchronized (buffers) {
            int count = buffer.size();
            for (int i = 0; i < count; i++) {
                builder.append((String) buffer.get(i)).append('\n');
            }
        }
        return builder.toString().getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public void flush() {
    }

    @Override
    public void println(int bufId, int logLevel, String tagPrefix, String tag, String msg) {
        tag = tagPrefix + tag;
        // A new formatter is built per call; the stamp carries month, day and time to
        // milliseconds, with no year.
        String time = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.ENGLISH).format(new Date(System.currentTimeMillis()));
        char level;
        // Levels follow the android.util.Log constants 2 to 7; any other value is shown as '?'.
        switch (logLevel) {
            case 2:
                level = 'V';
                break;
            case 3:
                level = 'D';
                break;
            case 4:
                level = 'I';
                break;
            case 5:
                level = 'W';
                break;
            case 6:
                level = 'E';
                break;
            case 7:
                level = 'F';
                break;
            default:
                level = '?';
                break;
        }
        // %5d right-aligns pid and tid in five columns, so a pid of 123 appears as two spaces
        // followed by 123.
        String line = String.format(Locale.ENGLISH, "%s %5d %5d %c %s: %s", time, Process.myPid(), Process.myTid(), level, tag, msg);
        CircularArray buffer = (CircularArray) ((SparseArray) buffers).get(bufId);
        if (buffer != null) {
            synchronized (buffers) {
                // The line caps of 1024 and 256 are enforced here, because CircularArray grows
                // past its initial capacity on its own.
                if (buffer.size() >= (bufId == 1 ? 1024 : 256)) {
                    // drop the oldest line
                    buffer.popFirst();
                }
                buffer.addLast(line);
            }
        }

        // Buffer 2 is never mirrored to the platform log; other lines go out only when their level
        // reaches minLevel, e.g. with minLevel 4 a debug line (3) is stored but not printed.
        if (bufId != 2 && logLevel >= this.minLevel) {
            switch (logLevel) {
                case 2:
                    if (wrapMode == 2) {
                        Log.v(FingerprintUtils.addVPrefix(tag), msg);
                    } else {
                        Log.v(tag, msg);
                    }
                    break;
                case 3:
                    if (wrapMode == 2) {
                        Log.d(FingerprintUtils.addVPrefix(tag), msg);
                    } else {
                        Log.d(tag, msg);
                    }
                    break;
                case 4:
                    if (wrapMode == 2) {
                        Log.i(FingerprintUtils.addVPrefix(tag), msg);
                    } else {
                        Log.i(tag, msg);
                    }
                    break;
                case 5:
                    if (wrapMode == 2) {
                        Log.w(FingerprintUtils.addVPrefix(tag), msg);
                    } else {
                        Log.w(tag, msg);
                    }
                    break;
                case 6:
                    if (wrapMode == 2) {
                        // In wrap mode 2, errors go through FingerprintUtils.logError with the
                        // plain tag, while the other levels pass the tag through addVPrefix.
                        FingerprintUtils.logError(tag, msg);
                    } else {
                        Log.e(tag, msg);
                    }
                    break;
                case 7:
                    if (wrapMode == 2) {
                        Log.wtf(FingerprintUtils.addVPrefix(tag), msg);
                    } else {
                        Log.wtf(tag, msg);
                    }
            }
        }
    }

}
