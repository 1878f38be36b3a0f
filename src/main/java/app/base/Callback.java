package app.base;

/**
 * Marker type that SystemUtils declares; it adds no members.
 */
public interface Callback {
}
