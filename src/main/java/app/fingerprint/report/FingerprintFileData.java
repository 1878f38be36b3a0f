/*
 * Holds fingerprint counters as string key/value pairs in two maps. loadedValues is filled only by
 * parseLine, and pendingValues is written through the synchronized put methods. The constructor
 * creates both maps, then posts a GuardedTaskRunner with mode 5 to a handler on the analysis
 * looper taken from Dependency. Counters read their current value from pendingValues and write
 * back value plus one; getInt and getLong turn missing or unparsable text into 0. saveToFile
 * writes whatever content it is given to a fixed vendor file.
 */
package app.fingerprint.report;

import android.os.FileUtils;
import android.os.Looper;
import android.text.TextUtils;

import com.vivo.fingerprintui.Dependency;

import java.io.IOException;
import java.util.HashMap;

import app.core.AppLog;
import app.core.ThreadHandler;
import app.fingerprint.tasks.GuardedTaskRunner;
import app.keyguard.bridge.Label;

public final class FingerprintFileData {
    /**
     * Written only by parseLine; resetDefaults reads it to decide which counters to seed.
     */
    public final HashMap loadedValues;
    public final ThreadHandler handler;
    /**
     * The three put methods synchronize on this object before changing pendingValues.
     */
    public final Object lock = new Object();
    public int pendingSaves = 0;
    /**
     * Counts the NumberFormatExceptions caught by getInt and getLong.
     */
    public int parseErrors = 0;
    /**
     * The map the counters and put methods write to; parseLine also copies every parsed pair here.
     */
    public final HashMap pendingValues;

    public FingerprintFileData() {
        Label analysisLabel = Dependency.analysisLooper;
        Looper mainLooper = (Looper) Dependency.instance.getDependency(analysisLabel);
        this.handler = new ThreadHandler(mainLooper, null);
        this.loadedValues = new HashMap();
        // Both maps exist before the task is posted, so the task never sees a null map.
        this.pendingValues = new HashMap();

        // Schedule guarded task
        this.handler.sendNow(new GuardedTaskRunner(5, this), 1208);
    }

    /**
     * The whole content overwrites the fixed path; an IOException is only logged, and the caller
     * is not told.
     */
    public static void saveToFile(FingerprintFileData fileData, String content) {
        // Save content to file
        try {
            FileUtils.stringToFile("/data/vendor/fingerprint/finger_data", content);
        } catch (IOException e) {
            AppLog.error("FileData", "write failed:" + e.getMessage());
        }
    }


    // Increment the success or fail counter
    public final void incrementCounter(String counterName) {
        // A null or empty name, or any name other than "success" or "fail", does nothing. For
        // example, a pending success of "4" becomes "5".
        if (!TextUtils.isEmpty(counterName)) {
            HashMap values = this.pendingValues;

            if ("success".equals(counterName)) {
                int successCount = getInt("success", values);
                putInt(successCount + 1, "success");
            } else if ("fail".equals(counterName)) {
                int failCount = getInt("fail", values);
                putInt(failCount + 1, "fail");
            }
        }
    }

    // Set default counter values
    public final void resetDefaults() {
        // A loaded count that is missing, empty, zero or unparsable causes "0" to be written to
        // pendingValues; a nonzero loaded count was already copied there by parseLine.
        HashMap currentValues = this.loadedValues;

        int successValue = getInt("success", currentValues);
        if (successValue == 0) {
            putString("success", "0");
        }

        int failValue = getInt("fail", currentValues);
        if (failValue == 0) {
            putString("fail", "0");
        }
    }

    // Get an integer from input
    public final int getInt(String key, HashMap values) {
        // Returns 0 for a null map, an empty key, or a missing or empty value. Unparsable text
        // such as "12a" also returns 0 and adds 1 to parseErrors.
        try {
            if (values != null && !TextUtils.isEmpty(key)) {
                String value = (String) values.get(key);
                if (!TextUtils.isEmpty(value)) {
                    return Integer.parseInt(value);
                }
            }
        } catch (NumberFormatException e) {
            AppLog.warn("FileData", "NumberFormatException:(%s, %s)", key, values.get(key));
            this.parseErrors++;
        }
        return 0;
    }

    // Get a long from input
    public final long getLong(String key, HashMap values) {
        try {
            if (values != null && !TextUtils.isEmpty(key)) {
                String value = (String) values.get(key);
                if (!TextUtils.isEmpty(value)) {
                    return Long.parseLong(value);
                }
            }
        } catch (NumberFormatException e) {
            AppLog.warn("FileData", "NumberFormatException:(%s, %s)", key, values.get(key));
            this.parseErrors++;
        }
        return 0L;
    }

    // Parse a key=value line
    public final void parseLine(String line) {
        if (!TextUtils.isEmpty(line) && this.loadedValues != null && this.pendingValues != null) {
            // Only the first two pieces are used, so "a=b=c" stores a→b. "a=" splits into one
            // piece because trailing empty strings are dropped, so that line is ignored.
            String[] parts = line.split("=");
            if (parts.length >= 2) {
                String key = parts[0];
                String value = parts[1];
                this.loadedValues.put(key, value);
                this.putString(key, value);
            }
        }
    }

    // Set an integer value
    public final void putInt(int value, String key) {
        synchronized (this.lock) {
            HashMap pending = this.pendingValues;
            if (pending != null) {
                pending.put(key, String.valueOf(value));
            }
        }
    }

    // Set a long value
    public final void putLong(long value, String key) {
        synchronized (this.lock) {
            HashMap pending = this.pendingValues;
            if (pending != null) {
                pending.put(key, String.valueOf(value));
            }
        }
    }

    // Set a string value
    public final void putString(String key, String value) {
        synchronized (this.lock) {
            HashMap pending = this.pendingValues;
            if (pending != null) {
                pending.put(key, value);
            }
        }
    }

}
