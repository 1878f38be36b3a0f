/*
 * Tracks the panel's high-brightness-mode value read from a sysfs node. It caches the last value
 * in state for HbmStateObserver to compare against and holds the controller to tell.
 */
package com.vivo.fingerprintui.display;

import android.text.TextUtils;

import app.core.AppLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public final class HbmState {
    public static final File HBM_FILE;
    public int state;
    public final HbmStateObserver observer;

    public FingerprintOverlayController listener;



    static {
        HBM_FILE = new File("/sys/lcm/oled_hbm");
        new File("/sys/lcm/dimming_speed");
    }

    /**
     * The observer is only built here, and FileObserver reports nothing until startWatching is
     * called; state starts from one immediate read.
     */
    public HbmState() {
        this.observer = new HbmStateObserver(this, HBM_FILE);
        this.state = HbmState.readHbmState();
    }

    // Reads the HBM state as a hexadecimal value; -1 when unreadable or unparsable.
    public static int readHbmState() {
        File file = HBM_FILE;
        String line = null;
        BufferedReader reader = null;

        try {
            reader = new BufferedReader(new FileReader(file));
            // Only the first two characters are read and then trimmed, so "1\n" gives "1" and
            // "100" is cut to "10", which parses as 16.
            char[] buffer = new char[2];
            int bytesRead = reader.read(buffer, 0, 2);
            if (bytesRead > 0) {
                line = new String(buffer, 0, bytesRead).trim();
            }
        } catch (IOException e) {
            AppLog.warn("HbmReadWrite", "can't read file:" + e.getMessage());
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    AppLog.warn("HbmReadWrite", "close file failed:" + e.getMessage());
                }
            }
        }

        if (TextUtils.isEmpty(line)) {
            AppLog.debug("HbmReadWrite", "empty line from " + file.getPath());
        } else {
            int value;
            try {
                value = Integer.parseInt(line, 16);
            } catch (NumberFormatException e) {
                value = -1;
            }
            // Example: "ff" parses to 255. A parsed value of -1 cannot be told apart from failure,
            // so it is logged as a parse error.
            if (value != -1) {
                return value;
            }
            AppLog.error("HbmReadWrite", "line parseInt error, return");
        }

        return -1;
    }

}
