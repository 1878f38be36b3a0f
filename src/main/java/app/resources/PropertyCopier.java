package app.resources;

import app.core.ByteArrayPool;

/**
 * Receives the bytes of a resource once the loader has read them.
 */
public interface PropertyCopier {
    void onDataLoaded(Resource resource, ByteArrayPool pool);
}
