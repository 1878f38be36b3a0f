/*
 * A plain mutable record of flags, a key, a mode and a timeout.
 */
package app.fingerprint.ui;

public final class AuthSettings {
    public boolean enabled;
    public String key;
    public boolean locked;
    public int mode;
    public long timeout;
    public boolean visible;

    public AuthSettings() {
    }
}
