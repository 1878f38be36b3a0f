/*
 * Collects fingerprint bug reports as zip files under the app's cache/bugreport directory and
 * keeps that directory bounded. postReport posts a report request to the handler built on the
 * analysis looper. reportBug2 does the work of one report: it bumps the matching policy's counter,
 * checks file count and free space, writes the zip, can widen its permissions, can forward it to
 * cloud diagnosis, copies it to the log directory and then calls cleanupReports. Per-policy
 * counters live in the static REPORT_POLICIES array and are persisted by position as one
 * comma-separated preference string. cleanupReports groups files by reason, walks for temp files
 * and trims the directory to MAX_FILE_COUNT, re-posting cleanupTask a day later while files
 * remain.
 */
package app.fingerprint.report;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.icu.text.SimpleDateFormat;
import android.os.Looper;
import android.os.StatFs;
import android.os.SystemClock;
import android.system.ErrnoException;
import android.text.TextUtils;

import com.vivo.fingerprint.internal.util.InternalUtils;
import com.vivo.fingerprint.ui.FingerprintUiManager;
import com.vivo.fingerprintui.Dependency;
import com.vivo.fingerprintui.util.CommonUtils;
import com.vivo.fingerprintui.util.DeviceUtils;
import com.vivo.fingerprintui.util.FeatureFlags;
import com.vivo.fingerprintui.util.KeyguardMonitorLock;
import com.vivo.fingerprintui.util.LogUtil;

