package com.vivo.fingerprint.support.glrenderer.ui;

import android.content.Context;
import android.util.AttributeSet;

import app.view.DialogContentView;

import java.util.ArrayList;
import java.util.List;

/**
 * Host stand-in for the vendor GL renderer support library's root view (the surface the fingerprint
 * overlay and dialog draw their GL content on). A renderer is not rebuilt: it is the recording
 * DialogContentView, plus the list of tweens the content registers and the paused state.
 */
public class GLRootView extends DialogContentView {
    /** Tweens the content started; the renderer would advance them each frame. */
    public final List<Object> animations = new ArrayList<>();
    public boolean paused;

    public GLRootView(Context context) {
        super(context);
    }

    public GLRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Renders one frame of the view now (a posted render task). */
    public static void render(GLRootView view) {
        view.renderFrame();
    }
}
