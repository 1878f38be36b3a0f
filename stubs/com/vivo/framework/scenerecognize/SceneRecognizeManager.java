package com.vivo.framework.scenerecognize;

import android.content.Context;
import android.os.SystemProperties;

/**
 * Host stand-in for the vendor ROM's scene-recognition system service (registered under
 * "vivo_scene_recognize"). Which scenes the sensor hub offers is read from
 * {@code ro.scene.supported}, a comma-separated list of scene ids (default none).
 */
public class SceneRecognizeManager {
    public final Context context;

    public SceneRecognizeManager(Context context) {
        this.context = context;
    }

    public boolean checkSceneExist(int scene, boolean includeVirtual) {
        for (String id : SystemProperties.get("ro.scene.supported", "").split(",")) {
            if (id.trim().equals(String.valueOf(scene))) {
                return true;
            }
        }
        return false;
    }
}
