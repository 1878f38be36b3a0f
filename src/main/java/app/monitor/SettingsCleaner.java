/*
 * Decides whether a package's settings can be released. Each rule names the packages it covers and
 * describes a window by owner, titles and type. If any rule for the package still matches a live
 * window from the dialog controller, nothing happens. Otherwise, or when no window list is
 * available, the monitor refreshes the settings for that package.
 */
package app.monitor;

import android.text.TextUtils;

import app.core.AppLog;
import app.fingerprint.dialog.DialogController;

import com.vivo.fingerprint.ui.WindowStatus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public final class SettingsCleaner {
    public SettingsMonitor settingsMonitor;
    public DialogController windowStatusProvider;
    /**
     * WindowRule entries that are read only when a window list is available.
     */
    public ArrayList rules;

    public final void cleanReleasedWindow(String packageName) {
        DialogController windowStatusProvider1 = windowStatusProvider;
        List windowList = null;
        if (windowStatusProvider1 != null) {
            windowList = windowStatusProvider1.getWindowList();
        }

        List<WindowStatus> windowStatus = windowList;
        // With no provider or no window list, the rules are skipped and the package is refreshed
        // straight away.
        if (windowStatus != null) {
            Iterator rulesIterator = rules.iterator();
            while (rulesIterator.hasNext()) {
                WindowRule windowRule = (WindowRule) rulesIterator.next();
                // An empty title in a rule matches any window title.
                boolean matchTitles = Arrays.asList(windowRule.titles).contains("");
                String[] packageArray = windowRule.packages;
                int length = packageArray.length;
                boolean matchPackage = false;

                for (int index = 0; index < length; index++) {
                    String rulePackage = packageArray[index];
                    if (TextUtils.equals(packageName, rulePackage)) {
                        matchPackage = true;
                        break;
                    }
                }
                // Rules that do not list the package are ignored.
                if (matchPackage) {
                    Iterator iterator = windowStatus.iterator();
                    while (iterator.hasNext()) {
                        WindowStatus status = (WindowStatus) iterator.next();
                        // A window matches when its owner equals the rule owner, its title is
                        // listed or the rule has the empty-title wildcard, and the rule type is -1
                        // or equals the window type. For example, rule type 2 only matches windows
                        // of type 2.
                        if (status != null && TextUtils.equals(windowRule.owner, status.owner)
                                && (matchTitles || Arrays.asList(windowRule.titles).contains(status.title))
                                && ((windowRule.type == -1) || (windowRule.type == status.type))) {
                            // One matching window is enough to leave the package's settings as
                            // they are.
                            return;
                        }
                    }
                }
            }
        }

        // The debug line is written only when refreshSetting reports true.
        if (settingsMonitor.refreshSetting(packageName)) {
            AppLog.debug("SettingsCleaner",
                    "No window information, %s is released by fingerprint!",
                    packageName);
        }
    }
}
