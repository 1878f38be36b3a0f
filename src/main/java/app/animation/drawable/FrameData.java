package app.animation.drawable;

import android.util.Size;

import java.util.Objects;

/**
 * Size and kind of a decoded frame (1 compressed, 2 bitmap); a pooled frame is reused only for an
 * equal one.
 */
public final class FrameData {
    public Size size;
    public int format;

    @Override
    public final boolean equals(Object o) {
        if (!(o instanceof FrameData)) {
            return false;
        }
        FrameData other = (FrameData) o;
        return format == other.format && Objects.equals(size, other.size);
    }

    @Override
    public final int hashCode() {
        return Objects.hash(size, format);
    }
}
