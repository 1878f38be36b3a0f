/*
 * Caches the current user's quick-start slots and double-fingerprint-verify packages read from the
 * fingerprint content provider, and writes layout changes back. The constructor registers one
 * content observer on three provider URIs and loads both caches; onDataChanged re-registers for
 * the current user, reloads, and pushes the new verify list to the unlock dialog's UI manager when
 * one is attached. findQuickStart and updateQuickLayout work from the in-memory quickStartList, so
 * they reflect the last load rather than the provider.
 */
package ui.fingerprint.quickstart;

import app.core.AppLog;

import app.fingerprint.dialog.FingerprintUnlockDialog;

import android.app.ActivityManager;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import com.vivo.fingerprint.ui.FingerprintUiManager;
import com.vivo.fingerprintui.Dependency;
import com.vivo.fingerprintui.util.CommonUtils;

import app.monitor.SettingsMonitor;

import observer.CheckMultiStatusListener;

import java.util.ArrayList;
import java.util.Iterator;

public final class QuickStartRepository {
    public static final Uri DOUBLE_FP_VERIFY_URI = Uri.parse("content://fingerprintui.fpprovider/double_fp_verify");
    public static final Uri OPTIONAL_QUICK_LIST_URI = Uri.parse("content://fingerprintui.fpprovider/optional_quick_list");
    public static final Uri QUICK_START_URI = Uri.parse("content://fingerprintui.fpprovider/quick_start_apps");
    public final ContentResolver contentResolver;
    /**
     * Packages whose verify_type is 2; replaced as a whole on each load and not null once
     * construction completes.
     */
    public String[] doubleVerifyApps;
    public final CheckMultiStatusListener observer;
    /**
     * Holds QuickStartInfo entries; cleared and refilled in place, so holders of this list see new
     * contents.
     */
    public final ArrayList quickStartList = new ArrayList();
    /**
     * Optional; while null, onDataChanged skips the UI push.
     */
    public FingerprintUnlockDialog uiCallback;

    public QuickStartRepository(Context context) {
        // The observer must exist before registerObservers, which hands it to the resolver.
        this.observer = new CheckMultiStatusListener(this, CommonUtils.createDispatchHandler(null), 2);
        this.contentResolver = context.getContentResolver();
        registerObservers(ActivityManager.getCurrentUser());
        loadQuickStarts();
        loadDoubleVerifyApps();
    }

    public static void log(String str, Object... objArr) {
        AppLog.debug("ContentResolverUtil", str, objArr);
    }

    /**
     * Linear scan returning the first slot matching both layout and position, or null if none
     * does.
     */
    public final QuickStartInfo findQuickStart(int positionId, String layoutName) {
        Iterator it = this.quickStartList.iterator();
        while (it.hasNext()) {
            QuickStartInfo quickStartInfo = (QuickStartInfo) it.next();
            if (TextUtils.equals(quickStartInfo.layoutName, layoutName) && quickStartInfo.positionId == positionId) {
                return quickStartInfo;
            }
        }
        return null;
    }

    public final void onDataChanged() {
        // Dropping the old registrations first keeps the observer from staying bound to a previous
        // user's URIs when the current user has changed.
        this.contentResolver.unregisterContentObserver(this.observer);
        registerObservers(ActivityManager.getCurrentUser());
        loadQuickStarts();
        loadDoubleVerifyApps();
        FingerprintUnlockDialog fingerprintUnlockDialog = this.uiCallback;
        if (fingerprintUnlockDialog != null) {
            FingerprintUiManager uiManager = fingerprintUnlockDialog.uiManager;
            if (uiManager != null) {
                uiManager.updateDoubleFingerprintVerifyApps(this.doubleVerifyApps);
            }
        }
    }

    public final void registerObservers(int userId) {
        // Each URI gets the user id where maybeAddUserId applies it, and descendants are observed
        // too, so changes under each table path also notify.
        Uri maybeAddUserId = ContentProvider.maybeAddUserId(DOUBLE_FP_VERIFY_URI, userId);
        Uri maybeAddUserId2 = ContentProvider.maybeAddUserId(QUICK_START_URI, userId);
        Uri maybeAddUserId3 = ContentProvider.maybeAddUserId(OPTIONAL_QUICK_LIST_URI, userId);
        ContentResolver contentResolver = this.contentResolver;
        CheckMultiStatusListener obj = this.observer;
        contentResolver.registerContentObserver(maybeAddUserId, true, obj);
        this.contentResolver.registerContentObserver(maybeAddUserId2, true, obj);
        this.contentResolver.registerContentObserver(maybeAddUserId3, true, obj);
    }

