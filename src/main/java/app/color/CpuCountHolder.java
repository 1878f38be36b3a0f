/*
 * Counts the entries under /sys/devices/system/cpu/ that the DialogRef filter accepts, once at
 * class load; cpuCount is -1 when the listing is null or throws.
 */
package app.color;

import android.util.Log;

import java.io.File;

public abstract class CpuCountHolder {
    public static final int cpuCount;

    static {
        int length;
        try {
            File[] listFiles = new File("/sys/devices/system/cpu/").listFiles(new DialogRef());
            length = listFiles != null ? listFiles.length : -1;
        } catch (Exception e) {
            Log.e(SdkUtils.getTag("CpuInfoUtils"), "getCpuNum failed!!!", e);
            length = -1;
        }
        cpuCount = length;
    }

}
