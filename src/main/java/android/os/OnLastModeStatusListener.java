package android.os;

import androidx.annotation.Keep;

@Keep
public interface OnLastModeStatusListener {
    /**
     * Receives the previous and the current mode value on each change.
     */
    void onLastModeStatusChanged(int last, int now);
}
