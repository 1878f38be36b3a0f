package app.fingerprint.report;

/**
 * One step of a key rhythm: a KeyRule or an IntervalRule.
 */
public abstract class RhythmStep {
}
