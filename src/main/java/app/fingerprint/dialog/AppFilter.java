package app.fingerprint.dialog;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Which packages the IME rule looks at. Keyguard owners are exempt: a shown IME hides their icon
 * only while the IME check is on and the package in front is one of this filter's packages (the
 * keyguard's host, whose bouncer brings up the IME). The icon of any other owner always gives way
 * to the IME.
 */
public final class AppFilter {
    public final Set<String> packages;

    public AppFilter(String... packages) {
        this.packages = new HashSet<>(Arrays.asList(packages));
    }

    public static boolean isExempt(String packageName) {
        return AuthAnimFlags.isAnimPackage(packageName);
    }

    /** False for a null package (no task in front). */
    public final boolean check(String packageName) {
        return packageName != null && packages.contains(packageName);
    }
}
