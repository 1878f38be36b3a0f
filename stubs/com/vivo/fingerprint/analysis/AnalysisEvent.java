package com.vivo.fingerprint.analysis;

/**
 * Host stand-in for the vendor analysis framework's event: one traced point of a session, with its
 * value, its times ({@code timestamp[0]} elapsed-realtime nanoseconds, {@code timestamp[1]} wall
 * clock milliseconds) and the clock they are on.
 */
public final class AnalysisEvent {
    public final String name;
    public final String value;
    public final long[] timestamp;
    public final String timebase;

    public AnalysisEvent(String name, String value, long[] timestamp, String timebase) {
        this.name = name;
        this.value = value;
        this.timestamp = timestamp;
        this.timebase = timebase;
    }
}
