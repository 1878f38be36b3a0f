/*
 * Static helpers: log tags with a fixed prefix, a combined runtime-permission and app-op check,
 * the declared parent of an activity, and string concatenation that skips nulls.
 */
package app.color;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.BaseBundle;
import android.os.Binder;

import java.util.Objects;

public abstract class SdkUtils {
    /**
     * getTag("CpuInfoUtils") gives "_V_VBoostSDK-CpuInfoUtils".
     */
    public static String getTag(String str) {
        return concatToString("_V_VBoostSDK-", str);
    }

    // Returns 0 when granted, -1 when the permission is denied and -2 when the app op is denied.
    public static int checkAppPermission(Context context, String str) {
        // Checks this process's own pid and uid, not those of a Binder caller.
        int myPid = android.os.Process.myPid();
        int myUid = android.os.Process.myUid();
        String packageName = context.getPackageName();
        // -1 is PackageManager.PERMISSION_DENIED.
        if (context.checkPermission(str, myPid, myUid) == -1) {
            return -1;
        }
        String opName = AppOpsManager.permissionToOp(str);
        // A permission with no app op is decided by the permission check alone.
        if (opName == null) {
            return 0;
        }
        // With no package name on the context, the first package sharing this uid is used; a uid
        // with no packages counts as denied.
        if (packageName == null) {
            String[] packagesForUid = context.getPackageManager().getPackagesForUid(myUid);
            if (packagesForUid == null || packagesForUid.length <= 0) {
                return -1;
            }
            packageName = packagesForUid[0];
        }
        int myUid2 = android.os.Process.myUid();
        String packageName2 = context.getPackageName();
        boolean isProxy = true;
        // The uid is reread and always matches, so the proxy path is taken only when the package
        // name came from the uid lookup above, since null never equals the substituted name.
        if (myUid2 == myUid && Objects.equals(packageName2, packageName)) {
            isProxy = false;
        }
        if (!isProxy) {
            AppOpsManager appOpsManager = context.getSystemService(AppOpsManager.class);
            int noteOp = appOpsManager.checkOpNoThrow(opName, Binder.getCallingUid(), packageName);
            // The op is first checked for the calling uid, and checked for this uid only when that
            // succeeds.
            if (noteOp == 0) {
                noteOp = appOpsManager.checkOpNoThrow(opName, myUid, context.getOpPackageName());
            }
            myUid = noteOp;
        } else {
            // noteProxyOpNoThrow notes the op on behalf of the substituted package and returns its
            // mode.
            myUid = context.getSystemService(AppOpsManager.class).noteProxyOpNoThrow(opName, packageName);
        }
        // Any mode other than AppOpsManager.MODE_ALLOWED (0) from either path yields -2.
        if (myUid != 0) {
            return -2;
        }
        return 0;
    }

    /**
     * Returns the manifest parentActivityName, falling back to the
     * "android.support.PARENT_ACTIVITY" meta-data; a value starting with '.' is relative to the
     * activity's package, so ".Main" in package "pkg" gives "pkg.Main"; null when neither is set,
     * and a missing component becomes IllegalArgumentException.
     */
    public static String getParentActivityName(Activity activity) {
        try {
            ComponentName componentName = activity.getComponentName();
            PackageManager packageManager = activity.getPackageManager();
            ActivityInfo activityInfo = packageManager.getActivityInfo(componentName, 269222528);
            String str = activityInfo.parentActivityName;
            if (str != null) {
                return str;
            }
            BaseBundle bundle = activityInfo.metaData;
            if (bundle != null) {
                String string = bundle.getString("android.support.PARENT_ACTIVITY");
                if (string == null) {
                    return null;
                }
                if (string.charAt(0) == '.') {
                    return activity.getPackageName() + string;
                }
                return string;
            }
            return null;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * No arguments give "", a single argument goes through String.valueOf so null becomes "null",
     * and with two or more nulls are skipped: ("a", null, 3) gives "a3".
     */
    public static String concatToString(Object... objArr) {
        int length = objArr.length;
        if (length == 0) {
            return "";
        }
        if (length == 1) {
            return String.valueOf(objArr[0]);
        }
        StringBuilder sb = new StringBuilder(length);
        for (Object obj : objArr) {
            if (obj != null) {
                sb.append(obj);
            }
        }
        return sb.toString();
    }
}
