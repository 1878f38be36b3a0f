/*
 * Holds one IME window update for the handler, including its flag bits.
 */
package app.fingerprint.ui;

import android.os.IBinder;

public final class ImeWindowStatus {
    public int flags;
    public int mode;
    public boolean shown;
    public IBinder token;
}
