package com.vivo.fingerprintui.display;

/**
 * Holds a texture id together with its width and height.
 */
public final class TextureHandle {
    public int height;
    public int width;
    public int textureId;
}
