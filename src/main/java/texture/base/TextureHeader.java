package texture.base;

/**
 * The header of a compressed texture file: the width, the height, the payload size in bytes and
 * the GL internal format.
 */
public abstract class TextureHeader {
    public abstract int getWidth();

    public abstract int getHeight();

    public abstract int getDataSize();

    public abstract int getGlFormat();
}