    public final void loadDoubleVerifyApps() {
        Uri maybeAddUserId = ContentProvider.maybeAddUserId(DOUBLE_FP_VERIFY_URI, ActivityManager.getCurrentUser());
        Cursor cursorQuery = this.contentResolver.query(maybeAddUserId, new String[]{"_id", "package_name", "verify_type"}, null, null, null);
        try {
            ArrayList arrayList = new ArrayList();
            while (cursorQuery != null && cursorQuery.moveToNext()) {
                // Column indexes follow the projection: 2 is verify_type and 1 is package_name;
                // rows of any other type are ignored.
                if (cursorQuery.getInt(2) == 2) {
                    arrayList.add(cursorQuery.getString(1));
                }
            }
            // A null cursor leaves the list empty, so the field becomes a zero-length array.
            this.doubleVerifyApps = (String[]) arrayList.toArray(new String[arrayList.size()]);
            if (cursorQuery != null) {
                cursorQuery.close();
            }
        } catch (Throwable t) {
            if (cursorQuery != null) {
                try {
                    cursorQuery.close();
                } catch (Throwable suppressed) {
                    t.addSuppressed(suppressed);
                }
            }
            throw t;
        }
    }

    public final void loadQuickStarts() {
        ArrayList arrayList = this.quickStartList;
        Cursor cursorQuery = this.contentResolver.query(ContentProvider.maybeAddUserId(QUICK_START_URI, ActivityManager.getCurrentUser()), new String[]{"_id", "layout_name", "position_id", "function_name", "package_name", "class_name", "is_clone"}, null, null, null);
        try {
            // Cleared before the null check, so a failed query leaves no stale slots.
            arrayList.clear();
            if (cursorQuery == null) {
                log("quick start is null!");
            } else {
                while (cursorQuery.moveToNext()) {
                    log("quick_start id:%d, layout_name:%s, position_id:%d, function_name:%s, package_name:%s, class_name:%s, is_clone:%d", Integer.valueOf(cursorQuery.getInt(0)), cursorQuery.getString(1), Integer.valueOf(cursorQuery.getInt(2)), cursorQuery.getString(3), cursorQuery.getString(4), cursorQuery.getString(5), Integer.valueOf(cursorQuery.getInt(6)));
                    // Indexes match the projection order given in the query above.
                    String layoutName = cursorQuery.getString(1);
                    int positionId = cursorQuery.getInt(2);
                    String functionName = cursorQuery.getString(3);
                    String packageName = cursorQuery.getString(4);
                    cursorQuery.getString(5);
                    int isClone = cursorQuery.getInt(6);
                    QuickStartInfo quickStartInfo = new QuickStartInfo();
                    quickStartInfo.layoutName = layoutName;
                    quickStartInfo.positionId = positionId;
                    quickStartInfo.functionName = functionName;
                    quickStartInfo.packageName = packageName;
                    quickStartInfo.isClone = isClone;
                    arrayList.add(quickStartInfo);
                }
            }
            if (cursorQuery != null) {
                cursorQuery.close();
            }
        } catch (Throwable t) {
            if (cursorQuery != null) {
                try {
                    cursorQuery.close();
                } catch (Throwable suppressed) {
                    t.addSuppressed(suppressed);
                }
            }
            throw t;
        }
    }

    public final void updateQuickLayout(String layoutName, QuickStartInfo info, String packageName) {
        ArrayList arrayList = this.quickStartList;
        int count = 0;
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            if (TextUtils.equals(((QuickStartInfo) it.next()).layoutName, layoutName)) {
                count++;
            }
        }
        Uri maybeAddUserId = ContentProvider.maybeAddUserId(QUICK_START_URI, ActivityManager.getCurrentUser());
        // The count of cached slots in layoutName picks the action: with one, all its rows are
        // deleted; with two, the row whose package is info.packageName goes and the remaining rows
        // are rewritten to position 0 with layout_name set to packageName; with zero or three or
        // more, the provider is untouched.
        if (count == 1) {
            log("update quick layout:%s", layoutName);
            this.contentResolver.delete(maybeAddUserId, "layout_name = ?", new String[]{layoutName});
        } else if (count == 2) {
            log("update quick layout:%s to %s, delete:%s", layoutName, packageName, info.packageName);
            this.contentResolver.delete(maybeAddUserId, "layout_name = ? AND package_name = ?", new String[]{layoutName, info.packageName});
            ContentValues contentValues = new ContentValues();
            contentValues.put("position_id", 0);
            contentValues.put("layout_name", packageName);
            this.contentResolver.update(maybeAddUserId, contentValues, "layout_name = ?", new String[]{layoutName});
        }
        // The settings write runs whatever the count; an empty or null packageName also turns the
        // quick-start switch off.
        SettingsMonitor settingsMonitor = (SettingsMonitor) Dependency.instance.getDependency(SettingsMonitor.class);
        Settings.System.putString(settingsMonitor.contentResolver, "finger_quick_start_layout", packageName);
        if (TextUtils.isEmpty(packageName)) {
            Settings.System.putInt(settingsMonitor.contentResolver, "finger_quick_start_switch", 0);
        }
    }
}
