package app.render;

import app.core.DirectBufferPool;

import texture.base.TextureHeader;

/**
 * A KTX or ASTC texture: the compressed data in a pooled direct buffer, described by its header.
 */
public final class CompressedFrame extends AnimationFrame {
    public DirectBufferPool buffer;
    public TextureHeader header;
    /**
     * Set while new data waits to be uploaded.
     */
    public boolean pendingUpdate;

    public CompressedFrame() {
        compressed = true;
    }

    public final boolean hasPendingUpdate() {
        return pendingUpdate;
    }

    @Override
    public final void release() {
        DirectBufferPool pooled = buffer;
        buffer = null;
        if (pooled != null) {
            pooled.release();
        }
    }
}
