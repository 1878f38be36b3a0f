/*
 * Performs a node write off the calling thread. When the write succeeds and recordMode is set, a
 * value of "6" or "7" is stored in PowerUtils.hbmMode; any other value is written but not
 * recorded.
 */
package com.vivo.fingerprintui.util;

public final class HbmModeApplyTask implements Runnable {
    public final String path;
    public final String value;
    public final boolean recordMode;

    public HbmModeApplyTask(String str, String str2, boolean z) {
        this.path = str;
        this.value = str2;
        this.recordMode = z;
    }

    @Override
    public final void run() {
        boolean writeFile = PowerUtils.writeFile(this.path, this.value);
        if (writeFile && this.recordMode) {
            if ("7".equals(this.value) || "6".equals(this.value)) {
                PowerUtils.hbmMode = this.value;
            }
        }
    }
}
