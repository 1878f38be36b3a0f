/*
 * Presents a read-only mapping of a SharedMemory region as an InputStream, reading from the mapped
 * buffer's position up to its limit. Every method that touches the buffer holds the instance lock,
 * so reads, skips and close do not interleave. close unmaps the buffer and closes the region.
 * After close, or when mapping failed, buffer is null.
 */
package app.io;

import android.os.SharedMemory;
import android.system.ErrnoException;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public final class SharedMemoryInputStream extends InputStream {
    public ByteBuffer buffer;
    public SharedMemory shm;

    @Override
    public final synchronized int available() {
        ByteBuffer buffer = this.buffer;
        if (buffer != null) {
            return buffer.limit() - this.buffer.position();
        }else
        return 0;
    }

    @Override
    public final int read() {
        int i;
        synchronized (this) {
            ByteBuffer byteBuffer = this.buffer;
            if (byteBuffer != null && byteBuffer.position() < this.buffer.limit()) {
                i = this.buffer.get() & 255;
            } else {
                i = -1;
            }
        }
        return i;
    }

    @Override
    public final int read(byte[] bytes, int off, int len) throws IOException {
        synchronized (this) {
            // When buffer is null this overload throws, while read() returns -1 and available()
            // returns 0.
            if (buffer == null) {
                throw new IOException("ShareMemory not ready!!!");
            } else if (bytes == null) {
                throw new NullPointerException();
            } else if (off < 0 || len < 0 || len > bytes.length - off) {
                throw new IndexOutOfBoundsException();
            }
            if (buffer.position() < buffer.limit()) {
                // Clamps to the bytes left: with 10 remaining and len 50, 10 bytes are copied.
                int count = buffer.limit() - buffer.position();
                if (len > count) {
                    len = count;
                }
                // Only reached when len is 0, since count is positive here.
                if (len <= 0) {
                    return 0;
                }
                buffer.get(bytes, off, len);
                return len;
            }else{
                return -1;
            }
        }
    }

    public SharedMemoryInputStream(SharedMemory sharedMemory) {
        this.shm = sharedMemory;
        try {
            buffer = sharedMemory.mapReadOnly();
        } catch (final ErrnoException e) {
            // A failed mapping leaves buffer null instead of failing construction.
            buffer = null;
        }
    }

    @Override
    public final synchronized void close() {
        if (buffer != null) {
            // Unmaps before closing the region that backs the mapping.
            SharedMemory.unmap(buffer);
            buffer = null;
        }
        if (this.shm != null) {
            this.shm.close();
            this.shm = null;
        }
    }

    @Override
    public final synchronized long skip(long skip) throws IOException {
        final ByteBuffer buffer = this.buffer;
        if (buffer == null || skip > Integer.MAX_VALUE) {
            throw new IOException("out of bound skip " + skip);
        }
        int count = buffer.limit() - this.buffer.position();
        // A negative skip becomes 0, and a skip past the end stops at the end: with 5 bytes left,
        // a skip of 8 moves 5.
        if (skip < count) {
            count = (int) (skip < 0 ? 0 : skip);
        }
        this.buffer.position(buffer.position() + count);
        return count;
    }
}
