package com.vivo.fingerprintui.display;

import app.core.AppLog;

/**
 * The backlight-to-overlay curve. A curve holds values for backlight levels spread evenly from 0
 * to levelCount, and a level between two points takes the straight line between them. The value
 * is the share of the panel's light that the overlay lets through, so its complement is the
 * overlay's alpha.
 */
public final class MeshAlphaLevel {
    /**
     * Keys that every entry of the alpha config file must hold.
     */
    public static final String[] keyNames = {"project", "alpha_level"};
    /**
     * Built-in curves: the light that the high-brightness panel must let through to look as bright
     * as the backlight level asks, with a display gamma of 2.2. The second serves panels whose
     * maximum backlight level is 3515, which reach the same brightness with finer steps.
     */
    public static final float[] alphaCurveFirst = gammaCurve(11);
    public static final float[] alphaCurveSecond = gammaCurve(21);
    public int levelCount;
    public float[] curve;

    public static float[] gammaCurve(int points) {
        float[] values = new float[points];
        for (int i = 0; i < points; i++) {
            values[i] = (float) Math.pow((double) i / (points - 1), 1.0 / 2.2);
        }
        return values;
    }

    public static void log(String format, Object... args) {
        AppLog.debug("MeshAlphaLevel", format, args);
    }

    /**
     * Levels outside 0 to levelCount take the curve's end values.
     */
    public float interpolate(float[] values, int level) {
        if (level <= 0 || values.length == 1) {
            return values[0];
        }
        if (level >= levelCount) {
            return values[values.length - 1];
        }
        float position = (float) level * (values.length - 1) / levelCount;
        int index = (int) position;
        float fraction = position - index;
        return values[index] + (values[index + 1] - values[index]) * fraction;
    }
}
