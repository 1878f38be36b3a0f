/*
 * Notified with the loaded asset and the pooled bytes read for it.
 */
package app.resources;

import app.core.ByteArrayPool;

public interface LoadCallback {
    void onLoaded(Asset asset, ByteArrayPool byteArrayPool);
}
