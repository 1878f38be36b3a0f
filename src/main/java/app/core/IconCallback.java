package app.core;

/**
 * A job run once on the background executor (ListenerRegistry).
 */
public interface IconCallback {
    void execute();
}
