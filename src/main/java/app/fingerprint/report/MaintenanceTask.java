/*
 * Runs one of four housekeeping jobs chosen by the task type: logging a flush message, measuring
 * the in-memory recent log before forcing a garbage collection, running a gc-finalize-gc cycle, or
 * filling a cached resource id through a transaction.
 */
package app.fingerprint.report;

import android.os.Bundle;
import android.util.SparseIntArray;

import app.codes.CodeTable;
import app.color.AppContext;
import app.color.ResourceIdMap;
import app.color.DelegatingAdapter;
import app.core.AppLog;
import app.fingerprint.util.FingerprintUtils;
import com.vivo.fingerprintui.util.LogUtil;
import com.vivo.fingerprintui.util.CommonUtils;

public final class MaintenanceTask implements Runnable {

    public final int taskType;

    public MaintenanceTask(int taskType) {
        this.taskType = taskType;
    }

    @Override
    public final void run() {
        switch (taskType) {
            case 0:
                BugreportCenter.infoLog("all reports flush");
                return;
            case 1:
                byte[] recentLog = null;
                if ((LogUtil.instance.logImpl != null))
                    recentLog = LogUtil.instance.logImpl.getLogBytes();
                // The size is formatted only when the bytes exist; otherwise the log shows 0.
                Object[] args2 = {recentLog != null ? CommonUtils.formatFileSize(recentLog.length) : Integer.valueOf(0)};
                AppLog.debug("LogTest", "getRecentLog, len:%s", args2);
                FingerprintUtils.forceGc();
                return;
            case 2:
                java.lang.System.gc();
                // Running finalizers between two collections lets objects released by finalization
                // be reclaimed by the second gc.
                System.runFinalization();
                java.lang.System.gc();
                return;
            default:
                final int id = CodeTable.thirdValue;
                AppContext.getInstance();
                if (AppContext.requestCode.get() == 3002 && CodeTable.values.contains(id)) {
                    synchronized (ResourceIdMap.class) {
                        final SparseIntArray cache = ResourceIdMap.ID_MAP;
                        // Zero means nothing is cached, so once an id is stored it is not
                        // requested again. Results below 1 are not stored, and the id is requested
                        // again on the next run.
                        if (cache.get(id) == 0) {
                            final int value = DelegatingAdapter.getInstance().sendTransaction(id, 1, new Bundle());
                            if (value >= 1) {
                                cache.put(id, value);
                            }
                        }
                    }
                }
        }
    }
}
