/*
 * Unlock controller over BaseUnlockController whose updateFingerprintListening turns SensorMonitor
 * sensors on or off according to device state, and only while move-wake is enabled. In the idle
 * case, meaning not interactive and not going away, it registers proximity and pocket sensors in
 * group A state, then either the raise-up listener or the motion sensor, then the light sensor. In
 * other cases it unregisters them and releases the icon's lockOff holds. stateMonitor is not set
 * by the constructor and must be assigned before this method runs.
 */
package fingerprint.unlock;

import com.vivo.fingerprint.internal.wrapper.VivoSceneRecognizeManager;
import com.vivo.fingerprintui.Dependency;
import com.vivo.fingerprintui.KeyguardService;
import com.vivo.fingerprintui.util.DeviceStateMonitor2;
import com.vivo.fingerprintui.util.FingerprintCapability;

import app.color.DelegatingAdapter;
import app.monitor.SensorMonitor;
import app.monitor.SettingsMonitor;
import app.fingerprint.visibility.IconVisibleController;

public final class SceneUnlockController extends BaseUnlockController {
    public DeviceStateMonitor2 stateMonitor;

    public SceneUnlockController(KeyguardService keyguardService, DelegatingAdapter delegatingAdapter) {
        super(keyguardService, delegatingAdapter);
    }

    @Override
    public final void updateFingerprintListening() {
        IconVisibleController iconVisibleController = this.iconController;
        SettingsMonitor settingsMonitor = this.settingsMonitor;
        // With move-wake off the method does nothing, so sensors registered earlier stay
        // registered.
        if (settingsMonitor.isMoveWakeEnabled()) {
            SensorMonitor sensorMonitor = (SensorMonitor) Dependency.instance.getDependency(SensorMonitor.class);
            boolean deviceInteractive = this.monitor.deviceInteractive;
            boolean goingAway = this.monitor.goingAway;
            // Outside group A only proximity is unregistered; the pocket sensor is left as it is.
            if (this.stateMonitor.isGroupAState()) {
                if (!deviceInteractive && !goingAway) {
                    synchronized (sensorMonitor) {
                        sensorMonitor.registerSensor(sensorMonitor.proximitySensorType);
                    }
                    sensorMonitor.registerPocket();
                } else {
                    sensorMonitor.unregisterProximity();
                    sensorMonitor.unregisterPocket();
                }
            } else {
                sensorMonitor.unregisterProximity();
            }
            // With the screen-off dialog setting on, the raise-up listener is used, and only if
            // single tap is supported. Otherwise the motion sensor is used, skipped when proximity
            // already reports triggered.
            if (settingsMonitor.isUdfpDialogScreenOffOn()) {
                if (!deviceInteractive && !goingAway && ((FingerprintCapability) Dependency.instance.getDependency(FingerprintCapability.class)).isSingleTapSupported()) {
                    synchronized (sensorMonitor) {
                        VivoSceneRecognizeManager sceneManager = sensorMonitor.getSceneManager();
                        // With no scene manager, nothing is registered and nothing fails.
                        if (sceneManager != null) {
                            sceneManager.registerRaiseUpListener();
                        }
                    }
                } else {
                    sensorMonitor.unregisterRaiseUp();
                }
            } else if (!deviceInteractive && !goingAway && !sensorMonitor.isProximityTriggered(false)) {
                synchronized (sensorMonitor) {
                    sensorMonitor.registerSensor(sensorMonitor.motionSensorType);
                }
            } else {
                sensorMonitor.unregisterMotion();
            }
            // Registering light ends the idle path early. Example: deviceInteractive true in group
            // A with the dialog setting on unregisters proximity, pocket, raise-up and light, then
            // releases lockOff.
            if (!deviceInteractive && !goingAway) {
                synchronized (sensorMonitor) {
                    sensorMonitor.registerSensor(sensorMonitor.lightSensorType);
                }
                return;
            }
            sensorMonitor.unregisterLight();
            iconVisibleController.lockOff.releaseAll();
        }
    }
}
