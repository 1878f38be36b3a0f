package com.vivo.fingerprint.analysis;

import java.util.ArrayList;

/**
 * Host stand-in for the vendor analysis framework's session: a named rule of a type (its "type"
 * attribute: 0 performance, 1 statistics, 2 exception) and the events recorded for one run.
 */
public final class AnalysisSession {
    public final String name;
    public final int type;
    public final ArrayList<AnalysisEvent> events;

    public AnalysisSession(String name, int type, ArrayList<AnalysisEvent> events) {
        this.name = name;
        this.type = type;
        this.events = events;
    }
}
