package app.core;

/**
 * Where a button's pending animation stands: step 0 waits for its frames, 1 is drawing them, and
 * 2 ends it on the first frame that draws nothing.
 */
public final class PendingState {
    public int step;
    public int startDelay;

    public PendingState(int step) {
        this.step = step;
    }
}
