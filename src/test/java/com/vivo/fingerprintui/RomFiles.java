package com.vivo.fingerprintui;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

/**
 * The ROM's part of the phone on the test host: the ROM's files, which the build makes from stubs/rom into
 * its rom/system (beside its native stand-ins), go where the ROM puts them, under /system, with the data
 * partition's log directory /data/logData, before the first application of each sandbox is made. A file
 * already in place unchanged is not written again, so what an earlier sandbox's threads read stays.
 */
final class RomFiles {
    private static boolean installed;

    static void install() throws IOException {
        if (installed) {
            return;
        }
        Path built = Paths.get(System.getProperty("java.library.path")).resolveSibling("rom/system");
        try (Stream<Path> files = Files.walk(built)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                Path target = Paths.get("/system", built.relativize(file).toString());
                if (Files.isDirectory(file)) {
                    Files.createDirectories(target);
                } else if (!Files.exists(target) || Files.mismatch(file, target) != -1) {
                    Files.copy(file, target, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        Files.createDirectories(Paths.get("/data/logData"));
        installed = true;
    }
}
