/*
 * Static state shared by every user of the class: a concurrent map and four SearchState slots,
 * plus a listener list on each instance.
 */
package app.profile;

import app.search.SearchState;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public final class ResourceRegistry {
    public static final ConcurrentHashMap sEntries = new ConcurrentHashMap<>();
    public static final SearchState[] sLocks = new SearchState[4];
    public List listeners;
}
