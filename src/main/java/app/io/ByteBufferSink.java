package app.io;

import app.stream.ByteSink;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class ByteBufferSink implements ByteSink {
    public final ExposedByteArrayStream buffer;
    public boolean closed;

    public ByteBufferSink() {
        // Starts at 512000 bytes (500 KiB) and grows as needed.
        ExposedByteArrayStream buffer = new ExposedByteArrayStream(500 * 1024);
        this.buffer = buffer;
        this.closed = false;
    }

    /**
     * The returned stream shares the array and is bounded by size() at the time of the call, so
     * later writes are not visible to it.
     */
    @Override
    public final InputStream openStream() {
        ExposedByteArrayStream outputStream = this.buffer;
        return new ByteArrayInputStream(outputStream.getBuffer(), 0, outputStream.size());
    }

    @Override
    public final void close() throws IOException {
        finish();
    }

    @Override
    public final void finish() throws IOException {
        // Idempotent. ByteArrayOutputStream.close has no effect, so writes after finish still
        // succeed.
        if (!this.closed) {
            this.buffer.close();
            this.closed = true;
        }
    }

    @Override
    public final void write(byte[] data, int off, int len) throws IOException {
        this.buffer.write(data, off, len);
    }
}
