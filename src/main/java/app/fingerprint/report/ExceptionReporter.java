/*
 * Sends a fingerprint exception report to a log system as a broadcast. It allows one report per
 * ten minutes unless the caller passes hasAdditionalInfo. reportException hashes the OS version
 * with the error codes, then calls generateFile to prune the shared module log directory and write
 * an info marker. It then copies the caller's module file to a timestamped zip path, or asks
 * ReportHelper to build one, wraps the metadata and log path in JSON, and broadcasts it through
 * the CloudConfig singleton's context. lastReportTime is static state shared by all callers, and
 * it moves forward only when a report file exists.
 */
package app.fingerprint.report;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.FileUtils;
import android.os.SystemClock;
import android.system.ErrnoException;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import app.cloud.CloudConfig;
import app.cloud.HashUtil;
import app.core.AppLog;
import app.core.FileIoUtils;
import app.fingerprint.util.FingerprintUtils;
import app.text.StringUtils;
import com.vivo.fingerprintui.util.DeviceUtils;
import com.vivo.fingerprintui.util.LogUtil;

public abstract class ExceptionReporter {
    /**
     * elapsedRealtime in milliseconds of the last report that reached the send step. 0 means none
     * yet, so the first call is never throttled.
     */
    public static long lastReportTime;

    /**
     * errorCode and errorType name the exception, moduleFilePath is an optional log file to
     * attach, and hasAdditionalInfo both skips the throttle and adds extra data to the hash.
     */
    public static void reportException(Context context, int errorCode, int errorType,
                                       String moduleFilePath, boolean hasAdditionalInfo) {
        // Calculate time difference since last report
        long timeSinceLastReport = Long.MAX_VALUE;
        // The gap stays at Long.MAX_VALUE until a report has been sent. For example, a report five
        // minutes ago gives 300000, which is under 600000, so the call is dropped unless
        // hasAdditionalInfo is set.
        if (lastReportTime > 0) {
            timeSinceLastReport = SystemClock.elapsedRealtime() - lastReportTime;
        }

        // Throttle based on params or time threshold (10 minutes = 600,000 ms)
        if (hasAdditionalInfo || timeSinceLastReport >= 600000L) {
            AppLog.debug("CloudDiagnosis", "report %d, sub exception is %d", errorCode, errorType);

            // Initialize CloudConfig if not already done
            if (CloudConfig.instance == null) {
                // Double-checked creation: the first caller's application context is stored, and
                // the broadcast at the end goes through that stored context, not the caller's.
                synchronized (CloudConfig.class) {
                    if (CloudConfig.instance == null) {
                        CloudConfig cloudConfig = new CloudConfig();
                        Uri.parse("content://com.bbk.iqoo.logsystem.info/mtmp");
                        cloudConfig.context = context.getApplicationContext();
                        CloudConfig.instance = cloudConfig;
                    }
                }
            }

            // Prepare the report
            CloudConfig cloudConfig = CloudConfig.instance;
            ArrayList<String> eventList = new ArrayList<>();
            String eventId = "00074|012";
            JSONObject eventDetails = new JSONObject();

            // Compute full hash
            String fullHash = null;
            try {
                // The hash input is the version string with the two codes appended as decimal
                // digits, plus FileIoUtils.extraHashInfo() when hasAdditionalInfo is set.
                StringBuilder sb = new StringBuilder(DeviceUtils.bbkVersion);
                sb.append(errorCode);
                sb.append(errorType);
                if (hasAdditionalInfo) {
                    sb.append(FileIoUtils.extraHashInfo());
                }
                // If SHA-256 is unavailable, fullHash stays null; the blank check before the JSON
                // is built then fails, and the warning branch runs.
                fullHash = HashUtil.sha256Hex(sb.toString());
            } catch (NoSuchAlgorithmException e) {
                AppLog.debug("CloudDiagnosis", "gen full hash failed : %s", e);
            }

            // Generate file for reporting
            String filePath = generateFile(errorCode, errorType);
            // generateFile returns a path, an error string such as "-2" or "-3", or null. Null is
            // rejected here, and so is a value that parses as a negative number; a path reads as 0.
            if (filePath != null && FileIoUtils.parseIntOrDefault(0, filePath) >= 0) {
                // The same wall-clock time goes into the zip name and the otime field, so the two
                // match.
                long currentTime = System.currentTimeMillis();
                // For errorCode 5, errorType 2 and version "1.2", the name is
                // "exception_5_2_1_2_zip_format@<millis>.zip"; the dots in the version become
                // underscores.
                String newFileName = "exception_" + errorCode + "_" + errorType + "_"
                        + DeviceUtils.bbkVersion.replace(".", "_") + "_zip_format@" + currentTime + ".zip";
                // Despite the variable name, this is the target file inside the module's 4200
                // directory; its parent is the copy destination.
                File moduleDir = new File("/data/logData/modules/4200/", newFileName);
                String reportFilePath = null;

                // Handle copying the module file if path is provided
                if (!TextUtils.isEmpty(moduleFilePath)) {
                    File sourceFile = new File(moduleFilePath);
                    if (sourceFile.exists()) {
                        try {
                            AppLog.debug("CloudDiagnosis", "copy ".concat(moduleFilePath).concat(" to ").concat(moduleDir.getParent()));
                            FileIoUtils.copyFile(sourceFile, moduleDir.getParentFile(), moduleDir.getName());
                            reportFilePath = moduleDir.getAbsolutePath();
                        } catch (IllegalArgumentException | ErrnoException | IOException e) {
                            AppLog.warnWithTrace("CloudDiagnosis", "copyFile failed", e);
                            reportFilePath = null;
                        }
                    }
                }

                // Fallback to generating report file
                if (reportFilePath == null) {
                    // ReportHelper writes to the same zip path; a null result leads to the "report
                    // without file generate" warning, and the throttle time is left unchanged.
                    reportFilePath = ReportHelper.generate(context, moduleDir.getAbsolutePath(),
                            false, 0, false, errorCode + "_" + errorType, false);
                }

                if (reportFilePath != null) {
                    // 0664 lets everyone read the file and only owner and group write it. -1
                    // leaves owner and group unchanged.
                    FileUtils.setPermissions(new File(reportFilePath), 0664, -1, -1);
                    boolean useFlog = LogUtil.useFlog;

                    // Get app version for telemetry
                    PackageManager pm = context.getPackageManager();
                    // Stays "Unknown" if the package manager cannot find this app's own package.
                    String appVersion = "Unknown";
                    try {
                        PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
                        appVersion = packageInfo.versionName;
                    } catch (PackageManager.NameNotFoundException e) {
                        // Ignoring exception as version will remain "Unknown"
                    }

                    // Build telemetry data
                    try {
                        // times is always 1, and moduleid matches the 4200 directory used for the
                        // file; a JSONException only logs, so eventDetails may be partly filled.
                        eventDetails.put("extype", errorCode);
                        eventDetails.put("osysversion", DeviceUtils.bbkVersion);
                        eventDetails.put("otime", currentTime);
                        eventDetails.put("times", 1);
                        eventDetails.put("moduleid", 4200);
                        eventDetails.put("eventid", eventId);
                        eventDetails.put("fullhash", fullHash);
                        eventDetails.put("fpui_version_name", appVersion);
                        eventDetails.put("exsubtype", errorType);
                    } catch (JSONException e) {
                        AppLog.debug("CloudDiagnosis", "put JSON Exception ! %s", e);
                    }

                    // Construct report JSON
                    String reportJson = null;
                    // The id, non-empty details, hash and log path must all be present before the
                    // wrapper JSON is built; otherwise reportJson stays null and a warning is
                    // logged.
                    if (!FingerprintUtils.isBlankString(eventId) && eventDetails.length() > 0 &&
                            !FingerprintUtils.isBlankString(fullHash) && !FingerprintUtils.isBlankString(reportFilePath)) {
                        try {
                            JSONObject report = new JSONObject();
                            report.put("eventId", eventId);
                            report.put("dt", eventDetails);
                            report.put("fullhash", fullHash);
                            report.put("logpath", reportFilePath);
                            reportJson = report.toString();
                        } catch (JSONException e) {
                            if (CloudConfig.enabled) {
                                Log.d(FingerprintUtils.addVPrefix(CloudConfig.TAG_PREFIX), "", e);
                            }
                        }
                    } else {
                        FingerprintUtils.logError(CloudConfig.TAG_PREFIX, "Waring, invalid id/dt/hash/path!!!");
                        if (CloudConfig.enabled) {
                            String errorMsg = "eventId = " + eventId + ", dt = " + eventDetails + ", fullhash = " + fullHash + ", logpath = " + reportFilePath;
                            Log.w(FingerprintUtils.addVPrefix(CloudConfig.TAG_PREFIX), errorMsg);
                        }
                    }

                    eventList.add(reportJson);

                    // Send the broadcast or log error
                    if (eventList.size() > 0) {
                        // The broadcast is limited to one package by setPackage and carries attr
                        // 1, module 4200 and the list of JSON strings under "data".
                        Intent intent = new Intent("com.vivo.intent.action.CLOUD_DIAGNOSIS");
                        intent.putExtra("attr", 1);
                        intent.putExtra("module", 4200);
                        intent.putStringArrayListExtra("data", eventList);
                        intent.setPackage("com.bbk.iqoo.logsystem");
                        cloudConfig.context.sendBroadcast(intent);
                    } else {
                        FingerprintUtils.logError(CloudConfig.TAG_PREFIX, "Waring, invalid info!!!");
                        if (CloudConfig.enabled) {
                            String errorMsg = "data = " + eventList;
                            Log.w(FingerprintUtils.addVPrefix(CloudConfig.TAG_PREFIX), errorMsg);
                        }
                    }

                    // Update last report time
                    lastReportTime = SystemClock.elapsedRealtime();
                } else {
                    // Without a report file, lastReportTime is not updated, so the next call is
                    // not throttled by this attempt.
                    AppLog.warn("CloudDiagnosis", "report without file generate");
                }
            } else {
                // Reached when generateFile returns null or a negative code such as "-2".
                AppLog.info("CloudDiagnosis", "module file generate failed!");
            }
        } else {
            // The drop only logs; nothing is queued for later.
            AppLog.debug("CloudDiagnosis", StringUtils.concat(errorCode, "report too often, drop current report "));
        }
    }

