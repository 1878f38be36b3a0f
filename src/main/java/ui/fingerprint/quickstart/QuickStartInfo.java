/*
 * Plain holder for one quick-start slot as read from quick_start_apps.
 */
package ui.fingerprint.quickstart;

public final class QuickStartInfo {
    public String functionName;
    public int isClone;
    public String layoutName;
    public String packageName;
    public int positionId;
}
