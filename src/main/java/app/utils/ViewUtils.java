package app.utils;

import com.vivo.fingerprint.support.glrenderer.ui.GLRootView;

/**
 * Small helpers of the fingerprint dialogs: resuming a paused GL root view.
 */
public final class ViewUtils {
    private ViewUtils() {}

    /**
     * A paused root view renders again, so an animation started on it is drawn.
     */
    public static void releaseRendering(GLRootView rootView) {
        rootView.paused = false;
    }
}
