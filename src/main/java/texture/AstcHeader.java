/*
 * Parses the 16-byte ASTC header from a byte array and reports size, data size and GL format
 * through TextureHeader. parse checks the length, the four magic bytes and the block dimensions,
 * then reads three 24-bit sizes and computes the block data size. Any failure is logged and
 * returns null. getGlFormat maps the block footprint back through BLOCK_FORMATS.
 */
package texture;

import app.core.AppLog;

import texture.base.TextureHeader;

import java.util.Arrays;

public final class AstcHeader extends TextureHeader {
    /**
     * Fourteen footprints from 4x4 to 12x12, each listed twice: first with srgb false, then with
     * srgb true and a different format value.
     */
    public static final AstcBlockFormat[] BLOCK_FORMATS = {new AstcBlockFormat(4, 4, 37808, false), new AstcBlockFormat(5, 4, 37809, false), new AstcBlockFormat(5, 5, 37810, false), new AstcBlockFormat(6, 5, 37811, false), new AstcBlockFormat(6, 6, 37812, false), new AstcBlockFormat(8, 5, 37813, false), new AstcBlockFormat(8, 6, 37814, false), new AstcBlockFormat(8, 8, 37815, false), new AstcBlockFormat(10, 5, 37816, false), new AstcBlockFormat(10, 6, 37817, false), new AstcBlockFormat(10, 8, 37818, false), new AstcBlockFormat(10, 10, 37819, false), new AstcBlockFormat(12, 10, 37820, false), new AstcBlockFormat(12, 12, 37821, false), new AstcBlockFormat(4, 4, 37840, true), new AstcBlockFormat(5, 4, 37841, true), new AstcBlockFormat(5, 5, 37842, true), new AstcBlockFormat(6, 5, 37843, true), new AstcBlockFormat(6, 6, 37844, true), new AstcBlockFormat(8, 5, 37845, true), new AstcBlockFormat(8, 6, 37846, true), new AstcBlockFormat(8, 8, 37847, true), new AstcBlockFormat(10, 5, 37848, true), new AstcBlockFormat(10, 6, 37849, true), new AstcBlockFormat(10, 8, 37850, true), new AstcBlockFormat(10, 10, 37851, true), new AstcBlockFormat(12, 10, 37852, true), new AstcBlockFormat(12, 12, 37853, true)};
    public static final byte[] MAGIC = {19, -85, -95, 92};
    public int blockHeight;
    public int blockWidth;
    public int dataSize;
    public int height;
    public int width;

    @Override
    public final int getHeight() {
        return this.height;
    }

    @Override
    public final int getDataSize() {
        return this.dataSize;
    }

    @Override
    public final int getWidth() {
        return this.width;
    }

    /**
     * Returns the first non-sRGB entry matching both block dimensions, so a 6x5 header gives
     * 37811; a footprint not in the table, such as 7x7, gives -1.
     */
    @Override
    public final int getGlFormat() {
        int blockWidth = this.blockWidth;
        int blockHeight = this.blockHeight;
        AstcBlockFormat[] astcBlockFormatArr = BLOCK_FORMATS;
        for (AstcBlockFormat astcBlockFormat : astcBlockFormatArr) {
            if (astcBlockFormat.blockWidth == blockWidth && astcBlockFormat.blockHeight == blockHeight && !astcBlockFormat.srgb) {
                return astcBlockFormat.glFormat;
            }
        }
        return -1;
    }

    public AstcHeader() {
    }

    public static AstcHeader parse(byte[] data, int offset) {
        // At least 16 bytes from offset must be present for the header fields read below.
        if (data.length < offset + 16) {
            AppLog.debug("AstcHeader", "data not enough");
            return null;
        }
        byte[] magic = new byte[4];
        System.arraycopy(data, offset, magic, 0, 4);
        if (!Arrays.equals(magic, MAGIC)) {
            AppLog.debug("AstcHeader", "not astc data!");
            return null;
        }
        AstcHeader astcHeader = new AstcHeader();
        // Masking with 255 reads each byte as unsigned, so 0xFF gives 255, not -1.
        astcHeader.blockWidth = data[offset + 4] & 255;
        astcHeader.blockHeight = data[offset + 5] & 255;
        // A zero block dimension is invalid, so such data is rejected before the size computation.
        int blockDepth = data[offset + 6] & 255;
        if (astcHeader.blockWidth == 0 || astcHeader.blockHeight == 0 || blockDepth == 0) {
            AppLog.debug("AstcHeader", "invalid astc block size");
            return null;
        }
        // Each size spans three bytes, lowest first. Masking after the shift drops Java's sign
        // extension, so bytes 0x00, 0x01, 0x00 give 256.
        astcHeader.width = (data[offset + 7] & 255) | ((data[offset + 8] << 8) & 65280) | ((data[offset + 9] << 16) & 16711680);
        astcHeader.height = (data[offset + 10] & 255) | ((data[offset + 11] << 8) & 65280) | ((data[offset + 12] << 16) & 16711680);
        int depth = (data[offset + 13] & 255) | ((data[offset + 14] << 8) & 65280) | ((data[offset + 15] << 16) & 16711680);
        // every block takes 16 bytes
        astcHeader.dataSize = ((((astcHeader.width + astcHeader.blockWidth) - 1) / astcHeader.blockWidth) * (((astcHeader.height + astcHeader.blockHeight) - 1) / astcHeader.blockHeight) * (((depth + blockDepth) - 1) / blockDepth)) << 4;
        // dataSize counts blocks by ceiling division in each dimension. A 100x60x1 image with
        // 6x5x1 blocks has 17·12·1 = 204 blocks, or 3264 bytes, and that many must follow the
        // 16-byte header.
        if (data.length - offset - 16 < astcHeader.dataSize) {
            AppLog.debug("AstcHeader", "astc data buffer is smaller than expected");
            return null;
        }
        return astcHeader;
    }
}
