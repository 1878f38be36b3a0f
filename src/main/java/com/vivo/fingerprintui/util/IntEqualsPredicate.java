/*
 * IntPredicate that matches one fixed int; DeviceStateMonitor2.contains uses it to test array
 * membership.
 */
package com.vivo.fingerprintui.util;

import java.util.function.IntPredicate;

public final class IntEqualsPredicate implements IntPredicate {
    public final int expected;

    public IntEqualsPredicate(int expected) {
        this.expected = expected;
    }

    @Override
    public boolean test(int value) {
        return value == expected;
    }
}
