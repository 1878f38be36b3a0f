/*
 * Adds two boxed Integers and returns the boxed sum. A null argument throws NullPointerException
 * on unboxing.
 */
package app.fingerprint.report;

import java.util.function.BiFunction;

public final class IntSumFunction implements BiFunction {
    public final Object apply(Object first, Object second) {
        return Integer.sum((Integer)first, (Integer)second);
    }
}
