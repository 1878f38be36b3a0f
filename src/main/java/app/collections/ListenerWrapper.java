package app.collections;

import java.util.Collections;
import java.util.Map;

/**
 * Shared empty results of the collection helpers.
 */
public final class ListenerWrapper {
    public static final Map emptyMap = Collections.emptyMap();

    private ListenerWrapper() {
    }
}
