/*
 * Backs a Commons Compress scatter-gather store with an in-memory byte array. writeOut appends
 * bytes, and getInputStream reads back whatever has been written so far.
 */
package app.io;

import org.apache.commons.compress.parallel.ScatterGatherBackingStore;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class ByteBufferSink implements ScatterGatherBackingStore {
    public final ExposedByteArrayStream buffer;
    public boolean closed;

    public ByteBufferSink() {
        // Starts at 500 KiB, and the stream grows its array past that when needed.
        ExposedByteArrayStream buffer = new ExposedByteArrayStream(500 * 1024);
        this.buffer = buffer;
        this.closed = false;
    }

    @Override
    public final InputStream getInputStream() {
        ExposedByteArrayStream outputStream = this.buffer;
        // Wraps the live backing array, limited to size(), because the array is normally longer
        // than the bytes written.
        return new ByteArrayInputStream(outputStream.getBuffer(), 0, outputStream.size());
    }

    @Override
    public final void close() throws IOException {
        closeForWriting();
    }

    @Override
    public final void closeForWriting() throws IOException {
        // Idempotent. ByteArrayOutputStream.close has no effect, so writes after closing still
        // succeed.
        if (!this.closed) {
            this.buffer.close();
            this.closed = true;
        }
    }

    @Override
    public final void writeOut(byte[] data, int off, int len) throws IOException {
        this.buffer.write(data, off, len);
    }
}
