package com.vivo.fingerprintui.display;

/**
 * Loads a texture handle and frees whatever data backs it.
 */
public abstract class TextureSource {
    public abstract TextureHandle load();
    public abstract void release();
}
