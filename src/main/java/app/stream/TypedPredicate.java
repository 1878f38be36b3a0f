/*
 * Tests a Path by kind. Kind 2 compares the file name against a list of prefixes; every other kind
 * accepts the path only if it is a regular file.
 */
package app.stream;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.function.Predicate;

/**
 * Path filters. Kind 2 accepts a file whose name starts with one of the given names; kind 3
 * accepts regular files.
 */
public final class TypedPredicate implements Predicate {
    public final int kind;
    public final List<String> names;

    /**
     * Only for kinds that need no name list; kind 2 reads names, so it needs the other
     * constructor.
     */
    public TypedPredicate(int kind) {
        this(null, kind);
    }

    public TypedPredicate(List<String> names, int kind) {
        this.names = names;
        this.kind = kind;
    }

    @Override
    public final boolean test(Object o) {
        Path path = (Path) o;
        switch (kind) {
            case 2:
                // Only the last path element is compared. With names ["log_"], /data/x/log_1.txt
                // passes, but /data/log_dir/a.txt does not.
                String name = path.getFileName().toString();
                for (String prefix : names) {
                    if (name.startsWith(prefix)) {
                        return true;
                    }
                }
                return false;
            default:
                return Files.isRegularFile(path);
        }
    }
}
