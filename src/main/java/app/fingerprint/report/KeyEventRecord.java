/*
 * One key event kept in the history: key code, action and event time in milliseconds.
 */
package app.fingerprint.report;

public final class KeyEventRecord {
    public int keyCode;
    public int action;
    public long timeMillis;
}
