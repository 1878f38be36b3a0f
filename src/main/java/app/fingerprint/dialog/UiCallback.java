/*
 * Contract for a display refresh and for typed events with optional bundle data.
 */
package app.fingerprint.dialog;

import android.os.Bundle;

public interface UiCallback {
    void onRefresh();

    void onEvent(int eventType, Bundle bundle);
}
