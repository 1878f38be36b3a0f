package app.util;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

/**
 * Kind 2 deletes each path it is given and counts the deleted files in the shared counter.
 */
public final class CountingConsumer implements Consumer {
    public final int kind;
    public final AtomicInteger count;

    public CountingConsumer(int kind, AtomicInteger count) {
        this.kind = kind;
        this.count = count;
    }

    @Override
    public final void accept(Object o) {
        try {
            if (Files.deleteIfExists((Path) o)) {
                count.incrementAndGet();
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
