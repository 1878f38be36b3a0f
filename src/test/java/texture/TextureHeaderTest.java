/*
 * Writes KTX and ASTC byte images to a temporary file, reads them back, and checks what
 * KtxHeader.parse and AstcHeader.parse report or reject. KTX is checked in both byte orders, and
 * with a bad identifier or an oversized key/value length. ASTC is checked for a size computed from
 * block counts, a payload one byte short, a footprint with no known format, and a zero block
 * width.
 */
package texture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The KTX and ASTC header parsers, on texture files written by the test. */
@RunWith(RobolectricTestRunner.class)
public class TextureHeaderTest {
    /**
     * These are the twelve identifier bytes a KTX file must start with. The reject test zeroes the
     * first one to break the match.
     */
    private static final byte[] KTX_MAGIC = {-85, 75, 84, 88, 32, 49, 49, -69, 13, 10, 26, 10};

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** A KTX file: magic, endianness marker, 12 header ints, key/value data, image size, image. */
    private byte[] ktx(ByteOrder order, int keyValueSize, int imageSize) throws IOException {
        // The size adds up as 12 identifier bytes, a 4-byte marker, 13 ints (12 header fields plus
        // the image size), the key/value bytes and the image bytes. For example, key/value 8 and
        // image 16 give 12+4+52+8+16 = 92 bytes. The key/value and image bytes stay zero.
        ByteBuffer buffer = ByteBuffer.allocate(12 + 4 + 13 * 4 + keyValueSize + imageSize).order(order);
        buffer.put(KTX_MAGIC);
        // The marker is written in the buffer's own order, so it lands in the file reversed for
        // big-endian. That difference is what lets a reader tell the file's byte order.
        buffer.putInt(0x04030201);
        // In KTX field order these are glType, glTypeSize, glFormat, glInternalFormat,
        // glBaseInternalFormat, width, height, depth, array elements, faces, mip levels and
        // key/value size. getGlFormat is expected to return 37812 from the fourth slot, not the 0
        // in the third.
        int[] header = {0, 1, 0, 37812, 99, 120, 80, 0, 0, 1, 1, keyValueSize};
        for (int value : header) {
            buffer.putInt(value);
        }
        buffer.put(new byte[keyValueSize]);
        buffer.putInt(imageSize);
        return writeAndRead(buffer.array());
    }

    /**
     * The folder rule deletes the file after each test.
     */
    private byte[] writeAndRead(byte[] data) throws IOException {
        File file = folder.newFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
        return Files.readAllBytes(file.toPath());
    }

    @Test
    public void ktxHeaderIsReadInTheFilesByteOrder() throws IOException {
        for (ByteOrder order : new ByteOrder[] {ByteOrder.LITTLE_ENDIAN, ByteOrder.BIG_ENDIAN}) {
            // With key/value 8 and image 16, each byte order must yield the same field values.
            KtxHeader header = KtxHeader.parse(ktx(order, 8, 16));
            assertNotNull(header);
            assertEquals(120, header.getWidth());
            assertEquals(80, header.getHeight());
            assertEquals(37812, header.getGlFormat());
            assertEquals(99, header.glBaseInternalFormat);
            assertEquals(16, header.getDataSize());
            // 16 bytes of magic and marker, 12 ints, 8 bytes of key/value data, the image size
            assertEquals(16 + 48 + 8 + 4, header.dataOffset);
        }
    }

    @Test
    public void ktxRejectsOtherMagicAndKeyValueDataPastTheEnd() throws IOException {
        // With no key/value or image bytes, the file is 12+4+52 = 68 bytes long.
        byte[] data = ktx(ByteOrder.LITTLE_ENDIAN, 0, 0);
        data[0] = 0;
        assertNull(KtxHeader.parse(data));

        byte[] cut = ktx(ByteOrder.LITTLE_ENDIAN, 0, 0);
        // claims 1000 bytes of key/value data in a 68-byte file
        ByteBuffer.wrap(cut).order(ByteOrder.LITTLE_ENDIAN).putInt(16 + 11 * 4, 1000);
        // The overwritten int sits at byte 16+44 = 60, the twelfth header field. A length of 1000
        // counted from there runs past the 68-byte end, so parse must return null.
        assertNull(KtxHeader.parse(cut));
    }

    /** An ASTC file at offset 4: 16-byte header, then payload bytes. */
    private byte[] astc(int blockWidth, int blockHeight, int width, int height, int payload) throws IOException {
        // The leading 4 bytes are padding, because parse is given offset 4. The buffer's byte
        // order does not matter here, since every value is written one byte at a time.
        ByteBuffer buffer = ByteBuffer.allocate(4 + 16 + payload);
        buffer.position(4);
        // After the four identifier bytes come the block width, the block height and a block depth
        // of 1.
        buffer.put(new byte[] {19, -85, -95, 92, (byte) blockWidth, (byte) blockHeight, 1});
        // Width and height are 24-bit little-endian values; for example, 300 is written as 44, 1,
        // 0.
        buffer.put((byte) width).put((byte) (width >> 8)).put((byte) (width >> 16));
        buffer.put((byte) height).put((byte) (height >> 8)).put((byte) (height >> 16));
        // The image depth is 1, written in the same three-byte form.
        buffer.put(new byte[] {1, 0, 0});
        return writeAndRead(buffer.array());
    }

    @Test
    public void astcHeaderCountsSixteenBytesPerBlockAndGivesTheLinearFormat() throws IOException {
        // 300 x 20 texels in 6x6 blocks: 50 x 4 blocks of 16 bytes
        AstcHeader header = AstcHeader.parse(astc(6, 6, 300, 20, 3200), 4);
        assertNotNull(header);
        assertEquals(300, header.getWidth());
        assertEquals(20, header.getHeight());
        // 300/6 = 50 blocks across and 20/6 rounded up = 4 blocks down gives 200 blocks of 16
        // bytes, or 3200 bytes.
        assertEquals(3200, header.getDataSize());
        assertEquals(37812, header.getGlFormat());
    }

    @Test
    public void astcRejectsShortPayloadAndUnknownFootprint() throws IOException {
        // The payload is one byte short of the 3200 the blocks need.
        assertNull(AstcHeader.parse(astc(6, 6, 300, 20, 3199), 4));
        // A 7x7 image in 7x7 blocks is one block of 16 bytes, so the payload fits. 7x7 is not
        // among the ASTC 2D footprints, so parse succeeds but reports format -1.
        AstcHeader odd = AstcHeader.parse(astc(7, 7, 7, 7, 16), 4);
        assertNotNull(odd);
        assertEquals(-1, odd.getGlFormat());
    }

    @Test
    public void astcRejectsAZeroBlockSize() throws IOException {
        // A zero block width leaves the block count undefined; parse must return null.
        assertNull(AstcHeader.parse(astc(0, 6, 300, 20, 3200), 4));
    }
}
