package metadata;

/**
 * Root table of a font's emoji metadata: the little-endian buffer, the table position and its
 * vtable start and size, as FingerprintUtils.readMetadata finds them.
 */
public final class FontMetadata {
    public Object buffer;
    public int position;
    public int vtableStart;
    public int vtableSize;
}
