/*
 * Plays a sequence of cached texture frames, one per draw, timed by each frame's own delay. start,
 * stop, setOneShot and reset take the renderer lock and only queue pending actions. draw applies
 * those actions, decides whether to advance, and looks up a loaded texture through the adapter. It
 * then places the texture by gravity and draws it with alpha from scale and the optional progress.
 * Gaps between frames go into a ring buffer, which is summarized in a log when a one-shot run
 * ends.
 */
package app.animation.drawable;

import app.core.AppLog;
import app.core.FileIoUtils;
import app.core.LongBitSet;
import app.render.AnimationFrame;
import app.render.RenderCanvas;
import app.resources.Resource;

import android.os.SystemClock;
import android.os.Trace;
import android.util.SparseIntArray;

import com.vivo.fingerprintui.Dependency;
import com.vivo.fingerprintui.util.DeviceUtils;
import com.vivo.fingerprintui.util.DisplayHelper;

import java.util.Arrays;
import java.util.OptionalLong;

public final class FrameAnimationDrawable extends BaseDrawable {
    /**
     * Supplies the frame list and the cache entries; draw reads entries only while holding
     * adapter.lock.
     */
    public TextureFrameCache adapter;
    public boolean oneShot;
    public boolean running;
    /**
     * The kind of animation bound to a button: 1 entrance, 2 press.
     */
    public int pendingFrame;
    /**
     * Called with -1 once a one-shot run steps past its last frame.
     */
    public AnimationEndListener listener;
    /**
     * Milliseconds the current frame stays on screen, copied from its FrameInfo.frameIndexValue at
     * each advance.
     */
    public long frameDelay = 0;
    /**
     * Uptime millis of the last advance. A negative value makes the next draw a restart, which
     * shows frameIndex without advancing.
     */
    public long lastFrameTime = -1;
    public AnimationProgress progress;
    public boolean reverse = false;
    public int frameIndex = -1;
    public int loopIndex = 0;
    /**
     * One display refresh period in milliseconds, for example about 16.67 at 60 Hz.
     */
    public final float frameIntervalMs = (1000f / ((DisplayHelper) Dependency.instance.getDependency(DisplayHelper.class)).getModeRefreshRate());
    // Pending state changes, applied on the next draw: 1 frame index, 2 last frame time, 3 reverse, 4 one-shot, 5 loop index
    public final SparseIntArray pendingActions = new SparseIntArray();
    /**
     * Used as a ring buffer of gaps between frames: overflow is the long array and bits counts the
     * samples written, so each write goes to slot bits modulo the array length.
     */
    public final LongBitSet frameDurations = new LongBitSet(0);

    public FrameAnimationDrawable(int i, String str) {
        super(i, str);
    }

    public static void log(String format, Object... args) {
        AppLog.warn("AnimationDrawable", format, args);
    }

    /**
     * Passing the same adapter again refreshes it; passing a different one clears the previous
     * adapter before the swap.
     */
    public final void setAdapter(TextureFrameCache animationAdapter) {
        lockRendering();
        try {
            if (this.adapter != null) {
                if (this.adapter == animationAdapter) {
                    this.adapter.refresh();
                } else {
                    this.adapter.clear();
                }
                this.adapter = null;
            }
            this.adapter = animationAdapter;
        } finally {
            unlockRendering();
        }
        if (this.visible) {
            release();
        }
    }

    /**
     * Queues frame 0, forward direction and lastFrameTime -1, so the next draw restarts from the
     * first frame; oneShot and loopIndex keep their values. running is set before the lock, so
     * isRunning reports true at once.
     */
    public final void start() {
        SparseIntArray sparseIntArray = this.pendingActions;
        this.running = true;
        lockRendering();
        try {
            sparseIntArray.put(1, 0);
            sparseIntArray.put(3, 0);
            sparseIntArray.put(2, -1);
        } finally {
            unlockRendering();
        }
        if (this.visible) {
            release();
        }
    }

    /**
     * progress must be non-null. The old progress gets startTime -1, so it reads 1.0 from then on.
     * A draw that restarts the animation moves the new start time to that draw.
     */
    public final void setProgress(AnimationProgress progress) {
        lockRendering();
        try {
            AnimationProgress animationProgress = this.progress;
            if (animationProgress != null) {
                animationProgress.startTime = -1;
                this.progress = null;
            }
            this.progress = progress;
            progress.startTime = SystemClock.uptimeMillis();
        } finally {
            unlockRendering();
        }
    }

