package com.vivo.fingerprint.internal.wrapper;

import android.content.Context;

/**
 * Host stand-in for the vendor ROM's scene recognition (the sensor hub's pocket and raise-up
 * scenes). A plain stand-in: it records which scene listeners are on and hands scene changes that
 * the host reports to the listener that the app set.
 */
public class VivoSceneRecognizeManager {
    public static final int SCENE_POCKET = 6;
    public static final int SCENE_RAISE_UP = 7;

    public final Context context;
    public VivoSceneEventListener listener;
    public boolean pocketListening;
    public boolean raiseUpListening;

    public VivoSceneRecognizeManager(Context context) {
        this.context = context;
    }

    public void setSceneEventListener(VivoSceneEventListener listener) {
        this.listener = listener;
    }

    public void registerPocketListener() {
        pocketListening = true;
    }

    public void unregisterPocketListener() {
        pocketListening = false;
    }

    public void registerRaiseUpListener() {
        raiseUpListening = true;
    }

    public void unregisterRaiseUpListener() {
        raiseUpListening = false;
    }

    /** Host side: a scene changed; delivered only while that scene is listened to. */
    public void onSceneStatusChanged(int scene, int status) {
        VivoSceneEventListener target = listener;
        boolean listening = scene == SCENE_POCKET ? pocketListening : scene == SCENE_RAISE_UP && raiseUpListening;
        if (target != null && listening) {
            target.onSceneStatusChanged(scene, status);
        }
    }

    public interface VivoSceneEventListener {
        void onSceneStatusChanged(int scene, int status);

        void onAccuracyChanged(int scene, int accuracy);
    }
}
