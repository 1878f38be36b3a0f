package texture.base;

/**
 * The header of a compressed texture file. The names are those the decoders call:
 * getCurrentState is the width, getStyleId the height, getAnimationMode the payload size in bytes
 * and getItemCount the GL internal format.
 */
public abstract class TextureHeader {
    public abstract int getCurrentState();

    public abstract int getStyleId();

    public abstract int getAnimationMode();

    public abstract int getItemCount();
}
