/*
 * Mutable holder for the four integer edges of a rectangle.
 */
package app.fingerprint.dialog;

public final class Bounds {
    public int bottom;
    public int left;
    public int right;
    public int top;
}
