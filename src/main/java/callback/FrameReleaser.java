package callback;

import android.os.Message;

import app.animation.drawable.FrameInfo;
import app.animation.drawable.FrameState;
import app.animation.drawable.TextureFrameCache;

import java.util.function.Consumer;

/**
 * Per-entry work of a TextureFrameCache. Kind 4, on clear: hands a pending load back to the
 * loader's thread and releases a loaded frame's texture.
 */
public final class FrameReleaser implements Consumer<FrameState> {
    public final int kind;
    public final Object target;

    public FrameReleaser(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void accept(FrameState state) {
        TextureFrameCache cache = (TextureFrameCache) target;
        if (state.timing != null) {
            Message.obtain(cache.loader.handler, 5, state.timing).sendToTarget();
            state.timing = null;
        }
        FrameInfo frame = state.frame;
        state.frame = null;
        if (frame != null && frame.texture != null) {
            frame.texture.release();
            frame.texture = null;
        }
    }
}