    /**
     * Also queues frameIndex -1 and a restart, so no frame is shown until start queues frame 0.
     * Call it before start, not after.
     */
    public final void setOneShot(boolean z) {
        SparseIntArray sparseIntArray = this.pendingActions;
        lockRendering();
        try {
            sparseIntArray.put(1, -1);
            sparseIntArray.put(4, z ? 1 : 0);
            sparseIntArray.put(2, -1);
        } finally {
            unlockRendering();
        }
    }

    @Override
    public final boolean isRunning() {
        return this.running;
    }

    /**
     * Queues frameIndex -1, a restart and loop index 0, drops the progress and refreshes the
     * adapter, all under the lock.
     */
    public final void stop() {
        SparseIntArray sparseIntArray = this.pendingActions;
        this.running = false;
        lockRendering();
        try {
            sparseIntArray.put(1, -1);
            sparseIntArray.put(2, -1);
            sparseIntArray.put(5, 0);
            this.progress = null;
            if (this.adapter != null) {
                this.adapter.refresh();
            }
        } finally {
            unlockRendering();
        }
        if (this.visible) {
            release();
        }
    }

    /**
     * Queues the same state as stop, but clears the adapter outside the lock and does not call
     * release.
     */
    public final void reset() {
        SparseIntArray sparseIntArray = this.pendingActions;
        this.running = false;
        lockRendering();
        try {
            sparseIntArray.put(1, -1);
            sparseIntArray.put(2, -1);
            sparseIntArray.put(5, 0);
            this.progress = null;
        } finally {
            unlockRendering();
        }
        if (this.adapter != null) {
            this.adapter.clear();
        }
    }

