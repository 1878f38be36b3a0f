/*
 * Runs an external command and exposes its standard output as a stream capped at dataLimit bytes.
 * The constructor starts the process and closes its stdin. Reads pass through to the process
 * output and count the bytes. close shuts the output and destroys the process, and start and close
 * times come from the uptime clock.
 */
package app.io;

import android.os.SystemClock;

import java.io.IOException;
import java.io.InputStream;

public final class CommandInputStream extends InputStream {
    public InputStream is;
    public long bytesRead;
    public final long startTime;
    public long closeTime;
    public Process p;
    public final long dataLimit;

    @Override
    public final int read() throws IOException {
        byte[] single = new byte[1];
        // Delegates to the array read. The mask maps a byte such as -1 to 255, so it is not
        // mistaken for end of stream.
        if (read(single, 0, 1) != -1) {
            return single[0] & 255;
        }
        return -1;
    }

    @Override
    public final int read(byte[] buffer, int off, int len) throws IOException {
        InputStream inputStream = this.is;
        if (inputStream == null) {
            // is is null after close, or when the process failed to start, because the catch below
            // never sets it.
            throw new IOException("command terminate!");
        }
        long count = this.bytesRead;
        long limit = this.dataLimit;
        // The cap is checked before reading, so one call can overshoot it: with a limit of 10, 8
        // bytes read and len 100, the count can reach 108.
        if (count >= limit) {
            return -1;
        }
        int read = inputStream.read(buffer, off, len);
        if (read > 0) {
            this.bytesRead += read;
        }
        return read;
    }

    public CommandInputStream(String[] cmd, long limit) {
        dataLimit = limit;
        startTime = SystemClock.uptimeMillis();
        try {
            ProcessBuilder pb = new ProcessBuilder();
            this.p = pb.command(cmd).start();
            // Closing stdin gives the command end of input at once.
            this.p.getOutputStream().close();
            this.is = p.getInputStream();
        } catch (final IOException e) {
            if (p != null) {
                p.destroy();
                p = null;
            }
        }
    }

    @Override
    public final void close() throws IOException {
        final InputStream is = this.is;
        if (is != null) {
            is.close();
            this.is = null;
        }
        if (this.p != null) {
            this.p.destroy();
        }
        this.closeTime = SystemClock.uptimeMillis();
    }
}
