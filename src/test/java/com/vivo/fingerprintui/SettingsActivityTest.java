/*
 * Exercises the debug settings screen end to end under Robolectric. Each test installs a fresh
 * Dependency holding the report center and the unlock-speed analyzer, then launches
 * SettingsActivity and takes its SettingsFragment from R.id.settings. A preference is clicked and
 * the main looper idled, and the test checks both the preference's new state and the effect
 * outside the screen: a system property, the log sink's level, the exported file or the report
 * count. The last test checks only the static timestamp helper.
 */
package com.vivo.fingerprintui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.os.SystemProperties;
import android.util.Log;

import androidx.preference.Preference;
import androidx.preference.SwitchPreference;

import app.core.AppLog;
import app.fingerprint.report.BugreportCenter;
import app.fingerprint.report.FingerprintAnalysisReporter;
import app.fingerprint.report.UnlockSpeedAnalyzer;
import app.keyguard.bridge.Provider;

import com.vivo.fingerprintui.util.LogUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/** The debug settings screen: its switches, the perf data export and the report counter. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SettingsActivityTest {
    private UnlockSpeedAnalyzer analyzer;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        Dependency dependency = new Dependency();
        // The analysis looper is the main looper, so work posted there runs when a test idles the
        // main looper.
        dependency.instances.put(Dependency.analysisLooper, Looper.getMainLooper());
        dependency.providers.put(FingerprintAnalysisReporter.class, (Provider) () -> null);
        // The shared instance is set before the report center and analyzer are constructed; the
        // analyzer kept in the field is the one the screen is handed, so a test can prepare its
        // csv file.
        Dependency.instance = dependency;
        dependency.instances.put(BugreportCenter.class, new BugreportCenter(app));
        analyzer = new UnlockSpeedAnalyzer(app);
        dependency.instances.put(UnlockSpeedAnalyzer.class, analyzer);
    }

    private SettingsActivity.SettingsFragment launch() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Drains what the activity's setup posted before the fragment is looked up, so its
        // preferences are already bound to their current values.
        shadowOf(Looper.getMainLooper()).idle();
        return (SettingsActivity.SettingsFragment)
            activity.getSupportFragmentManager().findFragmentById(R.id.settings);
    }

    @Test
    public void reportSwitchShowsThePropertyAndWritesItBack() {
        // The switch's initial state comes from this property, so it must be set before launch.
        SystemProperties.set("persist.sys.fingerprint.report_bug", "1");
        SettingsActivity.SettingsFragment fragment = launch();
        SwitchPreference reportSwitch = fragment.findPreference("enable_report_bug_crash");
        assertTrue(reportSwitch.isChecked());

        reportSwitch.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(reportSwitch.isChecked());
        // Turning the switch off writes "0" back to the same property.
        assertEquals("0", SystemProperties.get("persist.sys.fingerprint.report_bug"));
    }

    @Test
    public void logSwitchOffStopsDebugLogging() {
        LogUtil.instance = new LogUtil(RuntimeEnvironment.getApplication());
        // The switch starts checked because the sink already logs at DEBUG; turning it off must
        // raise the minimum level above DEBUG.
        AppLog.sink.setMinLevel(Log.DEBUG);
        SettingsActivity.SettingsFragment fragment = launch();
        SwitchPreference logSwitch = fragment.findPreference("enable_log");
        assertTrue(logSwitch.isChecked());

        logSwitch.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(logSwitch.isChecked());
        assertTrue(AppLog.sink.getMinLevel() > Log.DEBUG);
    }

    @Test
    public void exportMovesThePerfDataToTheAppsExternalFiles() throws IOException {
        try (FileWriter writer = new FileWriter(analyzer.csvFile)) {
            // With a non-empty csv in place, the export entry starts enabled.
            writer.write("speed\n321.5\n");
        }
        SettingsActivity.SettingsFragment fragment = launch();
        Preference export = fragment.findPreference("export_data");
        assertTrue(export.isEnabled());

        export.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        File dir = fragment.requireActivity().getExternalFilesDir(null);
        // The exported name keeps the prefix and extension, with a timestamp between them.
        File[] exported = dir.listFiles((d, name) -> name.startsWith("fpUnlockSpeed-") && name.endsWith(".csv"));
        assertEquals(1, exported.length);
        assertFalse(analyzer.csvFile.exists());
        assertEquals("Exported to:" + dir.getAbsolutePath(), ShadowToast.getTextOfLatestToast());
        // with the data gone, the entry is disabled and perf recording is switched off
        assertFalse(export.isEnabled());
        assertFalse(((SwitchPreference) fragment.findPreference("enable_perf_data")).isChecked());
    }

    @Test
    public void reportCountEntryShowsTheCountAndResetsIt() {
        // The first policy's count of 2 must appear in the summary as "Bug reports: 2".
        BugreportCenter.REPORT_POLICIES[0].count = 2;
        SettingsActivity.SettingsFragment fragment = launch();
        Preference counter = fragment.findPreference("caclute_report_num");
        assertEquals("Bug reports: 2", counter.getSummary().toString());

        // No idle here: the summary and count must already read 0 right after the click.
        counter.performClick();

        assertEquals("Bug reports: 0", counter.getSummary().toString());
        assertEquals(0, BugreportCenter.getEventCount(null));
    }

    @Test
    public void timestampGoesBeforeTheLastExtension() {
        // Matches a dash, a date and a millisecond time, such as -2000-01-02.03:04:05.678.
        String stamp = "-\\d{4}-\\d{2}-\\d{2}\\.\\d{2}:\\d{2}:\\d{2}\\.\\d{3}";
        // The stamp goes before the last dot only: "a.tar.gz" becomes "a.tar<stamp>.gz"; a name
        // with no dot gets it appended, and ".csv" gets it at the front.
        assertTrue(SettingsActivity.addTimestampSuffix("a.tar.gz").matches("a\\.tar" + stamp + "\\.gz"));
        assertTrue(SettingsActivity.addTimestampSuffix("data").matches("data" + stamp));
        assertTrue(SettingsActivity.addTimestampSuffix(".csv").matches(stamp + "\\.csv"));
    }
}
