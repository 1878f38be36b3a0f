/*
 * Supplies new String arrays of a given length to IntFunction callers.
 */
package app.fingerprint.report;

import java.util.function.IntFunction;

public final class StringArrayFactory implements IntFunction<String[]> {

    @Override
    public final String[] apply(int value) {
        return new String[value];
    }
}
