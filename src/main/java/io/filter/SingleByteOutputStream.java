/*
 * Output stream base that sends each write(int) through the three-argument write, using a reused
 * one-byte buffer.
 */
package io.filter;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public abstract class SingleByteOutputStream extends FilterOutputStream {
    public final byte[] singleByteBuffer = new byte[1];

    public SingleByteOutputStream() {
        super((OutputStream) null);
    }

    @Override
	public final void write(int b) throws IOException {
        // Only the low eight bits survive, so 300 is written as 44.
        this.singleByteBuffer[0] = (byte) (b & 255);
        write(this.singleByteBuffer, 0, 1);
    }
}
