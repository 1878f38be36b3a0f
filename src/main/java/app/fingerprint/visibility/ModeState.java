/*
 * Latest display state reported and the uptime at which it began.
 */
package app.fingerprint.visibility;

public final class ModeState {

    /**
     * 屏幕当前的状态
     */
    public int mode;
    /**
     * 进入当前状态的时间（uptime）
     */
    public long modeStartTime;
}
