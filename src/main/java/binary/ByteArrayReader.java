package binary;

/**
 * Reads 32-bit ints from data, starting at offset and moving it on by 4 with each read.
 */
public final class ByteArrayReader {
    public byte[] data;
    public int offset;
    public boolean littleEndian;

    public int readInt() {
        int b0 = data[offset] & 255;
        int b1 = data[offset + 1] & 255;
        int b2 = data[offset + 2] & 255;
        int b3 = data[offset + 3] & 255;
        offset += 4;
        return littleEndian ? (b3 << 24) | (b2 << 16) | (b1 << 8) | b0
                : (b0 << 24) | (b1 << 16) | (b2 << 8) | b3;
    }
}
