/*
 * Serves as the BiConsumer for two map walks, chosen by constructor. The no-argument form runs
 * each cached UI task, keyed by an Integer, and logs its key. The BugreportCenter form takes a
 * report type and its list of file paths. It finds that type's ReportPolicy by name, falling back
 * to default limit and alive time, then deletes files oldest first by count and by age.
 */
package app.keyguard.bridge;

import android.text.TextUtils;

import com.vivo.fingerprintui.KeyguardService;

import app.fingerprint.report.BugreportCenter;
import app.fingerprint.report.ReportPolicy;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.util.Comparator;
import java.util.List;
import java.util.function.BiConsumer;

public final class TaskCacheConsumer implements BiConsumer {
    public final int kind;

    public TaskCacheConsumer() {
        this.kind = 0;
    }

    public TaskCacheConsumer(BugreportCenter center) {
        this.kind = 1;
    }

    @Override
    public final void accept(Object a1, Object a2) {
        switch (kind) {
            case 0:
                // The casts require Integer keys and Runnable values, as in the cache that
                // UiServiceBinder fills.
                Object[] args = { (Integer) a1 };
                Runnable runnable = (Runnable) a2;
                KeyguardService.logDebug("run cached task (%d)", args);
                runnable.run();
                break;

            default:
                // Removes report files beyond the type's limit or older than its alive time.
                String type = (String) a1;
                List files = (List) a2;
                ReportPolicy[] policies = BugreportCenter.REPORT_POLICIES;

                int i, len;
                ReportPolicy policy = null;
                for (i = 0, len = policies.length; i < len; ++i) {
                    ReportPolicy p = policies[i];
                    if (TextUtils.equals(type, p.name)) {
                        policy = p;
                        break;
                    }
                }

                // A type with no matching policy uses the BugreportCenter defaults for both the
                // alive time and the limit.
                long aliveTime = policy != null ? policy.aliveTime : BugreportCenter.CLEAR_DELAY_MS;
                int limit = policy != null ? policy.limit : BugreportCenter.LIMIT_FACTOR;

                BugreportCenter.debugLog("scanning type: %s, %d files, limit: %d, aliveTime:%d......", type, files.size(), limit, aliveTime);

                int amount = files.size();
                // The first amount - limit entries are deleted whatever their age. After those,
                // the scan stops at the first file that is still fresh.
                // Oldest first.
                files.sort(Comparator.comparingLong(path -> ((Path) path).toFile().lastModified()));

                int removedNum = 0;
                long expireTime = System.currentTimeMillis() - aliveTime;
                FileTime expired = FileTime.fromMillis(expireTime);
                // checkLimit is the number of files over the limit: with 7 files and limit 5 the
                // two oldest are removed whatever their age, while 3 files and limit 5 give -2 and
                // none are removed by count.
                for (long checkLimit = amount - limit, l = 0; l < amount; ++l) {
                    Path path = (Path) files.get((int) l);
                    boolean remove = l < checkLimit;
                    try {
                        // A non-positive aliveTime turns age-based removal off, so only the
                        // over-limit files are deleted.
                        if (remove || !(aliveTime <= 0L || Files.getLastModifiedTime(path, LinkOption.NOFOLLOW_LINKS).compareTo(expired) >= 0))
                            remove = true;

                        // Since files are sorted oldest first, the first file that is both within
                        // the limit and fresh ends the scan.
                        if (!remove)
                            break;

                        BugreportCenter.debugLog(" remove file: %s", path.toString());
                        Files.delete(path);
                        ++removedNum;
                    } catch (IOException er) {
                        BugreportCenter.logError(" remove older file failed", er);
                    }
                }

                BugreportCenter.debugLog("  remove total %d files", (long) removedNum);
        }
    }
}
