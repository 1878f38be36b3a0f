package app.util;

/**
 * Shared state of the vector colour fill: whether the compat vector classes were found, -1 until
 * the first check, then 1 (found) or 0.
 */
public final class ColorHelper {
    public static int reflectionState = -1;

    private ColorHelper() {
    }
}
