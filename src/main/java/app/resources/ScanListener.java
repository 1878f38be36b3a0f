/*
 * Receives each entry of a scanned package, optionally with decoded data and the count still to
 * come, then one finish call.
 */
package app.resources;

import app.common.ConfigCallback;

public interface ScanListener {
    default void onEntry(String packagePath, String entryName) {
    }

    default void onEntryDecoded(String packagePath, String entryName, ConfigCallback configCallback, int remaining) {
        onEntry(packagePath, entryName);
    }

    void onScanFinished(int reason, String path);
}
