/*
 * Rhythm step holding a millisecond threshold checked between two neighbouring recorded events.
 */
package app.fingerprint.report;

public final class IntervalRule extends RhythmStep {
    public final long maxGapMillis;

    public IntervalRule(long maxGapMillis) {
        this.maxGapMillis = maxGapMillis;
    }
}