    // Prepares the module log directory and writes the info file; returns its path or an error code string
    private static String generateFile(int errorCode, int errorType) {
        if (FingerprintUtils.isBlankString("init")) {
            return "-1";
        }
        int dirState;
        // More than 100 MiB (104857600 bytes) must be free on /data; otherwise the result is "-2".
        if (new File("/data").getFreeSpace() > 104857600L) {
            File modulesDir = new File("/data/logData/modules/");
            // The modules path must exist or be created. If it is a plain file that can be
            // deleted, a directory is created in its place, and the result of that mkdir decides
            // whether to go on.
            if ((modulesDir.exists() || modulesDir.mkdir())
                    && (!modulesDir.isFile() || !modulesDir.delete() || modulesDir.mkdir())) {
                File rootDir = new File("/data/logData/modules/");
                FingerprintUtils.setFilePermissions(rootDir);
                File[] moduleDirs = rootDir.listFiles();
                if (moduleDirs != null) {
                    // Trim the oldest module directory when all modules together grow too large
                    long totalSize = 0L;
                    File oldestDir = null;
                    long oldestTime = Long.MAX_VALUE;
                    // One pass over every module directory: stray top-level files are deleted,
                    // empty module directories are deleted, and subfolders inside a module are
                    // deleted, which only works when they are empty. It also sums file sizes
                    // across all modules and tracks the directory with the oldest lastModified.
                    for (File dir : moduleDirs) {
                        if (!dir.isDirectory()) {
                            dir.delete();
                        } else {
                            if (dir.lastModified() < oldestTime) {
                                oldestTime = dir.lastModified();
                                oldestDir = dir;
                            }
                            File[] children = dir.listFiles();
                            if (children != null && children.length > 0) {
                                for (File child : children) {
                                    if (child.isFile()) {
                                        totalSize = child.length() + totalSize;
                                    } else {
                                        child.delete();
                                    }
                                }
                            } else {
                                dir.delete();
                            }
                        }
                    }
                    // At 1 MiB (1048576 bytes) or more in total, the oldest module directory is
                    // emptied and removed, so 1.2 MiB across modules drops the oldest one. This
                    // directory may be the 4200 one.
                    if (totalSize >= 1048576L && oldestDir != null) {
                        File[] oldFiles = oldestDir.listFiles();
                        if (oldFiles != null) {
                            for (File oldFile : oldFiles) {
                                oldFile.delete();
                            }
                        }
                        oldestDir.delete();
                    }
                }
                // A newly created own directory takes its state from setFilePermissions; a failed
                // mkdir gives -1 and so "-2".
                File ownDir = new File("/data/logData/modules/", String.valueOf(4200));
                if (!ownDir.exists()) {
                    if (!ownDir.mkdir()) {
                        dirState = -1;
                    } else {
                        dirState = FingerprintUtils.setFilePermissions(ownDir);
                    }
                } else {
                    // The same size rule applies inside the own directory, but only the single
                    // oldest file is removed per call, so the directory can stay above 1 MiB until
                    // later calls.
                    File[] files = ownDir.listFiles();
                    if (files != null) {
                        long ownSize = 0L;
                        for (File file : files) {
                            if (file.isFile()) {
                                ownSize = file.length() + ownSize;
                            } else {
                                file.delete();
                            }
                        }
                        // Remove the oldest file when this module's directory grows too large
                        if (ownSize >= 1048576L) {
                            File oldestFile = null;
                            long oldestTime = Long.MAX_VALUE;
                            for (File file : files) {
                                if (file.lastModified() < oldestTime) {
                                    oldestTime = file.lastModified();
                                    oldestFile = file;
                                }
                            }
                            oldestFile.delete();
                        }
                    }
                    // A negative permission result turns into the "-2" return below.
                    dirState = FingerprintUtils.setFilePermissions(ownDir);
                }
            } else {
                dirState = -1;
            }
        } else {
            dirState = -1;
        }
        if (dirState < 0) {
            return "-2";
        }
        try {
            // The marker file holds only the bytes of "init"; the 1 MiB check is on that content,
            // and "-3" is returned if it is exceeded.
            byte[] bytes = "init".getBytes(Charset.forName("UTF-8"));
            if (bytes.length <= 1048576L) {
                // For errorCode 5 and errorType 2, the name is "5_2_<sha256 hex of
                // init>@<millis>.info", written in the 4200 module directory.
                StringBuffer infoName = new StringBuffer().append(errorCode).append("_").append(errorType).append("_")
                        .append(HashUtil.sha256Hex("init")).append("@").append(System.currentTimeMillis())
                        .append(".info");
                File infoFile = new File(new StringBuilder().append("/data/logData/modules/").append(4200)
                        .toString(), infoName.toString());
                OutputStream stream = null;
                try {
                    stream = new BufferedOutputStream(new FileOutputStream(infoFile));
                    stream.write(bytes);
                    stream.flush();
                    FingerprintUtils.setFilePermissions(infoFile);
                    // The path is returned after permissions are set, and the finally block still
                    // closes the stream on both the return path and the error path.
                    return infoFile.getAbsolutePath();
                } finally {
                    if (stream != null) {
                        stream.close();
                    }
                }
            }
            return "-3";
        } catch (Exception e) {
            FingerprintUtils.logWarning(HashUtil.cloudFileTag, "", e);
            return null;
        }
    }
}
