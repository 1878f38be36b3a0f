package touchhal;

/**
 * Host stand-in for the vendor touch HAL's HIDL touch-event struct: one touch on the fingerprint
 * area (display, finger id, action type, position).
 */
public final class TouchEvent {
    public int display;
    public int fid;
    public int type;
    public int x;
    public int y;
}
