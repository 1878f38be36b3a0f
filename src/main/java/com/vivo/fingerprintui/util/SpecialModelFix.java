package com.vivo.fingerprintui.util;

import com.vivo.fingerprintui.Dependency;

public final class SpecialModelFix {
    /**
     * On models whose HAL reports that it became active again, the HAL has lost the face state
     * it was given, so it is sent again.
     */
    public static void apply() {
        FingerprintHal.reportIxtaBexState((FingerprintHal) Dependency.instance.getDependency(FingerprintHal.class));
    }
}
