package comparators;

import android.graphics.Bitmap;

import com.vivo.fingerprint.analysis.AnalysisEvent;

import java.io.IOException;
import java.lang.ref.SoftReference;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.util.Comparator;

/**
 * One comparator per kind: 1 orders SoftReference&lt;Bitmap&gt; entries by allocation size, smallest
 * (or already cleared) first; 3 orders report file Paths by modification time, oldest first; 5
 * orders analysis events by their start time.
 */
public final class EventComparator implements Comparator {
    public final int kind;

    public EventComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(Object a, Object b) {
        switch (this.kind) {
            case 1:
                return Integer.compare(allocationSize((SoftReference) a), allocationSize((SoftReference) b));
            case 5:
                return Long.compare(((AnalysisEvent) a).timestamp[0], ((AnalysisEvent) b).timestamp[0]);
            default:
                return Long.compare(modifiedTime((Path) a), modifiedTime((Path) b));
        }
    }

    /**
     * A file that can't be read counts as the oldest.
     */
    static long modifiedTime(Path path) {
        try {
            return Files.getLastModifiedTime(path, LinkOption.NOFOLLOW_LINKS).toMillis();
        } catch (IOException e) {
            return 0L;
        }
    }

    static int allocationSize(SoftReference reference) {
        Bitmap bitmap = (Bitmap) reference.get();
        return bitmap == null || bitmap.isRecycled() ? 0 : bitmap.getAllocationByteCount();
    }
}
