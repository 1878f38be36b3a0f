/*
 * Callback given the lock, its locked state, the tag and a type.
 */
package com.vivo.fingerprintui.util;

public interface IconVisibleListener {
    void onVisibilityChanged(IconVisibleLock lock, boolean visibility, String tag, int type);
}