import app.core.AppLog;
import app.core.FileIoUtils;
import app.core.ListenerRegistry;
import app.core.ThreadHandler;
import crash.AppCrashEvent;
import app.fingerprint.tasks.GuardedTaskRunner;
import app.fingerprint.ui.FingerprintDebugFlags;
import app.keyguard.bridge.TaskCacheConsumer;
import org.greenrobot.eventbus.EventBus;
import app.resources.CallbackAdapter;
import app.stream.TypedPredicate;
import app.util.CountingConsumer;
import app.util.TaggedFunction;
import fingerprint.test.FingerprintTestCommands;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.FileVisitOption;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.FileTime;
import java.nio.file.attribute.PosixFilePermission;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public final class BugreportCenter extends BroadcastReceiver {
    /**
     * DEBUG follows the analysis-debuggable flag and switches each limit below to its smaller test
     * value.
     */
    public static final boolean DEBUG = FingerprintDebugFlags.analysisDebuggable;
    /**
     * 2 in debug builds, 10 otherwise; it only feeds MAX_FILE_COUNT.
     */
    public static final int LIMIT_FACTOR = DEBUG ? 2 : 10;
    public static final long DAY_MILLIS = 86400000L;  // 24 * 60 * 60 * 1000
    /**
     * Either 5 seconds in debug or 28 days, which is 28 * 86400000 = 2419200000 ms.
     */
    public static final long CLEAR_DELAY_MS = DEBUG ? 5000L : 28 * DAY_MILLIS;
    /**
     * The non-debug value is max(10, 12 * 10) = 120 files, and debug uses a flat 20;
     * checkFileCountLimit and the trim in cleanupReports both use it.
     */
    public static final int MAX_FILE_COUNT = DEBUG ? 20 : Math.max(10, 12 * LIMIT_FACTOR);
    /**
     * Policies are matched by name in reportBug2 and getEventCount, but the constructor restores
     * counts by array position, so entries must keep their order or saved counts land on the wrong
     * policy.
     */
    public static final ReportPolicy[] REPORT_POLICIES = {
            new ReportPolicy("crash", 12, 5, 7 * DAY_MILLIS),
            new ReportPolicy("hal-died", 8, 5),
            new ReportPolicy("hal-udfp-hardware-invalid", 110, 5),
            new ReportPolicy("hal-capacitive-fp-hardware-invalid", 111, 5),
            new ReportPolicy("hal-initialize-timeout", 112, 5),
            new ReportPolicy("hal-software-invalid", 113, 5),
            new ReportPolicy("fp-miss", 10, 5),
            new ReportPolicy("black-display", 7, 5),
            new ReportPolicy(0, 10, 7 * DAY_MILLIS, "custom-other",
                    true, false, true),
            new ReportPolicy("block-brightness", 1, 5),
            new ReportPolicy("unlock-timeout", 2, 5, 5 * DAY_MILLIS),
            new ReportPolicy("doze-timeout", 3, 5),
            new ReportPolicy("cancel-authenticate-timeout", 4, 5),
            new ReportPolicy("overlay-not-ready", 5, 3),
            new ReportPolicy("wait-hbm-timeout", 6, 4),
            new ReportPolicy("wait-hal-timeout", 9, 4),
            new ReportPolicy(13, 5, 5 * DAY_MILLIS,
                    "handler-blocked", true, false, false),
            new ReportPolicy(18, 3, 5 * DAY_MILLIS,
                    "memory-leak", false, true, false),
            new ReportPolicy(21, 3, 5 * DAY_MILLIS,
                    "memory-leak-native", false, true, false),
            new ReportPolicy("press-anim-invalid", 14, 5, 7 * DAY_MILLIS),
            new ReportPolicy("persist-partition", 15, 5, 7 * DAY_MILLIS),
            new ReportPolicy("enroll-error", 16, 5),
            new ReportPolicy(22, 10, 7 * DAY_MILLIS,
                    "custom-feedback", true, false, true),
            new ReportPolicy(19, 2, 3 * DAY_MILLIS,
                    "renderer-broken", true, false, false),
            new ReportPolicy("hal-active-info", 114, 5),
    };
    public final Context appContext;
    public final KeyguardMonitorLock fileGuard;
    public final ThreadHandler handler;
    /**
     * Key listener whose slot 3 receives an activity lifecycle tracker; it is registered with the
     * UI manager when that service exists.
     */
    public final SystemKeyListener keyMonitor;
    /**
     * The "bugreport_center" preferences that hold the bug_event_nums list.
     */
    public final SharedPreferences prefs;
    /**
     * Posted with message code 1200 at construction, and re-posted by cleanupReports a day later
     * while files remain.
     */
    public final GuardedTaskRunner cleanupTask = new GuardedTaskRunner(4, this);
    /**
     * Static and set only when test commands are enabled; postReport writes the latest reason into
     * it under the same flag.
     */
    public static FingerprintTestCommands reportInfo;

    /**
     * The handler is created first because the initial cleanup post and the key listener both need
     * it; the per-policy counts are restored last.
     */
    public BugreportCenter(Context appContext) {
        this.appContext = appContext;
        ThreadHandler threadHandler = new ThreadHandler((Looper) Dependency.instance.getDependency(Dependency.analysisLooper), null);
        this.handler = threadHandler;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.vivo.bbklog.action.CHANGED");
        intentFilter.addAction("vivo.action.feedback.copy.fingerprintlog");
        // Flag 2 is Context.RECEIVER_EXPORTED, so other apps may send these two actions.
        appContext.registerReceiver(this, intentFilter, 2);
        // The copy-log action goes to a separate DispatchingReceiver and is accepted only from
        // senders holding the FINGERPRINT_LOG permission.
        appContext.registerReceiver(new DispatchingReceiver(0, this), new IntentFilter("vivo.intent.action.copy.fingerprintlog"), "com.vivo.fingerprintui.permission.FINGERPRINT_LOG", null, 2);
        // Queues the first cleanup at construction with message code 1200, the same code
        // cleanupReports uses when it re-posts.
        threadHandler.sendNow(this.cleanupTask, 1200);
        this.fileGuard = new KeyguardMonitorLock(appContext);
        SystemKeyListener systemKeyListener = new SystemKeyListener(threadHandler);
        this.keyMonitor = systemKeyListener;
        systemKeyListener.rhythmTasks.set(3, new ActivityLifecycleTracker(this));
        FingerprintUiManager manager = appContext.getSystemService(FingerprintUiManager.class);
        // Without the UI manager service the key listener is built but never registered.
        if (manager != null) {
            manager.registerSystemKeyListener(systemKeyListener);
        }
        if (FeatureFlags.testCommandsEnabled) {
            reportInfo = (FingerprintTestCommands) Dependency.instance.getDependency(FingerprintTestCommands.class);
        }
        SharedPreferences sharedPreferences = appContext.getSharedPreferences("bugreport_center", 0);
        this.prefs = sharedPreferences;
        String counts = sharedPreferences.getString("bug_event_nums", "");
        // An empty or missing preference gives an empty array, so every count starts at 0.
        String[] countArray = counts != null && !counts.isEmpty() ? counts.split(",") : new String[0];
        int[] counts2 = Stream.of((Object[]) countArray).mapToInt(new ListenerWrapper(0)).toArray();
        ReportPolicy[] reportPolicyArr = REPORT_POLICIES;
        for (int index = 0; index < reportPolicyArr.length; index++) {
            // Example: a saved "3,0,1" sets crash to 3, hal-died to 0, hal-udfp-hardware-invalid
            // to 1, and every later policy to 0.
            reportPolicyArr[index].count = index < counts2.length ? counts2[index] : 0;
        }
    }

    /**
     * Zeroes every policy counter and persists the zeros at once.
     */
    public final void resetEventCounts() {
        for (ReportPolicy reportPolicy : REPORT_POLICIES) {
            reportPolicy.count = 0;
        }
        saveEventCounts();
    }

    /**
     * Writes one mapped value per policy, joined by commas in REPORT_POLICIES order, which is the
     * order the constructor reads back; apply() queues the write asynchronously.
     */
    public final void saveEventCounts() {
        SharedPreferences.Editor edit = this.prefs.edit();
        edit.putString("bug_event_nums", String.join(",", (CharSequence[]) Stream.of(REPORT_POLICIES).map(new TaggedFunction(1)).toArray(new StringArrayFactory())));
        edit.apply();
    }

    /**
     * Sums the counts of policies whose name equals reason; a null reason sums every policy, and
     * an unknown reason returns 0.
     */
    public static int getEventCount(String reason) {
        ReportPolicy[] reportPolicyArr = REPORT_POLICIES;
        int count = 0;
        for (ReportPolicy reportPolicy : reportPolicyArr) {
            if (reason == null || TextUtils.equals(reason, reportPolicy.name)) {
                count += reportPolicy.count;
            }
        }
        return count;
    }

    /**
     * Resolves <dataDir>/cache/bugreport and creates it when missing; it returns null when mkdirs
     * fails or a SecurityException is thrown, so callers must handle null.
     */
    public static String getReportDir(Context context) {
        String joinPath = LogUtil.joinPath(context.getDataDir().getAbsolutePath(), "cache", "bugreport");
        try {
            File file = new File(joinPath);
            if (!file.exists() && !file.mkdirs()) {
                return null;
            }
            return joinPath;
        } catch (SecurityException exception) {
            logError("can't create dir", exception);
            return null;
        }
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // If getAction throws, action stays null, neither branch matches, and the broadcast is
        // ignored.
        String action = null;
        try {
            action = intent.getAction();
        } catch (Exception exception) {
            logError("onReceive error : ", exception);
        }
        if (TextUtils.equals(action, "android.vivo.bbklog.action.CHANGED")) {
            // With logging off the change broadcast does nothing; otherwise the log dir is
            // resolved once and handed to both background jobs.
            if (LogUtil.isLogEnabled()) {
                String dirPath = LogUtil.getDirPath(this.appContext, "log", true);
                ListenerRegistry dependency = (ListenerRegistry) Dependency.instance.getDependency(Dependency.backgroundExecutor);
                dependency.execute(new LogSourceStream(this.appContext, dirPath, 5));
                dependency.execute(new HandlerThreadTask(dirPath, 0));
                return;
            }
            return;
        }
        if (TextUtils.equals(action, "vivo.action.feedback.copy.fingerprintlog")) {
            // The boolean result of exportFeedback is dropped here.
            exportFeedback(this.appContext);
        }
    }

    /**
     * Runs a maintenance task on the handler through runWithScissors with a 5000 ms limit.
     */
    public final void flushLogs() {
        this.handler.runWithScissors(new MaintenanceTask(0), 5000L);
    }

    /**
     * Prepares the fixed report_log directory, creating it or emptying an existing one, and
     * requires both it and its parent to be writable before two export jobs are queued in the
     * background. It returns true once the jobs are queued, not when they finish.
     */
    public final boolean exportFeedback(Context context) {
        debugLog("export report&log for feedback...");
        boolean ensureWritable = false;
        Path path = Paths.get("/data/vendor/fingerprint/report_log");
        try {
            if (!Files.exists(path)) {
                Files.createDirectories(path);
            } else {
                FileIoUtils.deleteContents(new File("/data/vendor/fingerprint/report_log"));
            }
            ensureWritable = FileIoUtils.ensureWritable(path);
            // With &= the result is true only if both directories pass; an IOException above
            // leaves it false.
            ensureWritable &= FileIoUtils.ensureWritable(path.getParent());
        } catch (IOException exception) {
            logError("mkFeedbackDir failed", exception);
        }
        if (!ensureWritable) {
            infoLog("create feedback dir failed!");
            return false;
        }
        ListenerRegistry dependency = (ListenerRegistry) Dependency.instance.getDependency(Dependency.backgroundExecutor);
        dependency.execute(new CallbackAdapter(this));
        dependency.execute(new DiagnosticTask(context, 0));
        return true;
    }

    /**
     * Shorthand that reports to analysis with no extra logs and no delay.
     */
    public static void reportBugWithSub(int subReason, String reason) {
        postReport(reason, subReason, true, false, 0L);
    }

    /**
     * Gets the shared instance and posts a status-check listener with message code 1201 after
     * delay ms.
     */
    public static void postReport(String reason, int subReason, boolean reportToAnalysis, boolean includeLogs, long delay) {
        BugreportCenter instance = getInstance();
        instance.handler.sendDelayed(new CheckMultiStatusListener(instance, reason, subReason, reportToAnalysis, includeLogs), 1201, delay);
        // Under test commands the latest reason and sub-reason are also stored for inspection.
        if (FeatureFlags.testCommandsEnabled) {
            FingerprintTestCommands fingerprintTestCommands = reportInfo;
            Object[] args = {reason, Integer.valueOf(subReason)};
            FingerprintTestCommands.log("setReportBugReason:%s, subReason:%s", args);
            fingerprintTestCommands.reportBugReason = reason;
            fingerprintTestCommands.reportBugSubReason = subReason;
        }
    }

    /**
     * The policy counter is bumped and saved before the directory, count and space checks, so
     * rejected reports still count.
     */
    public final void reportBug2(String reportDir, String reason, int subReason, boolean reportToAnalysis, boolean includeLogs, boolean copyToExternal, boolean fullDump) {
        infoLog("reportBug(".concat(reason).concat(") sub: " + subReason));
        long uptime = SystemClock.uptimeMillis();
        boolean isLogEnabled = LogUtil.isLogEnabled();
        ReportPolicy[] effectivePolicies = REPORT_POLICIES;
        ReportPolicy policy = null;
        int dumpLevel = 0;
        // The first policy with an equal name wins; an unknown reason leaves policy null, keeps
        // dumpLevel at 0 and touches no counter.
        for (ReportPolicy reportPolicy : effectivePolicies) {
            if (TextUtils.equals(reason, reportPolicy.name)) {
                policy = reportPolicy;
                break;
            }
        }
        if (policy != null) {
            policy.count++;
            saveEventCounts();
            // A policy can force logs on but never turns off logs the caller asked for.
            includeLogs |= policy.includeLogs;
            // Dump level 3 needs both logging enabled and a policy flagged needsDebugMode; every
            // other case stays at 0.
            if (!isLogEnabled || !policy.needsDebugMode) {
                dumpLevel = 0;
            } else {
                dumpLevel = 3;
            }
        }
        // A null dir means getReportDir failed; the count check rejects the report when more than
        // MAX_FILE_COUNT entries exist.
        if (reportDir == null || !checkFileCountLimit(reportDir)) {
            AppLog.warn("BugreportCenter", "reportBug rejected for %s", reportDir == null ? "dir create failed" : "create too many files");
            return;
        }
        boolean hasSpace = false;
        try {
            StatFs statFs = new StatFs(reportDir);
            long totalBytes = statFs.getTotalBytes();
            long availableBytes = statFs.getAvailableBytes();
            // Example: 128 GiB total with 20 GiB free gives 108 GiB used, or 84% in use, so the
            // report proceeds.
            long usedBytes = totalBytes - availableBytes;
            debugLog("storage used:%s, available:%s, total:%s", CommonUtils.formatFileSize(usedBytes), CommonUtils.formatFileSize(availableBytes), CommonUtils.formatFileSize(totalBytes));
            // Needs more than 10 GiB free and less than 90% of the storage in use.
            hasSpace = availableBytes > 10737418240L && (float) usedBytes / totalBytes < 0.9f;
        } catch (Exception exception) {
            // Any StatFs failure leaves hasSpace false, so the report is rejected.
            AppLog.errorWithTrace("BugreportCenter", "Fail to access external storage", exception);
        }
        if (!hasSpace) {
            AppLog.warn("BugreportCenter", "reportBug rejected for no enough storage space");
            // A space rejection still runs cleanup before returning.
            cleanupReports();
            return;
        }
        // Locale.ENGLISH keeps the digits and format fixed whatever the device locale is.
        String format = new SimpleDateFormat("yyyy-MM-dd.HH:mm:ss.SSS", Locale.ENGLISH).format(new Date(System.currentTimeMillis()));
        // Underscores in reason become hyphens, so the only underscores left split the prefix, the
        // reason and the timestamp, which the regex in cleanupReports relies on.
        String fileName = "fingerprintui_" + reason.replace('_', '-') + "_" + format + ".zip";
        // Strips whitespace and \ / : * ? " < > |, so the colons in the time part vanish; for
        // example 12:34:56.789 becomes 123456.789.
        String safeFileName = Pattern.compile("[\\s\\\\/:\\*\\?\\\"<>\\|]").matcher(fileName).replaceAll("");
        String reportPath = new File(reportDir, safeFileName).getAbsolutePath();
        // The title passed in is "reason(subReason)"; an empty result means nothing was saved, and
        // the copy and upload steps are skipped.
        String reportFile = ReportHelper.generate(this.appContext, reportPath, includeLogs, dumpLevel, false, reason + "(" + subReason + ")", fullDump);
        if (TextUtils.isEmpty(reportFile)) {
            AppLog.warn("BugreportCenter", "no file saved!");
        } else {
            // Adds read and write for others to the file's existing permission set; a failure is
            // only logged.
            if (copyToExternal) {
                Path path = Paths.get(reportFile, new String[0]);
                try {
                    Set<PosixFilePermission> permissions = Files.getPosixFilePermissions(path);
                    permissions.add(PosixFilePermission.OTHERS_READ);
                    permissions.add(PosixFilePermission.OTHERS_WRITE);
                    Files.setPosixFilePermissions(path, permissions);
                } catch (IOException exception) {
                    AppLog.warn("Utils", "setPosixFilePermissions failed", exception);
                }
            }
            Context context = this.appContext;
            // On a debuggable build (either flag) the cloud upload also needs the
            // analysis-debuggable flag; otherwise reportToAnalysis alone decides.
            boolean reportToCloud = reportToAnalysis && (FingerprintDebugFlags.analysisDebuggable || !(InternalUtils.IS_DEBUGGABLE || DeviceUtils.debuggable));
            if (reportToCloud) {
                // The cloud report needs a matching policy for its report type and extra data.
                if (policy != null) {
                    ExceptionReporter.reportException(context, policy.reportType, subReason, reportFile, policy.extra);
                } else {
                    infoLog("no policy for %s to report cloud diagnosis", reason);
                }
            }
            // A failed copy is only logged, and the zip stays in the report dir.
            if (isLogEnabled) {
                String dirPath = LogUtil.getDirPath(context, "log", true);
                debugLog("copy %s to log dir %s", reportFile, dirPath);
                File file = new File(reportFile);
                File file2 = new File(dirPath);
                try {
                    FileIoUtils.copyFile(file, file2, null);
                } catch (ErrnoException | IOException | IllegalArgumentException exception) {
                    AppLog.warn("BugreportCenter", "export bugreport file %s to %s failed(%s)", reportFile, dirPath, exception.getMessage());
                }
            }
        }
        // Cleanup, the event post and the counter increment all run whether or not a file was
        // saved.
        cleanupReports();
        if (DeviceUtils.isBugReportEnabled()) {
            EventBus.getDefault().post(new AppCrashEvent("report_bug"));
        }
        ((FingerprintAnalysisReporter) Dependency.instance.getDependency(FingerprintAnalysisReporter.class)).incrementCounter("bug_report");
        infoLog("reportBug finished, cost " + (SystemClock.uptimeMillis() - uptime) + " ms");
    }

    /**
     * Counts the direct entries and allows the report when there are at most MAX_FILE_COUNT; for
     * example 120 passes and 121 fails in non-debug builds. An IOException while listing lets the
     * check pass, and the stream is closed on both paths.
     */
    private boolean checkFileCountLimit(String directory) {
        try {
            Stream<Path> list = Files.list(Paths.get(directory, new String[0]));
            try {
                long count = list.count();
                if (list != null) {
                    list.close();
                }
                return count <= ((long) MAX_FILE_COUNT);
            } catch (Throwable th) {
                if (list != null) {
                    try {
                        list.close();
                    } catch (Throwable th2) {
                        th.addSuppressed(th2);
                    }
                }
                throw th;
            }
        } catch (IOException exception) {
            logError("checkFileCountLimit error", exception);
            return true;
        }
    }

    /**
     * Walks source and lets FileCopyVisitor mirror it under target, with one timestamp taken
     * before the walk and handed to the visitor. It returns false on IOException or
     * UncheckedIOException, and may do so after a partial copy.
     */
    public static boolean copyDirectory(String source, String target, boolean restrictMode) {
        Path sourcePath = Paths.get(source, new String[0]);
        Path targetPath = Paths.get(target, new String[0]);
        FileTime aclTime = FileTime.fromMillis(System.currentTimeMillis());
        try {
            Files.walkFileTree(sourcePath, new FileCopyVisitor(targetPath, sourcePath, restrictMode, aclTime));
            return true;
        } catch (IOException | UncheckedIOException exception) {
            logError("copy directory exception", exception);
            return false;
        }
    }

    public final void cleanupReports() {
        Stream<Path> list;
        Context context = this.appContext;
        String reportDir = getReportDir(context);
        Path reportPath = Paths.get(reportDir, new String[0]);
        // Paths are added in sorted order, so each reason's list ends up in name order, which
        // within one reason is timestamp order.
        LinkedHashMap reportMap = new LinkedHashMap();
        try {
            list = Files.list(reportPath);
            try {
                List<Path> allReports = (List) list.sorted().collect(Collectors.toList());
                debugLog("%d files found in %s", Integer.valueOf(allReports.size()), reportPath.toString());
                for (Path file : allReports) {
                    Path filePath = file.getFileName();
                    String fileName = filePath.toString();
                    // Greedy group 1 runs to the last underscore, so
                    // fingerprintui_fp-miss_<stamp>.zip yields fp-miss, since stamps contain no
                    // underscores; names that don't match are only logged.
                    Matcher matcher = Pattern.compile("^fingerprintui_(\\S+)_(\\S+)\\.zip$").matcher(fileName);
                    String reportType = null;
                    if (matcher.find() && matcher.groupCount() > 1) {
                        reportType = matcher.group(1);
                    }
                    if (reportType != null) {
                        ((List) reportMap.computeIfAbsent(reportType, new TaggedFunction(2))).add(file);
                    } else {
                        debugLog("unknown file " + filePath);
                    }
                }
                list.close();
            } catch (Throwable th) {
                if (list != null) {
                    try {
                        list.close();
                    } catch (Throwable th2) {
                        th.addSuppressed(th2);
                    }
                }
                throw th;
            }
        } catch (IOException exception) {
            logError("exception in getReasonAsMap", exception);
        }
        // Each reason and its path list go to a consumer bound to this center.
        reportMap.forEach(new TaskCacheConsumer(this));
        ArrayList newList = new ArrayList();
        // These two names are what the walks below match against.
        newList.add("parallelscatter");
        newList.add("hprof_data");
        if (!newList.isEmpty()) {
            Path cachePath = context.getCacheDir().toPath();
            boolean isReportPath = reportPath.startsWith(cachePath);
            boolean isCachePath = cachePath.startsWith(reportPath);
            long cleaned = 0;
            // When the report dir lies only inside the cache dir, the report walk is skipped
            // because the cache walk covers it; when the cache dir lies only inside the report
            // dir, the cache walk is skipped; otherwise both run.
            if (!isCachePath || isReportPath) {
                cleaned = 0 + deleteMatchingFiles(cachePath, newList);
            }
            if (isCachePath || !isReportPath) {
                cleaned += deleteMatchingFiles(reportPath, newList);
            }
            debugLog("  remove total %d temp files", Long.valueOf(cleaned));
        }
        // The trim runs after per-reason handling and temp removal, so it counts what is left.
        int deleted = trimOldFiles(MAX_FILE_COUNT, reportDir);
        ThreadHandler threadHandler = this.handler;
        GuardedTaskRunner task = this.cleanupTask;
        // Pending posts of the cleanup runner are removed first, and a new post is made a day
        // later only when trimOldFiles reports files remaining.
        threadHandler.removeCallbacks(task);
        if (deleted > 0) {
            threadHandler.sendDelayed(task, 1200, DAY_MILLIS);
        }
    }

    /**
     * Walks the tree following symbolic links and passes paths through two predicates, the second
     * built on names, then to a consumer that advances count. A failed walk is logged and returns
     * whatever count was reached.
     */
    public static long deleteMatchingFiles(Path directory, final ArrayList<String> names) {
        final AtomicInteger count = new AtomicInteger(0);
        try {
            Stream<Path> stream = Files.walk(directory, new FileVisitOption[]{FileVisitOption.FOLLOW_LINKS});
            try {
                stream.filter(new TypedPredicate(3))
                        .filter(new TypedPredicate(names, 2))
                        .forEach(new CountingConsumer(2, count));
            } catch (Throwable th) {
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (Throwable th2) {
                        th.addSuppressed(th2);
                    }
                }
                throw th;
            }
            stream.close();
        } catch (IOException | UncheckedIOException exception) {
            logError("walk failed!", exception);
        }
        return count.get();
    }

    /** Deletes the oldest files beyond maxCount and returns how many files remain. */
    public static int trimOldFiles(int maxCount, String directory) {
        int i = 0;
        try {
            Stream<Path> list = Files.list(Paths.get(directory, new String[0]));
            try {
                // Path order groups files by reason name and, within one reason, by timestamp.
                List<Path> sortedFiles = (List) list.sorted().collect(Collectors.toList());
                int remaining = sortedFiles.size();
                // Example: 125 files with maxCount 120 give an excess of 5, so the first five in
                // path order are deleted; an excess of zero or less deletes nothing. A failed
                // delete is logged and leaves remaining one higher.
                int excess = sortedFiles.size() - maxCount;
                while (i < excess) {
                    Path oldFile = sortedFiles.get(i);
                    try {
                        AppLog.warn("BugreportCenter", "Limit: remove %s", oldFile.toFile());
                        Files.delete(oldFile);
                        remaining--;
                    } catch (IOException exception) {
                        logError("delete file failed", exception);
                    }
                    i++;
                }
                i = remaining;
                list.close();
                return i;
            } catch (Throwable th) {
                if (list != null) {
                    try {
                        list.close();
                    } catch (Throwable th2) {
                        th.addSuppressed(th2);
                    }
                }
                throw th;
            }
        } catch (IOException exception2) {
            logError("list file exception", exception2);
            // A failed listing returns 0 here, as if no files remained.
            return i;
        }
    }

    /**
     * Logs a warning with its stack trace under the class tag.
     */
    public static void logError(String errorMessage, Exception exception) {
        AppLog.warnWithTrace("BugreportCenter", errorMessage, exception);
    }

    public static void infoLog(String message, Object... args) {
        AppLog.info("BugreportCenter", message, args);
    }

    /**
     * Messages are written only when DEBUG is set.
     */
    public static void debugLog(String message, Object... args) {
        if (DEBUG) {
            AppLog.debug("BugreportCenter", message, args);
        }
    }

    /**
     * Looks up the shared instance in the Dependency registry; static helpers such as postReport
     * depend on it.
     */
    public static BugreportCenter getInstance() {
        return (BugreportCenter) Dependency.instance.getDependency(BugreportCenter.class);
    }
}