    @Override
    public final boolean draw(RenderCanvas displayList) {
        SparseIntArray sparseIntArray = this.pendingActions;
        // Each pending key overrides its field; an absent key keeps the current value through the
        // get default.
        if (sparseIntArray.size() > 0) {
            this.frameIndex = sparseIntArray.get(1, this.frameIndex);
            this.reverse = sparseIntArray.get(3, this.reverse ? 1 : 0) != 0;
            this.oneShot = sparseIntArray.get(4, this.oneShot ? 1 : 0) != 0;
            this.loopIndex = sparseIntArray.get(5, this.loopIndex);
            // Key 2 is checked for presence so that an absent key keeps lastFrameTime rather than
            // replacing it. Applying it also zeroes frameDelay.
            if (sparseIntArray.indexOfKey(2) >= 0) {
                this.lastFrameTime = (long) sparseIntArray.get(2);
                this.frameDelay = 0;
            }
            sparseIntArray.clear();
        }
        if (this.adapter == null) {
            log("no adapter in AnimationDrawable.", new Object[0]);
            return false;
        }
        int size = this.adapter.frames.frames.size();
        if (size == 0) {
            log("no frame in AnimationAdapter", new Object[0]);
            return false;
        }
        boolean reverse = this.reverse;
        boolean oneShot = this.oneShot;
        int gravity = this.gravity;
        AnimationEndListener endListener = this.listener;
        // A one-shot whose index is out of range draws nothing. This happens after it finishes, or
        // after setOneShot queued -1.
        if (oneShot && (this.frameIndex < 0 || this.frameIndex >= size)) {
            return false;
        }
        if (!oneShot && (this.loopIndex < 0 || this.loopIndex >= size)) {
            log("loop index out of bound(loopIndex:%d, frameCount:%d)", Integer.valueOf(this.loopIndex), Integer.valueOf(size));
            this.loopIndex = 0;
        }
        long currentTimeMillis = SystemClock.uptimeMillis();
        boolean hasNextFrame = true;
        boolean advanced = false;
        // On the first draw only the current frame is tried, without searching for a loaded one
        boolean firstDraw = true;
        // Restart: the progress start time moves to now, and the current frame counts as an
        // advance, which later empties the gap buffer.
        if (this.lastFrameTime < 0) {
            if (this.progress != null) {
                this.progress.startTime = currentTimeMillis;
            }
            advanced = true;
        } else {
            // The advance threshold is eased by part of a refresh period. At 60 Hz, f becomes
            // 8.33, or 4.17 for delays under 32 ms. So a 40 ms frame advances once elapsed passes
            // 31.67 ms, and a 20 ms frame once it passes 15.83 ms.
            float f = this.frameIntervalMs;
            if (f >= 11.111111f) {
                f *= 0.5f;
            }
            if (this.frameDelay < 32) {
                f *= 0.5f;
            }
            long elapsed = currentTimeMillis - this.lastFrameTime;
            if (f + ((float) elapsed) > ((float) this.frameDelay)) {
                if (!reverse) {
                    this.frameIndex++;
                    // Forward playback wraps to loopIndex, so frames before it play only on the
                    // first pass.
                    if (this.frameIndex >= size) {
                        if (oneShot) {
                            hasNextFrame = false;
                        } else {
                            this.frameIndex = this.loopIndex;
                        }
                    }
                } else {
                    this.frameIndex--;
                    if (this.frameIndex < 0) {
                        if (oneShot) {
                            hasNextFrame = false;
                        } else {
                            // Reverse playback wraps to the last frame and ignores loopIndex.
                            this.frameIndex = size - 1;
                        }
                    }
                }
                if (!hasNextFrame) {
                    LongBitSet durations = this.frameDurations;
                    if ((int) Math.min(((long[]) durations.overflow).length, durations.bits) != 0) {
                        long[] ring = ((long[]) durations.overflow);
                        // Rebuilds the recorded gaps oldest first by walking the cursor back from
                        // the newest write. With array length 4 and bits 6, slots 0 to 3 get ring
                        // entries 2, 3, 0 and 1.
                        long[] samples = Arrays.copyOf(ring, (int) Math.min(ring.length, durations.bits));
                        long cursor = durations.bits - 1;
                        int slot = samples.length - 1;
                        while (slot >= 0) {
                            samples[slot] = ring[(int) Math.abs(cursor % ((long) ((long[]) durations.overflow).length))];
                            slot--;
                            cursor--;
                        }
                        double mean = (double) Arrays.stream(samples).sum() / samples.length;
                        double sumOfSquares = Arrays.stream(samples).mapToDouble(new SquaredDeviation(mean)).sum();
                        double sqrt = Math.sqrt(sumOfSquares / (samples.length - 1));
                        OptionalLong min = Arrays.stream(samples).min();
                        OptionalLong max = Arrays.stream(samples).max();
                        double range = 0.0d;
                        if (max.isPresent() && min.isPresent()) {
                            range = max.getAsLong() - min.getAsLong();
                        }
                        // Logs the mean gap, the sample standard deviation, the range, and the
                        // deviation as a percentage of the mean.
                        log("animation(%s) end: %f, %f, %f, %f", this.name, Double.valueOf(mean), Double.valueOf(sqrt), Double.valueOf(range), Double.valueOf((sqrt / mean) * 100.0d));
                    }
                    // running is cleared before the listener is called. RendererView relies on
                    // this to try the next overlay in the same pass.
                    this.running = false;
                    if (endListener != null) {
                        endListener.onFrameEnd(this, -1);
                    }
                    return false;
                }
                advanced = true;
            }
            // Only the timed path clears firstDraw, so a restart either finds its exact frame or
            // logs it as missing.
            firstDraw = false;
        }
        int index = this.frameIndex;
        if (index < 0) {
            log("index(%d) error!!! frameCount:%d, oneshot:%b", Integer.valueOf(index), Integer.valueOf(size), Boolean.valueOf(oneShot));
            return false;
        }
        // The search starts at the current frame. If that frame is not loaded, it steps against
        // the playback direction to show the nearest earlier loaded frame, trying at most size
        // positions.
        int startIndex = index % size;
        int position = startIndex;
        int remaining = size;
        FrameInfo frameInfo = null;
        do {
            boolean loop = !oneShot;
            boolean firstPass = remaining == size;
            int currentSize = this.adapter.frames.frames.size();
            FileIoUtils.checkArgument(position < currentSize, "position(%d) outbound of size(%d)", Integer.valueOf(position), Integer.valueOf(currentSize));
            synchronized (this.adapter.lock) {
                Resource resource = this.adapter.frames.getFrame(position);
                FileIoUtils.checkArgument(resource != null, "frameInfo null at %d", Integer.valueOf(position));
                FrameState findEntry = this.adapter.findEntry(resource.key);
                // A loaded entry triggers adapter.releaseBehind for this position; only the first
                // probe calls fillForward. Both calls get the direction and looping flags.
                if (findEntry != null && findEntry.frame != null) {
                    this.adapter.releaseBehind(position, reverse, loop);
                }
                if (firstPass) {
                    this.adapter.fillForward(position, reverse, loop);
                }
                if (findEntry != null) {
                    frameInfo = findEntry.frame;
                } else {
                    frameInfo = null;
                }
            }
            if (frameInfo != null || firstDraw) {
                break;
            }
            if (!reverse) {
                position--;
                if (position < 0) {
                    if (this.oneShot) {
                        break;
                    }
                    // Wrapping below zero turns -1 into size - 1, so with 10 frames the search
                    // continues at frame 9.
                    position = size - (-position % size);
                }
            } else {
                position++;
                if (position >= size) {
                    if (this.oneShot) {
                        break;
                    }
                    position %= size;
                }
            }
            remaining--;
        } while (remaining > 0);
        // Returns true with nothing drawn. lastFrameTime is not updated, so the next draw advances
        // again, or restarts again if this was a restart.
        if (frameInfo == null) {
            log("missing frame at %d", Integer.valueOf(startIndex));
            return true;
        }
        if (advanced) {
            // A restart empties the gap buffer; every later advance stores the gap since the
            // previous advance.
            if (this.lastFrameTime < 0) {
                LongBitSet durations = this.frameDurations;
                for (int slot = 0; slot < (int) Math.min(((long[]) durations.overflow).length, durations.bits); slot++) {
                    ((long[]) durations.overflow)[slot] = 0;
                }
                durations.bits = 0;
            } else {
                LongBitSet durations = this.frameDurations;
                ((long[]) durations.overflow)[
                        Math.toIntExact(Math.abs(durations.bits % ((long[]) durations.overflow).length))
                        ] = currentTimeMillis - this.lastFrameTime;
                durations.bits++;
            }
            this.lastFrameTime = currentTimeMillis;
            // The delay of the frame just shown sets the threshold for the next advance.
            this.frameDelay = (long) frameInfo.frameIndexValue;
        }
        AnimationFrame animationFrame = frameInfo.texture;
        // A positive height field fixes the draw width. Otherwise the texture width is multiplied
        // by scaleX, or used as is when scaleX is 0; a 200 pixel texture at scaleX 1.5 draws 300
        // wide.
        int drawWidth = this.height;
        if (drawWidth <= 0) {
            if (this.scaleX != 0.0f) {
                drawWidth = (int) (((float) animationFrame.getWidth()) * this.scaleX);
            } else {
                drawWidth = animationFrame.getWidth();
            }
        }
        int drawHeight = this.width;
        if (drawHeight <= 0) {
            if (this.scaleY != 0.0f) {
                drawHeight = (int) (((float) animationFrame.getHeight()) * this.scaleY);
            } else {
                drawHeight = animationFrame.getHeight();
            }
        }
        int x;
        // Horizontal flags are tested in order, so the first match wins. 1 places the frame at the
        // left edge, 4 at the right edge, and 0x20 centres it in bounds. 16 centres it when
        // DeviceUtils.isVosOs is true; otherwise it acts like the default, which centres on
        // startFrame.
        if ((gravity & 1) != 0) {
            x = 0;
        } else if ((gravity & 4) != 0) {
            x = this.bounds.width() - drawWidth;
        } else if ((gravity & 0x20) != 0) {
            x = (this.bounds.width() - drawWidth) / 2;
        } else if ((gravity & 16) != 0) {
            if (DeviceUtils.isVosOs()) {
                x = (this.bounds.width() - drawWidth) / 2;
            } else {
                x = this.startFrame - drawWidth / 2;
            }
        } else {
            x = this.startFrame - drawWidth / 2;
        }
        int y;
        // Vertical flags: 2 top, 8 bottom, 16 centred on frameCount, 0x20 centred in bounds and
        // shifted down by frameCount; otherwise centred on endFrame. For 0x20 with frameCount 10,
        // bounds height 100 and draw height 40, y is 40.
        if ((gravity & 2) != 0) {
            y = 0;
        } else if ((gravity & 8) != 0) {
            y = this.bounds.height() - drawHeight;
        } else if ((gravity & 16) != 0) {
            y = this.frameCount - drawHeight / 2;
        } else if ((gravity & 0x20) != 0) {
            y = (this.bounds.height() - drawHeight) / 2 + this.frameCount;
        } else {
            y = this.endFrame - drawHeight / 2;
        }
        boolean isTagEnabled = Trace.isTagEnabled(8);
        try {
            if (isTagEnabled) {
                Trace.traceBegin(8, "drawTexture(" + startIndex + "/" + size + ")");
            }
            animationFrame.getWidth();
            animationFrame.getHeight();
            if (this.progress != null) {
                displayList.setAlpha(this.scale * this.progress.getProgress(currentTimeMillis));
            } else {
                displayList.setAlpha(this.scale);
            }
            displayList.drawTexture(animationFrame, x, y, drawWidth, drawHeight);
        } finally {
            if (isTagEnabled) {
                Trace.traceEnd(8);
            }
        }
        frameInfo.drawn = true;
        return true;
    }
}
