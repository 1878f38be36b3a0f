package app.search;

/**
 * Element type of ResourceRegistry.sLocks.
 */
public final class SearchState {
}
