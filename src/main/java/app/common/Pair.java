package app.common;

/**
 * Two values, as the Kotlin-compiled helpers pass them.
 */
public final class Pair {
    public final Object first;
    public final Object second;

    public Pair(Object first, Object second) {
        this.first = first;
        this.second = second;
    }
}
