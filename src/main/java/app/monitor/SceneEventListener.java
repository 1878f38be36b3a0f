/*
 * Forwards scene status changes of types 6 and 7 to the owning SensorMonitor as a one-element
 * value array with a 0 third argument. Other types and all accuracy changes are ignored.
 */
package app.monitor;

import com.vivo.fingerprint.internal.wrapper.VivoSceneRecognizeManager;

public final class SceneEventListener implements VivoSceneRecognizeManager.VivoSceneEventListener {
    public final SensorMonitor owner;

    public SceneEventListener(SensorMonitor sensorMonitor) {
        this.owner = sensorMonitor;
    }

    @Override
    public final void onSceneStatusChanged(int sceneType, int status) {
        if (sceneType == 6 || sceneType == 7) {
            this.owner.handleSensorValues(sceneType, new float[]{status}, 0.0f);
        }
    }

    @Override
    public final void onAccuracyChanged(int sensor, int accuracy) {
    }
}
