/*
 * Supplies one object per get call, typed only as Object.
 */
package app.keyguard.bridge;

public interface Provider {
    Object get();
}
