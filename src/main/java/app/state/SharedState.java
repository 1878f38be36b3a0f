package app.state;

/**
 * Type of SystemUtils' shared static field of the same name.
 */
public final class SharedState {
}
