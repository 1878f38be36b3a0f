/*
 * Rhythm step that passes only on a record with this exact key code and action.
 */
package app.fingerprint.report;

public final class KeyRule extends RhythmStep {
    public int keyCode;
    public int action;
}
