/*
 * Adapts dumping to Consumer: each accepted object is cast to Dumpable and dumped with the stored
 * descriptor, writer and arguments.
 */
package app.keyguard.bridge;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.function.Consumer;

public final class DumpConsumer implements Consumer {
    public final PrintWriter writer;
    public final FileDescriptor fd;
    public final String[] args;

    public DumpConsumer(FileDescriptor fd, PrintWriter writer, String[] args) {
        this.writer = writer;
        this.fd = fd;
        this.args = args;
    }

    @Override
    public final void accept(Object obj) {
        PrintWriter writer = this.writer;
        // A blank line separates each object's output. An object that is not Dumpable throws
        // ClassCastException at the cast.
        writer.println();
        ((Dumpable) obj).dump(fd, writer, args);
    }
}
