/*
 * Describes a window that keeps the listed packages held: owner, titles ("" matches any) and type
 * (-1 matches any).
 */
package app.monitor;

public final class WindowRule {
    public final String owner;
    public final int type;
    public final String[] titles;
    public final String[] packages;

    public WindowRule(String n, String[] titleArray, int windowType, String[] packageArray) {
        owner = n;
        titles = titleArray;
        type = windowType;
        packages = packageArray;
    }
}
