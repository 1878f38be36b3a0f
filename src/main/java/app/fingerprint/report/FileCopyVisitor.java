/*
 * Copies a walked file tree into a second root. Each visited path is relativized against
 * destination and resolved onto source, so the walk must start inside destination, and the copies
 * land under source. Missing directories are created and existing files are overwritten, and every
 * copied file gets the same fixed modified time. With restrictPermissions set, directories go
 * through FileIoUtils.applyPermissions, and files gain others-read and lose others-write.
 */
package app.fingerprint.report;

import app.core.FileIoUtils;
import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.BasicFileAttributes;
import java.nio.file.attribute.FileTime;
import java.nio.file.attribute.PosixFilePermission;
import java.util.Set;

public final class FileCopyVisitor extends SimpleFileVisitor<Path> {

    public final Path source;
    public final Path destination;
    public final boolean restrictPermissions;
    public final FileTime modifiedTime;

    public FileCopyVisitor(Path source, Path destination, boolean restrictPermissions,
            FileTime modifiedTime) {
        this.source = source;
        this.destination = destination;
        this.restrictPermissions = restrictPermissions;
        this.modifiedTime = modifiedTime;
    }

    @Override
    public final FileVisitResult preVisitDirectory(Path source, BasicFileAttributes unused)
            throws IOException {
        // For example, destination /a, source /b and visited /a/logs give logs, resolved to
        // /b/logs.
        Path resolved = this.source.resolve(this.destination.relativize(source));

        if (!Files.exists(resolved)) {
            BugreportCenter.debugLog("create dir for copy: " + resolved);
            Files.createDirectories(resolved);
        }

        if (restrictPermissions) {
            // Runs for existing directories too, not only ones just created.
            FileIoUtils.applyPermissions(resolved);
        }
        return FileVisitResult.CONTINUE;
    }

    @Override
    public final FileVisitResult visitFile(Path source, BasicFileAttributes unused)
            throws IOException {
        Path resolved = this.source.resolve(this.destination.relativize(source));

        BugreportCenter.debugLog("copy " + source + " --> " + resolved);

        // REPLACE_EXISTING lets a repeated copy overwrite; without it Files.copy throws
        // FileAlreadyExistsException.
        Files.copy(source, resolved, StandardCopyOption.REPLACE_EXISTING);
        // Every file gets this one timestamp, whatever the source file's own time.
        Files.setLastModifiedTime(resolved, modifiedTime);

        if (restrictPermissions) {
            // Only the others read and write bits change; getPosixFilePermissions throws
            // UnsupportedOperationException on a file system without POSIX attributes.
            Set<PosixFilePermission> permissions = Files.getPosixFilePermissions(resolved);
            permissions.add(PosixFilePermission.OTHERS_READ);
            permissions.remove(PosixFilePermission.OTHERS_WRITE);
            Files.setPosixFilePermissions(resolved, permissions);
        }
        return FileVisitResult.CONTINUE;
    }
}
