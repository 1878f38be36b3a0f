/*
 * Cache entry looked up by key; draw uses its frame only when it is non-null.
 */
package app.animation.drawable;

import app.core.JobContext;

public final class FrameState {
    public FrameInfo frame;
    public String label;
    public JobContext timing;
}
