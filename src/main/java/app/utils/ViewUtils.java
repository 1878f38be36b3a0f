package app.utils;

import com.vivo.fingerprint.support.glrenderer.ui.GLRootView;

/**
 * Small helpers of the fingerprint dialogs: unit conversion for the touch area and resuming a
 * paused GL root view.
 */
public final class ViewUtils {
    private ViewUtils() {}

    /**
     * Millimetres to pixels at the given dots per inch; the inverse of FileIoUtils.convertPixels.
     */
    public static float toPixels(float mm, float dpi) {
        return mm * dpi / 25.4f;
    }

    /**
     * A paused root view renders again, so an animation started on it is drawn.
     */
    public static void releaseRendering(GLRootView rootView) {
        rootView.paused = false;
    }
}
