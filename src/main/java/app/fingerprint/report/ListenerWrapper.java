/*
 * Turns a stored count from its text form into an int.
 */
package app.fingerprint.report;

import java.util.function.ToIntFunction;

/**
 * Kind 0 parses a stored count.
 */
public final class ListenerWrapper implements ToIntFunction {
    public final int kind;

    public ListenerWrapper(int kind) {
        this.kind = kind;
    }

    @Override
    public final int applyAsInt(Object value) {
        // kind is ignored; non-numeric text throws NumberFormatException and a non-String value
        // throws ClassCastException.
        return Integer.parseInt((String) value);
    }
}
