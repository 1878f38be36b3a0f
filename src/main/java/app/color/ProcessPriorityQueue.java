/*
 * Adds to the bounded queue a CPU-derived CAPACITY of at least 5 and a check of the
 * process-priority permission level stored for CodeTable.thirdValue.
 */
package app.color;

import android.util.Log;

import app.codes.CodeTable;

public final class ProcessPriorityQueue extends BoundedQueueBase {
    public static final int CAPACITY;

    static {
        int cpuCount = CpuCountHolder.cpuCount;
        CAPACITY = Math.max(5, cpuCount);
    }

    public ProcessPriorityQueue(int capacity) {
        super(capacity);
    }

    // Returns 0 when the stored permission level allows changing the process priority.
    public static int setProcessPriority() {
        // Levels of 1 or less are returned unchanged after a warning, level 3 is reported and
        // returned as 1, and 2 or anything above 3 returns 0; code 500 with no entry becomes level
        // 1 and returns 1, while an unmapped code in 1000..1999 stays 0 and returns 0.
        int code = CodeTable.thirdValue;
        int permissionCode;
        synchronized (ResourceIdMap.class) {
            permissionCode = ResourceIdMap.ID_MAP.get(code);
            // Codes outside 1000..1999 without an entry are treated as denied
            if (permissionCode == 0 && (code < 1000 || 1999 < code)) {
                permissionCode = 1;
            }
        }
        if (permissionCode <= 1) {
            String concatToString = SdkUtils.concatToString("setProcessPriority failed!!!permissionCode:", Integer.valueOf(permissionCode));
            Log.w(SdkUtils.getTag("ProcessPriorityFunction"), concatToString);
            return permissionCode;
        } else if (permissionCode == 3) {
            String concatToString2 = SdkUtils.concatToString("don't have permission to set process priority. level:", 4);
            Log.w(SdkUtils.getTag("ProcessPriorityFunction"), concatToString2);
            return 1;
        } else {
            return 0;
        }
    }
}
