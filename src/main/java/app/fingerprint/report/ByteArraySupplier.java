/*
 * Supplies a new ByteArrayInputStream over the same byte array on each get call, so a
 * commons-compress parallel zip writer can read an entry's contents.
 */
package app.fingerprint.report;

import org.apache.commons.compress.parallel.InputStreamSupplier;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public final class ByteArraySupplier implements InputStreamSupplier {
    public final int mode;
    /**
     * Every stream returned by get reads this array, and each stream starts at the first byte.
     */
    public final byte[] bytes;

    public ByteArraySupplier(byte[] bytes, int mode) {
        this.mode = mode;
        this.bytes = bytes;
    }

    @Override
    public final InputStream get() {
        switch (this.mode) {
            case 0:
                return new ByteArrayInputStream(this.bytes);
            default:
                return new ByteArrayInputStream(this.bytes);
        }
    }
}
