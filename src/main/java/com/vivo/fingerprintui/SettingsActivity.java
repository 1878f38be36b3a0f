/*
 * Debug settings screen for the fingerprint UI. On creation the activity seeds three switches from
 * live state (logger level, the analysis-debuggable property, the bug-report flag) into the
 * default preference file, then listens to that file. Each later toggle becomes a logger level
 * change or a system property write; on optical sensors the perf switch also sends the
 * unlock-speed analyzer a start or stop task. The nested fragment inflates the preference XML and
 * routes clicks on four keys to onPreferenceClick. From onResume to onPause it watches the
 * analyzer CSV's directory, and it refreshes the export and report-count summaries on resume and
 * after the export and report-count clicks.
 */
package com.vivo.fingerprintui;

import app.fingerprint.tasks.TaskRunner;

import app.text.StringUtils;

import app.core.AppLog;
import app.core.FileIoUtils;
import app.core.LogSink;

import app.fingerprint.report.BugreportCenter;
import app.fingerprint.report.UnlockSpeedAnalyzer;

import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.icu.text.SimpleDateFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemProperties;
import android.system.ErrnoException;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceScreen;
import androidx.preference.SwitchPreference;

import com.vivo.fingerprintui.util.DeviceUtils;
import com.vivo.fingerprintui.util.LogUtil;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.Locale;

