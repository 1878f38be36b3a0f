package app.render;

import app.core.AppLog;

/**
 * A decoded frame texture that the render canvas draws: the compressed (KTX/ASTC) kind or the
 * bitmap kind. width and height are the texture's size; frameWidth and frameHeight the size of
 * the picture it holds.
 */
public abstract class AnimationFrame {
    /**
     * The path or name it was made from.
     */
    public String key;
    public int width;
    public int height;
    public int frameWidth;
    public int frameHeight;
    public boolean ready;
    public boolean compressed;

    public static void logError(String format, Object... args) {
        AppLog.error("Texture", format, args);
    }

    public final int getWidth() {
        return width;
    }

    public final int getHeight() {
        return height;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Gives back what the texture holds (a pooled buffer or a bitmap).
     */
    public abstract void release();

    /**
     * Releases the content; the frame is no longer drawable afterwards.
     */
    public final void recycle() {
        ready = false;
        release();
    }
}
