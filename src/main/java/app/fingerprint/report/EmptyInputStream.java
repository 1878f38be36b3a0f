package app.fingerprint.report;

import java.io.InputStream;

/**
 * The stream a log source returns when it has nothing to give.
 */
public final class EmptyInputStream extends InputStream {
    public static final EmptyInputStream EMPTY = new EmptyInputStream();

    @Override
    public final int read() {
        return -1;
    }

    @Override
    public final int available() {
        return 0;
    }
}
