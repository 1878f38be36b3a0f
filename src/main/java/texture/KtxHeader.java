/*
 * Parses a KTX header into format, size and data-location fields for TextureHeader. After matching
 * the 12-byte magic, it reads the four-byte endianness marker, then walks the fixed header ints in
 * order, skipping those it does not keep. It then passes over the key-value block and reads the
 * image size that precedes the data.
 */
package texture;

import app.core.AppLog;

import texture.base.TextureHeader;

import binary.ByteArrayReader;

import java.util.Arrays;

public final class KtxHeader extends TextureHeader {
    public static final byte[] MAGIC = {-85, 75, 84, 88, 32, 49, 49, -69, 13, 10, 26, 10};
    public int dataOffset;
    public int glBaseInternalFormat;
    public int glInternalFormat;
    public int imageSize;
    public int pixelHeight;
    public int pixelWidth;

    @Override
    public final int getHeight() {
        return this.pixelHeight;
    }

    @Override
    public final int getDataSize() {
        return this.imageSize;
    }

    @Override
    public final int getWidth() {
        return this.pixelWidth;
    }

    @Override
    public final int getGlFormat() {
        return this.glInternalFormat;
    }

    public KtxHeader() {
    }

    public static KtxHeader parse(byte[] data) {
        byte[] magic = new byte[12];
        System.arraycopy(data, 0, magic, 0, 12);
        if (!Arrays.equals(magic, MAGIC)) {
            AppLog.info("KtxHeader", "not ktx data!");
            return null;
        }
        KtxHeader ktxHeader = new KtxHeader();
        ByteArrayReader byteArrayReader = new ByteArrayReader();
        byteArrayReader.data = data;
        // Reading starts after the 12 magic bytes and the 4-byte marker. littleEndian is true only
        // for marker bytes 1, 2, 3, 4 in that order; any other marker leaves it false.
        byteArrayReader.offset = 16;
        // the endianness marker follows the magic bytes
        byteArrayReader.littleEndian = data[12] == 1 && data[13] == 2 && data[14] == 3 && data[15] == 4;
        // Three ints precede glInternalFormat and are not kept.
        byteArrayReader.readInt();
        byteArrayReader.readInt();
        byteArrayReader.readInt();
        ktxHeader.glInternalFormat = byteArrayReader.readInt();
        ktxHeader.glBaseInternalFormat = byteArrayReader.readInt();
        ktxHeader.pixelWidth = byteArrayReader.readInt();
        ktxHeader.pixelHeight = byteArrayReader.readInt();
        // Four more ints after pixelHeight are read only to advance the offset.
        byteArrayReader.readInt();
        byteArrayReader.readInt();
        byteArrayReader.readInt();
        byteArrayReader.readInt();
        int keyValueDataSize = byteArrayReader.readInt();
        // A zero or negative size skips nothing. A size larger than the remaining bytes fails with
        // null; otherwise the offset moves past the block.
        if (keyValueDataSize > 0) {
            if (keyValueDataSize > data.length - byteArrayReader.offset) {
                AppLog.info("KtxHeader", "ktx key value data exceeds buffer");
                return null;
            }
            byte[] keyValueData = new byte[keyValueDataSize];
            System.arraycopy(data, byteArrayReader.offset, keyValueData, 0, keyValueDataSize);
            byteArrayReader.offset += keyValueDataSize;
        }
        ktxHeader.imageSize = byteArrayReader.readInt();
        // dataOffset is the position just after imageSize.
        ktxHeader.dataOffset = byteArrayReader.offset;
        return ktxHeader;
    }
}
