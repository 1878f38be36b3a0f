package app.color;

import java.io.File;
import java.io.FileFilter;
import java.util.regex.Pattern;

/**
 * Accepts the per-CPU entries of the kernel's CPU directory (cpu0, cpu1, ...), which
 * CpuCountHolder counts.
 */
public final class DialogRef implements FileFilter {
    private static final Pattern CPU_ENTRY = Pattern.compile("cpu[0-9]+");

    @Override
    public final boolean accept(File file) {
        return CPU_ENTRY.matcher(file.getName()).matches();
    }
}
