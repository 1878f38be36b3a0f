/*
 * Integer setting whose enabled test depends on mode: mode 0 means any value other than offValue,
 * other modes mean a value below offValue or above onValue.
 */
package app.monitor;

public final class IntRangeObserver extends IntSetting {
    public final int mode;

    public IntRangeObserver(SettingsMonitor svc, String key, int defVal, boolean noNotify, int mode) {
        super(svc, key, defVal, noNotify);
        this.mode = mode;
    }

    @Override
    public final boolean isEnabled(int value) {
        switch (this.mode) {
            case 0:
                return value != this.offValue;
            default:
                return value < this.offValue || value > this.onValue;
        }
    }
}
