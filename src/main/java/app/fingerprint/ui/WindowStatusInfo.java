/*
 * Holds one setWindowStatus call's arguments so the handler can log them and check the release
 * rules.
 */
package app.fingerprint.ui;

import android.graphics.Rect;

public final class WindowStatusInfo {
    public String activityName;
    public Rect bounds;
    public boolean fullscreen;
    public int layer;
    public String packageName;
    public String ownerPackage;
    public int userId;
    public boolean visible;
    public int flags;

    public WindowStatusInfo() {
    }
}
