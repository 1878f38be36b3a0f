package app.core;

import android.app.Application;
import android.system.ErrnoException;
import android.system.Os;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.PosixFilePermission;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Set;

/**
 * Static helpers: argument and state checks, parsing with a fallback, file copies and permissions,
 * and native library loading.
 */
public final class FileIoUtils {
    /**
     * Library name to load result, so each library is loaded once.
     */
    public static final HashMap<String, Boolean> loadedLibraries = new HashMap<>();

    private FileIoUtils() {
    }

    public static void checkArgument(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }

    public static void checkArgument(boolean expression, String format, Object... args) {
        if (!expression) {
            throw new IllegalArgumentException(String.format(format, args));
        }
    }

    public static void checkState(boolean expression) {
        if (!expression) {
            throw new IllegalStateException();
        }
    }

    public static void checkState(boolean expression, String format, Object... args) {
        if (!expression) {
            throw new IllegalStateException(String.format(format, args));
        }
    }

    public static void checkAttached(Object obj) {
        if (obj == null) {
            throw new NullPointerException();
        }
    }

    /**
     * Clamps value into [0, max].
     */
    public static float clamp(float value, float max) {
        if (value < 0.0f) {
            return 0.0f;
        }
        return value > max ? max : value;
    }

    /**
     * Pixels to millimetres at the given dots per inch.
     */
    public static float convertPixels(int px, float dpi) {
        return px * 25.4f / dpi;
    }

    public static int parseIntOrDefault(int defaultValue, String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static long parseLongOrDefault(long defaultValue, String value) {
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static float parseFloat(String value, float defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        try {
            return Float.parseFloat(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * y, yes, 1, true and on, in any case.
     */
    public static boolean isAffirmative(String value) {
        return "y".equalsIgnoreCase(value) || "yes".equalsIgnoreCase(value) || "1".equals(value)
                || "true".equalsIgnoreCase(value) || "on".equalsIgnoreCase(value);
    }

    /**
     * Null-safe; a RuntimeException from close is thrown on, other exceptions are dropped.
     */
    public static void closeQuietly(AutoCloseable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Text after the last '.', or "" when there is none.
     */
    public static String getExtension(String fileName) {
        int dot = fileName.lastIndexOf('.');
        return dot >= 0 ? fileName.substring(dot + 1) : "";
    }

    /**
     * Name of the folder that holds the entry: "theme/a.fly" gives "theme", "t/b/c.png" gives "b",
     * and an entry at the top gives "".
     */
    public static String getThemeName(String path) {
        int end = path.lastIndexOf('/');
        if (end <= 0) {
            return "";
        }
        return path.substring(path.lastIndexOf('/', end - 1) + 1, end);
    }

    public static String formatCurrentTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
    }

    public static String describeApp() {
        return Application.getProcessName();
    }

    /**
     * Makes a hash input unique to this moment.
     */
    public static String extraHashInfo() {
        return String.valueOf(System.currentTimeMillis());
    }

    /**
     * Copies src into dir under name (src's own name when name is null) and makes the copy
     * readable by others.
     */
    public static void copyFile(File src, File dir, String name) throws ErrnoException, IOException {
        if (!src.isFile()) {
            throw new IllegalArgumentException(src + " is not a file");
        }
        File target = new File(dir, name != null ? name : src.getName());
        Files.copy(src.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        Os.chmod(target.getPath(), 0644);
    }

    /**
     * Deletes everything below dir, keeping dir. Returns false if anything could not be deleted.
     */
    public static boolean deleteContents(File dir) {
        File[] files = dir.listFiles();
        boolean success = true;
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    success &= deleteContents(file);
                }
                if (!file.delete()) {
                    success = false;
                }
            }
        }
        return success;
    }

    /**
     * Opens the directory to everyone for reading and listing, and to the owner and group for writing.
     */
    public static boolean ensureWritable(Path path) throws IOException {
        Set<PosixFilePermission> permissions = Files.getPosixFilePermissions(path);
        permissions.add(PosixFilePermission.GROUP_READ);
        permissions.add(PosixFilePermission.GROUP_WRITE);
        permissions.add(PosixFilePermission.GROUP_EXECUTE);
        permissions.add(PosixFilePermission.OTHERS_READ);
        permissions.add(PosixFilePermission.OWNER_WRITE);
        permissions.add(PosixFilePermission.OTHERS_EXECUTE);
        Files.setPosixFilePermissions(path, permissions);
        return Files.isWritable(path);
    }

    /**
     * Others may list and read the directory, but not write it.
     */
    public static void applyPermissions(Path dir) throws IOException {
        Set<PosixFilePermission> permissions = Files.getPosixFilePermissions(dir);
        permissions.add(PosixFilePermission.OTHERS_READ);
        permissions.add(PosixFilePermission.OTHERS_EXECUTE);
        permissions.remove(PosixFilePermission.OTHERS_WRITE);
        Files.setPosixFilePermissions(dir, permissions);
    }

    /**
     * Loads the native library on the first call and returns whether it is loaded.
     */
    public static synchronized boolean isLibraryLoaded(String name) {
        Boolean loaded = loadedLibraries.get(name);
        if (loaded == null) {
            try {
                System.loadLibrary(name);
                loaded = true;
            } catch (UnsatisfiedLinkError e) {
                AppLog.warnWithTrace("Utils", "load library " + name + " failed", e);
                loaded = false;
            }
            loadedLibraries.put(name, loaded);
        }
        return loaded;
    }
}
