package apps;

import android.util.ArraySet;

import java.util.Set;

/**
 * Quick-start functions with their own built-in button art (pay, ride and scan of the two wallet
 * apps). "health_code" is checked beside this set by its callers.
 */
public final class ProtectedCodes {
    public static final Set<String> values = new ArraySet<>(new String[] {
        "alipay_pay", "alipay_ride", "alipay_scan", "wx_pay", "wx_ride", "wx_scan",
    });
}
