package lock;

/**
 * Lock names for IconVisibleLock.isLockedOnlyBy checks on the keyguard.
 */
public final class KeyguardLocks {
    // The keyguard B style lock alone.
    public static final String[] KEYGUARD_B = {"keyguard_b_style"};
}
