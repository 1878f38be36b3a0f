/*
 * Lets an object write its state to a writer, given a descriptor and arguments.
 */
package app.keyguard.bridge;

import java.io.FileDescriptor;
import java.io.PrintWriter;

public interface Dumpable {
    void dump(FileDescriptor fd, PrintWriter writer, String[] args);
}