public class SettingsActivity extends FragmentActivity 
    implements android.content.SharedPreferences.OnSharedPreferenceChangeListener {

    private static final String TAG = "SettingsActivity";
    public static final int DEFAULT_CODE = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131492900);
        
        // Show the settings fragment in the container
        getSupportFragmentManager().beginTransaction()
            .replace(R.id.settings, new SettingsFragment()).commit();
        
        // The name matches the default preference file (package name plus _preferences) that the
        // fragment's switches write to; mode 0 is private.
        SharedPreferences prefs = getSharedPreferences(
            getPackageName() + "_preferences", 0);
        android.content.SharedPreferences.Editor editor = prefs.edit();
        LogSink sink = AppLog.sink;
        // Logging counts as on when the sink's minimum level is 3 or lower, the value the listener
        // sets for on; with no sink the switch starts off.
        boolean logEnabled = sink != null && sink.getMinLevel() <= 3;
        boolean analysisDebuggable = SystemProperties.getBoolean(
            "persist.sys.fingerprint.analysis_debuggable", false);
        // Every creation overwrites the stored choices with current state; because the listener is
        // registered only after apply(), this seeding never reaches onSharedPreferenceChanged.
        editor.putBoolean("enable_log", logEnabled)
            .putBoolean("enable_perf_data", analysisDebuggable)
            .putBoolean("enable_report_bug_crash", DeviceUtils.isBugReportEnabled())
            .apply();
        prefs.registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // getSharedPreferences returns the same cached instance for a name, so this removes the
        // listener registered in onCreate.
        getSharedPreferences(getPackageName() + "_preferences", 0)
            .unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        // TextUtils.equals accepts a null key, which falls through to the unhandled branch and is
        // only logged.
        if (TextUtils.equals(key, "enable_log")) {
            boolean enabled = prefs.getBoolean(key, false);
            AppLog.verbose(TAG, "preference " + key + " changed to " + enabled);
            LogUtil logUtil = LogUtil.instance;
            // With no logger implementation the toggle is stored but changes nothing; on sets
            // level 3 and off sets 4.
            if (logUtil.logImpl != null) {
                logUtil.logImpl.setMinLevel(enabled ? 3 : 4);
            }
        } else if (TextUtils.equals(key, "enable_perf_data")) {
            boolean enabled = prefs.getBoolean(key, false);
            AppLog.verbose(TAG, "preference " + key + " changed to " + enabled);
            // Written as 1 or 0, which SystemProperties.getBoolean in onCreate reads back as true
            // or false.
            SystemProperties.set("persist.sys.fingerprint.analysis_debuggable",
                enabled ? "1" : "0");
            // Only optical-sensor devices send the analyzer a start or stop task; on other devices
            // just the property changes.
            if (DeviceUtils.isOpticalSensor(getApplicationContext())) {
                UnlockSpeedAnalyzer analyzer = (UnlockSpeedAnalyzer)
                    Dependency.instance.getDependency(UnlockSpeedAnalyzer.class);
                analyzer.handler.sendNow(
                    new TaskRunner(analyzer, 5, enabled ? "start" : "stop"), 0x4b6);
            }
        } else if (TextUtils.equals(key, "enable_report_bug_crash")) {
            boolean enabled = prefs.getBoolean(key, false);
            AppLog.verbose(TAG, "preference " + key + " changed to " + enabled);
            SystemProperties.set("persist.sys.fingerprint.report_bug",
                enabled ? "1" : "0");
        } else {
            AppLog.info(TAG, StringUtils.concat(
                "unhandled preference ", key, " changed"));
        }
    }

    public static class SettingsFragment extends PreferenceFragmentCompat
        implements Preference.OnPreferenceClickListener {

        public ReportFileObserver fileObserver;
        /**
         * Singleton fetched once at construction; the report-count click resets its event counts.
         */
        public final BugreportCenter reportCounter;

        public SettingsFragment() {
            reportCounter = BugreportCenter.getInstance();
        }

        @Override
        public final void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            PreferenceManager manager = getPreferenceManager();
            if (manager == null) {
                throw new RuntimeException("This should be called after super.onCreate.");
            }
            Context context = requireContext();
            // Commits are held while inflating; the inflated root must be a PreferenceScreen.
            PreferenceScreen screen = manager.inflateFromResource(context, 2131886080, null);

            PreferenceScreen target;
            // A non-null rootKey must name a nested PreferenceScreen in the inflated tree, or an
            // IllegalArgumentException is thrown; a null rootKey shows the whole tree.
            if (rootKey != null) {
                Preference preference = screen.findPreference(rootKey);
                if (!(preference instanceof PreferenceScreen)) {
                    throw new IllegalArgumentException(StringUtils.concat(
                        "Preference object with key ", rootKey, " is not a PreferenceScreen"));
                }
                target = (PreferenceScreen) preference;
            } else {
                target = screen;
            }
            // Only a change of screen triggers work: the list is bound once the view exists.
            setPreferenceScreen(target);
        }

        @Override
        public final void onCreate(Bundle savedInstanceState) {
            // super.onCreate calls onCreatePreferences, so the lookups below already see the
            // inflated preferences; each listener is attached only if its key exists.
            super.onCreate(savedInstanceState);
            PreferenceManager manager = getPreferenceManager();
            
            // onPreferenceClick has no branch for this key and returns false, so the preference's
            // own default click handling still runs.
            Preference testPref = manager.findPreference("enable_test_activity");
            if (testPref != null) {
                testPref.setOnPreferenceClickListener(this);
            }
            
            Preference forceStop = manager.findPreference("force_stop");
            if (forceStop != null) {
                forceStop.setOnPreferenceClickListener(this);
            }
            
            Preference exportData = manager.findPreference("export_data");
            if (exportData != null) {
                exportData.setOnPreferenceClickListener(this);
            }
            
            Preference caclReport = manager.findPreference("caclute_report_num");
            if (caclReport != null) {
                caclReport.setOnPreferenceClickListener(this);
            }
        }

        @Override
        public final void onResume() {
            super.onResume();
            // Built once, on the first resume, for the directory holding the analyzer CSV, and
            // reused on later resumes.
            if (fileObserver == null) {
                UnlockSpeedAnalyzer analyzer = (UnlockSpeedAnalyzer) Dependency.instance.getDependency(UnlockSpeedAnalyzer.class);
                fileObserver = new ReportFileObserver(this, analyzer.csvFile.getParentFile());
            }
            AppLog.verbose(TAG, "startWatching...");
            // Watching lasts only from resume to pause; the summary refresh that follows covers
            // any changes made while paused.
            fileObserver.startWatching();
            refreshPreferenceSummaries();
        }

        @Override
        public final void onPause() {
            super.onPause();
            ReportFileObserver observer = fileObserver;
            if (observer != null) {
                observer.stopWatching();
            }
        }

        public final void refreshPreferenceSummaries() {
            PreferenceManager manager = getPreferenceManager();
            
            Preference exportPref = manager.findPreference("export_data");
            Preference reportPref = manager.findPreference("caclute_report_num");
            
            if (exportPref != null) {
                UnlockSpeedAnalyzer analyzer = (UnlockSpeedAnalyzer)
                    Dependency.instance.getDependency(UnlockSpeedAnalyzer.class);
                boolean hasData = analyzer.csvFile.exists();
                AppLog.verbose(TAG, "export data preference " + 
                    (hasData ? "enabled" : "disabled"));
                // Export stays enabled only while the CSV exists; setEnabled is skipped when the
                // state already matches.
                if (exportPref.isEnabled() != hasData) {
                    exportPref.setEnabled(hasData);
                }
            }
            
            // The count is appended straight after the resource text with no separator; a count of
            // 4 gives that text followed by 4.
            int eventCount = BugreportCenter.getEventCount(null);
            String title = requireContext().getResources().getString(2131689538);
            reportPref.setSummary(title + eventCount);
        }

        @Override
        public final boolean onPreferenceClick(Preference preference) {
            String key = preference.getKey();
            
            if ("force_stop".equals(key)) {
                AppLog.warn(TAG, "force kill self!!!");
                // Kills the app's own process at once, without passing through the activity or
                // fragment lifecycle.
                android.os.Process.killProcess(android.os.Process.myPid());
                return false;
            } else if ("export_data".equals(key)) {
                // If the perf switch was on, unchecking it goes through onSharedPreferenceChanged,
                // which sets the analysis property to 0 and, on optical sensors, sends the
                // analyzer a stop task.
                SwitchPreference enablePref = (SwitchPreference) 
                    findPreference("enable_perf_data");
                if (enablePref != null) {
                    enablePref.setChecked(false);
                }
                
                SettingsActivity activity = (SettingsActivity) getActivity();
                
                UnlockSpeedAnalyzer analyzer = (UnlockSpeedAnalyzer)
                    Dependency.instance.getDependency(UnlockSpeedAnalyzer.class);
                File sourceFile = analyzer.csvFile;
                File targetDir = activity.getExternalFilesDir(null);
                
                // targetPath stays null if naming or copying throws, which selects the failure
                // toast; the CSV is deleted only after the copy returned normally.
                String targetPath = null;
                try {
                    String baseName = addTimestampSuffix(sourceFile.getName());
                    FileIoUtils.copyFile(sourceFile, targetDir, baseName);
                    sourceFile.delete();
                    // The toast shows the target directory, not the full path of the copied file.
                    targetPath = targetDir.getAbsolutePath();
                } catch (ErrnoException | IOException e) {
                    AppLog.errorWithTrace(TAG, "export perf data failed!", e);
                }
                
                if (!TextUtils.isEmpty(targetPath)) {
                    Resources res = requireContext().getResources();
                    String message = res.getString(2131689502) + ":" + targetPath;
                    // A duration of 1 is Toast.LENGTH_LONG.
                    Toast.makeText(activity, message, 1).show();
                } else {
                    Resources res = requireContext().getResources();
                    String message = res.getString(2131689501);
                    Toast.makeText(activity, message, 1).show();
                }
                
                // After a deleted CSV the refresh disables export; after a failed copy the file is
                // still there and export stays enabled.
                refreshPreferenceSummaries();
                return false;
            } else if ("caclute_report_num".equals(key)) {
                Preference reportPref = findPreference("caclute_report_num");
                // Counts are reset before they are read, so the summary shows the count after the
                // reset.
                reportCounter.resetEventCounts();
                int eventCount = BugreportCenter.getEventCount(null);
                Resources res = requireContext().getResources();
                String title = res.getString(2131689538);
                reportPref.setSummary(title + eventCount);
                return false;
            }
            
            return false;
        }
    }

    /**
     * Inserts a hyphen and a timestamp before the extension: data.csv becomes
     * data-<timestamp>.csv, a name with no dot gets it at the end, a.b.csv keeps only .csv as its
     * extension, and .csv (dot at index 0) becomes -<timestamp>.csv.
     */
    public static String addTimestampSuffix(String filename) {
        String name;
        String extension;
        
        // 46 is the character code of '.', and the last dot splits the name from the extension.
        int dotIndex = filename.lastIndexOf(46);
        if (dotIndex < 0) {
            name = filename;
            extension = "";
        } else {
            name = filename.substring(0, dotIndex);
            extension = filename.substring(dotIndex);
        }
        
        // Locale.ENGLISH keeps the digits ASCII, the default time zone applies, and the
        // milliseconds keep names made within the same second apart.
        SimpleDateFormat formatter = new SimpleDateFormat(
            "yyyy-MM-dd.HH:mm:ss.SSS", Locale.ENGLISH);
        String timestamp = formatter.format(new Date(System.currentTimeMillis()));
        
        return name + "-" + timestamp + extension;
    }
}
