/*
 * Pairs one Resource with its PropertyCopier, so the bytes reach the callback together with the
 * resource they belong to when dispatchEvent is called.
 */
package app.resources;

import app.core.ByteArrayPool;
import app.fingerprint.util.FingerprintUtils;

/**
 * Delivers the loaded bytes of one resource to its callback.
 */
public final class TextLoadTask extends FingerprintUtils {
    public final Resource target;
    public final PropertyCopier callback;

    public TextLoadTask(Resource resource, PropertyCopier callback, ResourceManager resourceManager) {
        super(resourceManager);
        this.target = resource;
        this.callback = callback;
    }

    /**
     * The event name is ignored; every dispatch passes the pool on unchanged.
     */
    @Override
    public final void dispatchEvent(String name, ByteArrayPool pool) {
        this.callback.onDataLoaded(this.target, pool);
    }
}
