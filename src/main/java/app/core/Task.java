package app.core;

/**
 * Object pool: acquire returns a pooled instance or null, release puts one back.
 */
public interface Task {
    Object acquire();

    boolean release(Object instance);
}
