/*
 * A fixed cache header of two ints and two longs, read from and written to a file in the order
 * major, minor, createdTime, size: 24 bytes in big-endian DataOutput form. Equality and hashing
 * cover all four values, so two headers match only when every field matches.
 */
package app.icon;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Objects;

public final class CacheHeader {
    public final int major;
    public final int minor;
    public final long createdTime;
    public final long size;

    /**
     * The constructor's argument order differs from the file order: time and size come first here.
     */
    public CacheHeader(long createdTime, long size, int major, int minor) {
        this.major = major;
        this.minor = minor;
        this.createdTime = createdTime;
        this.size = size;
    }

    /**
     * A file shorter than 24 bytes makes DataInputStream throw EOFException; any bytes after the
     * header are ignored.
     */
    public static CacheHeader read(File file) throws IOException {
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            int major = in.readInt();
            int minor = in.readInt();
            long createdTime = in.readLong();
            long size = in.readLong();
            return new CacheHeader(createdTime, size, major, minor);
        }
    }

    public final void write(File file) throws IOException {
        // The old file is deleted first, so a failed write leaves a partial or missing header
        // rather than the previous one.
        file.delete();
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            out.writeInt(major);
            out.writeInt(minor);
            out.writeLong(createdTime);
            out.writeLong(size);
        }
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || !(o instanceof CacheHeader)) return false;
        CacheHeader headerObj = (CacheHeader) o;
        return minor == headerObj.minor
                && createdTime == headerObj.createdTime
                && major == headerObj.major
                && size == headerObj.size;
    }

    @Override
    public final int hashCode() {
        return Objects.hash(minor, createdTime, major, size);
    }
}
