package app.action;

import com.vivo.fingerprintui.Dependency;

import java.util.function.Consumer;

/**
 * Acts on Dependency's cached instances by kind: 1 adds each one to the dependency's configuration
 * listeners.
 */
public final class InstanceAction implements Consumer {
    public final int kind;
    public final Dependency dependency;

    public InstanceAction(int kind, Dependency dependency) {
        this.kind = kind;
        this.dependency = dependency;
    }

    @Override
    public final void accept(Object obj) {
        dependency.configListeners.add(obj);
    }
}
