/*
 * Names a piece of data by key and holds its contents as a file path, as a copied pooled buffer,
 * or both.
 */
package app.resources;

import android.text.TextUtils;

import app.core.ByteArrayPool;
import app.core.FileIoUtils;


public class Resource {
    public ByteArrayPool buffer = null;
    public final String key;
    public String path;

    public Resource(String str, String str2) {
        this.key = str;
        this.path = str2;
    }

    /**
     * Copies the first size bytes into a buffer from ByteArrayPool.obtain; checkArgument is given
     * the condition that size does not exceed the data length.
     */
    public final void setBuffer(ByteArrayPool byteArrayPool) {
        byte[] bArr = byteArrayPool.data;
        int i = byteArrayPool.size;
        FileIoUtils.checkArgument(i <= bArr.length);
        ByteArrayPool obtain = ByteArrayPool.obtain(i);
        System.arraycopy(bArr, 0, obtain.data, 0, i);
        this.buffer = obtain;
        toString();
    }

    public final boolean hasData() {
        ByteArrayPool byteArrayPool = this.buffer;
        // True with a non-empty buffer or a non-empty path; a buffer of size 0 on its own does not
        // count.
        return (byteArrayPool != null && byteArrayPool.size > 0) || !TextUtils.isEmpty(this.path);
    }

    @Override
    public String toString() {
        int i;
        String str = this.path;
        ByteArrayPool byteArrayPool = this.buffer;
        if (byteArrayPool != null) {
            i = byteArrayPool.size;
        } else {
            i = 0;
        }
        // For example icon:/a/icon.png, buffer size:0.
        return this.key + ":" + str + ", buffer size:" + i;
    }
}
