/*
 * Receives a decoded zip entry; returning true lets the caller free its buffer.
 */
package app.resources;

import app.common.ConfigCallback;

public interface DecodeCallback {
    boolean onDecoded(ConfigCallback configCallback);
}
