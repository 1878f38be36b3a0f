package app.resources;

import B0.ConfigCallback;

public interface DecodeCallback {
    /**
     * Null means no source was opened. Return false to keep the buffer.
     */
    boolean onDecoded(ConfigCallback configCallback);
}
