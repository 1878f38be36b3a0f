package app.util;

import app.fingerprint.report.ReportPolicy;

import java.util.ArrayList;
import java.util.function.Function;

/**
 * Kind 1 gives a report policy's count as text; kind 2 makes a new list for a map key.
 */
public final class TaggedFunction implements Function {
    public final int kind;

    public TaggedFunction(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object apply(Object o) {
        switch (kind) {
            case 1:
                return Integer.toString(((ReportPolicy) o).count);
            default:
                return new ArrayList();
        }
    }
}
