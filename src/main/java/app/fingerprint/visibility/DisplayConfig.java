/*
 * Mutable holder for an enabled flag, a second flag and an int mode.
 */
package app.fingerprint.visibility;

public final class DisplayConfig {

    public boolean enabled;

    public boolean flag;

    public int mode;
}
