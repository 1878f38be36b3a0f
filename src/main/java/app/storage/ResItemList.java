package app.storage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.apache.commons.compress.parallel.ScatterGatherBackingStore;
import org.apache.commons.compress.parallel.ScatterGatherBackingStoreSupplier;

/**
 * Backing stores of the report zip, one kind a use: kind 6 keeps each entry's compressed bytes in
 * memory (the zip's "performance mode", where no cache directory is given).
 */
public final class ResItemList implements ScatterGatherBackingStoreSupplier {
    public final int kind;

    public ResItemList(int kind) {
        this.kind = kind;
    }

    @Override
    public final ScatterGatherBackingStore get() {
        return new MemoryStore();
    }

    static final class MemoryStore implements ScatterGatherBackingStore {
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

        @Override
        public void writeOut(byte[] data, int offset, int length) {
            bytes.write(data, offset, length);
        }

        @Override
        public void closeForWriting() {
        }

        @Override
        public InputStream getInputStream() {
            return new ByteArrayInputStream(bytes.toByteArray());
        }

        @Override
        public void close() {
            bytes.reset();
        }
    }
}
