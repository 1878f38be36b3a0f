/*
 * ByteArrayOutputStream that hands out its internal array; bytes past size() are unused capacity.
 */
package app.io;

import java.io.ByteArrayOutputStream;

public final class ExposedByteArrayStream extends ByteArrayOutputStream {
    public final byte[] getBuffer() {
        return this.buf;
    }

    public ExposedByteArrayStream(int size) {
        super(size);
    }
}
