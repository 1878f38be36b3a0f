package app.concurrent;

/**
 * Parameter type of the compare-and-set helpers that SystemUtils declares.
 */
public final class ListenerNode {
}
