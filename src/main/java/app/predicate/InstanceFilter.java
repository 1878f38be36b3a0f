package app.predicate;

import app.keyguard.bridge.ConfigurationListener;
import app.keyguard.bridge.Dumpable;

import java.util.function.Predicate;

/**
 * Filters Dependency's cached instances by kind: 1 keeps the Dumpable ones (Dependency.dump), 2 the
 * ConfigurationListener ones (FingerprintUiApplication.onConfigurationChanged).
 */
public final class InstanceFilter implements Predicate {
    public final int kind;

    public InstanceFilter(int kind) {
        this.kind = kind;
    }

    @Override
    public final boolean test(Object obj) {
        switch (kind) {
            case 1:
                return obj instanceof Dumpable;
            default:
                return obj instanceof ConfigurationListener;
        }
    }
}
