/*
 * Wraps another stream and stops reading once a byte limit is reached, counting the bytes consumed
 * through read and skip and restoring the count on reset. Every read path checks isLimitReached
 * first and then trims the request to the bytes left, so reads never push the counter past the
 * limit. A negative limit turns off trimming, but counting still runs. The wrapped stream is
 * closed only when closeWrapped is set.
 */
package app.fingerprint.data;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class LimitedInputStream extends FilterInputStream {
   public static final int UNSET;
   public final boolean closeWrapped;
   /**
    * Shared counter. It is only changed inside synchronized methods: addBytesRead, reset and skip.
    */
   public long bytesRead = 0L;
   /**
    * Value of bytesRead at the last mark. Reset restores it, so bytes read again after a reset are
    * not counted twice.
    */
   public long markPosition;
   // A negative limit means the stream is not limited.
   public final long limit;

   public LimitedInputStream(InputStream in, long limit, boolean closeWrapped) {
      super(in);
      this.limit = limit;
      this.closeWrapped = closeWrapped;
   }

   public final int available() throws IOException {
      if (this.isLimitReached()) {
         this.getBytesRead();
         return 0;
      }
      return this.in.available();
   }

   public final void close() throws IOException {
      if (this.closeWrapped) {
         this.in.close();
      }
   }

   /**
    * A -1 end-of-input result from the wrapped stream is ignored, so end of input adds nothing to
    * the count.
    */
   public final synchronized void addBytesRead(int count) {
      if (count != -1) {
         this.bytesRead += (long)count;
      }
   }

   public final synchronized long getBytesRead() {
      return this.bytesRead;
   }

   public final boolean isLimitReached() {
      // With limit 0, every read returns -1 and available returns 0 straight away.
      return this.limit >= 0L && this.getBytesRead() >= this.limit;
   }

   public final synchronized void mark(int readLimit) {
      this.in.mark(readLimit);
      this.markPosition = this.bytesRead;
   }

   public final boolean markSupported() {
      return this.in.markSupported();
   }

   public int read() throws IOException {
      if (this.isLimitReached()) {
         this.getBytesRead();
         return -1;
      }
      return this.readSingleByte();
   }

   public final int read(byte[] buffer) throws IOException {
      return this.read(buffer, 0, buffer.length);
   }

   public int read(byte[] buffer, int offset, int length) throws IOException {
      if (this.isLimitReached()) {
         this.getBytesRead();
         return -1;
      } else {
         long count = (long)length;
         if (this.limit >= 0L) {
            // Trims the request to the bytes left. With limit 100, 90 already read and length 64,
            // only 10 are requested. The minimum is never above length, so the int cast cannot
            // overflow.
            count = Math.min(count, this.limit - this.getBytesRead());
         }

         return this.readIntoArray(buffer, offset, (int)count);
      }
   }

   public final int readSingleByte() throws IOException {
      int value = this.in.read();
      // Passing -1 at end of input makes addBytesRead skip the update.
      this.addBytesRead(value != -1 ? 1 : -1);
      return value;
   }

   public final int readIntoArray(byte[] buffer, int offset, int length) throws IOException {
      int count = this.in.read(buffer, offset, length);
      this.addBytesRead(count);
      return count;
   }

   public final synchronized void reset() throws IOException {
      this.in.reset();
      this.bytesRead = this.markPosition;
   }

   public final synchronized long skip(long count) throws IOException {
      long toSkip = count;
      if (this.limit >= 0L) {
         // Skips at most the remaining bytes. At the limit, this asks the wrapped stream to skip
         // 0.
         toSkip = Math.min(count, this.limit - this.getBytesRead());
      }

      long skipped = this.in.skip(toSkip);
      this.bytesRead += skipped;
      return skipped;
   }

   public final String toString() {
      return this.in.toString();
   }

   static {
      UNSET = 0;
   }
}
