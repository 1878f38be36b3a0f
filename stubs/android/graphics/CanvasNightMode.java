package android.graphics;

/**
 * Host stand-in for the ROM's addition to Canvas, setNightMode(int), which tells the system's
 * force-dark pass how to treat what is drawn on the canvas (0 = leave the colours as drawn). A
 * framework member can't be added here, so callers pass the canvas. Plain Android has no such
 * pass: the mode is only recorded.
 */
public final class CanvasNightMode {
    public static int lastMode = -1;

    private CanvasNightMode() {
    }

    public static void setNightMode(Canvas canvas, int mode) {
        lastMode = mode;
    }
}
