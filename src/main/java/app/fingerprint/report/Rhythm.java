/*
 * Parsed key pattern: identifier, ordered steps, and the number of key steps a window must fit.
 */
package app.fingerprint.report;

public final class Rhythm {
    public int keyCount;
    public int id;
    public RhythmStep[] steps;
}
