/*
 * Tracks light, motion, proximity, raise-up, fold-angle and pocket readings. Sensor callbacks
 * arrive on the dispatch handler and update one shared SensorEvent under this object's lock. When
 * a reading changes its state, a pooled copy is posted on the EventBus; on the special model
 * group, a proximity change may instead be held back as handler message 1113. registeredSensors,
 * keyed by sensor type, keeps each hardware sensor registered at most once, and a lazily created
 * scene manager supplies the raise-up and pocket listeners. Queries such as isLightActive read the
 * same snapshot and can be overridden by power debug flags.
 */
package app.monitor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.text.TextUtils;
import android.util.SparseArray;

import app.core.AppLog;
import app.core.ImageViewHelper;
import app.core.ThreadHandler;
import app.fingerprint.tasks.GuardedTaskRunner;
import app.fingerprint.ui.FingerprintDebugFlags;
import app.keyguard.bridge.Dumpable;
import org.greenrobot.eventbus.EventBus;
import app.resources.CallbackAdapter;
import fingerprint.test.FingerprintTester;

import com.vivo.fingerprint.internal.wrapper.VivoSceneRecognizeManager;
import com.vivo.fingerprintui.Dependency;
import com.vivo.fingerprintui.event.SensorEvent;
import com.vivo.fingerprintui.util.CommonUtils;
import com.vivo.fingerprintui.util.DeviceUtils;
import com.vivo.fingerprintui.util.FingerprintCapability;
import com.vivo.fingerprintui.util.PowerDebug;
import com.vivo.fingerprintui.util.PowerUtils;

import java.io.FileDescriptor;
import java.io.PrintWriter;

public final class SensorMonitor implements SensorEventListener, Dumpable {
    private static final String TAG = "SensorMonitor";

    public final Context context;
    public final ThreadHandler handler;
    /**
     * Sensor type numbers compared against Sensor.getType in every callback. The light and motion
     * types are looked up by reflection, and the rest are fixed.
     */
    public final int lightSensorType;
    public final int motionSensorType;
    public final int proximitySensorType;
    public final int raiseUpSensorType;
    public final int foldAngleSensorType;
    public final SensorManager sensorManager;
    /**
     * Live state shared by callbacks and queries, guarded by this object's lock in the
     * synchronized methods and in handleSensorValues. Its change flags are cleared after every
     * reading.
     */
    public final SensorEvent sensorEvent = new SensorEvent();
    /**
     * Maps a sensor type to the Sensor currently registered. An entry is added only after
     * registerListener succeeds, and it is what stops double registration.
     */
    public final SparseArray registeredSensors;
    public final SceneEventListener sceneListener = new SceneEventListener(this);
    /**
     * Created on first need by getSceneManager and reused afterwards; it stays null on devices
     * that do not qualify.
     */
    public VivoSceneRecognizeManager sceneManager;

    public SensorMonitor(Context context) {
        this.context = context;
        handler = CommonUtils.createDispatchHandler(null);
        // Seeds the snapshot with the values the unregister methods later restore: true for light,
        // -1 for the light value, false for the rest. A light value of -1 never counts as dark in
        // isProximityTriggered because of its >= 0 check.
        sensorEvent.clearLight(true);
        sensorEvent.clearLightValue(-1);
        sensorEvent.clearHasLight(false);
        sensorEvent.clearMotion(false);
        sensorEvent.clearProximity(false);
        sensorEvent.clearFoldAngle(false);
        sensorEvent.clearPocket(false);
        sensorEvent.clearRaiseUp(false);
        registeredSensors = new SparseArray(6);
        sensorManager = (SensorManager) context.getSystemService("sensor");
        lightSensorType = getSensorType(66544, "SENSOR_TYPE_AMBIENT_LIGHT_SCENE");
        motionSensorType = getSensorType(66540, "TYPE_VIVOMOTION_DETECT");
        raiseUpSensorType = 7;
        proximitySensorType = Sensor.TYPE_PROXIMITY;
        foldAngleSensorType = 36;
        // When the autotest flag is set, the tester receives a holder carrying the motion sensor
        // type, a callback adapter bound to this monitor and the dispatch handler.
        if (FingerprintDebugFlags.autotest) {
            FingerprintTester tester = FingerprintTester.getInstance();
            CallbackAdapter callbackAdapter = new CallbackAdapter(this);
            ImageViewHelper sensorController = new ImageViewHelper();
            sensorController.size = motionSensorType;
            sensorController.target = callbackAdapter;
            sensorController.tintList = handler;
            tester.sensorController = sensorController;
        }
    }

    // Resolves a hidden sensor type constant by reflection, falling back to the given default.
    public static int getSensorType(int type, String field) {
        int result;
        try {
            Class clazz = Class.forName("android.hardware.Sensor");
            // The Class object is passed as the receiver, which getInt ignores for a static field.
            // Any failure, such as a missing field, is logged and the supplied default is
            // returned.
            result = clazz.getDeclaredField(field).getInt(clazz);
        } catch (Exception e) {
            AppLog.error("SensorMonitor", "getSensorType: " + e.getMessage());
            result = type;
        }
        return result;
    }

    /**
     * True only when the light state is initialised and high; high means the last reading was at
     * least 20 in handleSensorValues.
     */
    public final synchronized boolean isLightActive() {
        return sensorEvent.isLightInited() && sensorEvent.isHighLight();
    }

    public final synchronized boolean isMotionActive() {
        boolean power = false;
        // Power debug flag 0x20 forces the device to be treated as moving.
        if (PowerDebug.powerDebuggable) {
            int key = PowerDebug.getPowerFlags();
            if ((0x20 & key) != 0) {
                power = true;
            }
        }
        if (power) {
            return true;
        }
        return sensorEvent.isMotionInited() && sensorEvent.isMoving();
    }

    /**
     * Decides whether the proximity state counts as covered. Power debug flag 0x20 always answers
     * false. On the special model group, a pending message 1113, which is a held-back proximity
     * event, also answers false.
     */
    public final synchronized boolean isProximityTriggered(boolean withLight) {
        boolean power = false;
        if (PowerDebug.powerDebuggable) {
            int key = PowerDebug.getPowerFlags();
            if ((0x20 & key) != 0) {
                power = true;
            }
        }
        if (power) {
            return false;
        }
        boolean dark = false;
        if (DeviceUtils.isSpecialModelGroup()) {
            if (handler.hasMessages(1113)) {
                return false;
            }

            // With the light check, the sensor must be near and the room dark.
            if (withLight) {
                if (!sensorEvent.isProximityInited() || !sensorEvent.isProximityNear()) {
                    return false;
                }

                int lightValue = sensorEvent.getLightValue();

                // These four model prefixes use a dark threshold of 20 and all others use 2. For
                // example, a light value of 10 is dark on pd2454 but not elsewhere.
                if (DeviceUtils.isModelPrefix("pd2454") || DeviceUtils.isModelPrefix("pd2458")
                        || DeviceUtils.isModelPrefix("pd2465") || DeviceUtils.isModelPrefix("pd2464")) {
                    if (lightValue < 20 && lightValue >= 0) {
                        dark = true;
                    }
                } else {
                    if (lightValue < 2 && lightValue >= 0) {
                        dark = true;
                    }
                }
                // A raise-up in progress overrides a near, dark reading.
                if ((!dark || sensorEvent.isRaiseUp())) {
                    return false;
                }
                return true;
            }
        }
        // Without the light check, the result is near and not raised up.
        if (!sensorEvent.isProximityInited() || !sensorEvent.isProximityNear()
                || sensorEvent.isRaiseUp()) {

            return false;
        }

        return true;
    }

    public final synchronized boolean isPocketActive() {
        return sensorEvent.isPocketInited() && sensorEvent.isInPocket();
    }

    /**
     * Registers the wake-up variant of a sensor once. It then pushes the current snapshot, marked
     * as changed for that sensor, through the handler so receivers get a starting state at once.
     */
    public final void registerSensor(int type) {
        Sensor sensor = (Sensor) registeredSensors.get(type, null);
        if (sensor != null) {
            AppLog.verbose(TAG, "sensor %s already registered", getSensorName(type));
            return;
        }
        // Power debug flags can block single sensors: bit 1 blocks motion, bit 2 proximity and bit
        // 4 light.
        if (PowerDebug.powerDebuggable) {
            int flags = PowerDebug.getPowerFlags();
            if (flags != 0) {
                if ((flags & 1) != 0 && type == motionSensorType) {
                    AppLog.warn(TAG, Integer.toString(type) + " -----debug power ----- not open " + "TYPE_VIVOMOTION_DETECT ");
                    return;
                }
                if ((flags & 2) != 0 && type == proximitySensorType) {
                    AppLog.warn(TAG, Integer.toString(type) + " -----debug power ----- not open " + "Proximity ");
                    return;
                }
                if ((flags & 4) != 0 && type == lightSensorType) {
                    AppLog.warn(TAG, Integer.toString(type) + " -----debug power ----- not open " + "LIGHT ");
                    return;
                }
            }
        }
        Sensor localSensor = sensorManager.getDefaultSensor(type, true);
        // A null result means there is no wake-up sensor of this type, and nothing is recorded.
        if (localSensor == null) {
            AppLog.warn(TAG, "can't find sensor %s", getSensorName(type));
            return;
        }
        ((PowerUtils) Dependency.instance.getDependency(PowerUtils.class)).acquireWakeLock(150L);
        if (sensorManager.registerListener(this, localSensor, SensorManager.SENSOR_DELAY_NORMAL, handler)) {
            AppLog.info(TAG, "sensor %s registered", getSensorName(type));
            // The sensor is recorded only after a successful registerListener, so a failed attempt
            // can be tried again later.
            registeredSensors.put(type, localSensor);
            SensorEvent sensorEventTemp = sensorEvent;
            // The change marks tell receivers of the copy which sensor just started. Raise-up,
            // fold-angle and pocket types get no marks here.
            if (type == lightSensorType) {
                sensorEventTemp.setLightChanged();
                sensorEventTemp.setLightValueChanged();
                sensorEventTemp.setHasLightChanged();
            } else if (type == motionSensorType) {
                sensorEventTemp.setMotionChanged();
            } else if (type == proximitySensorType) {
                sensorEventTemp.setProximityChanged();
                sensorEventTemp.setProximityFromRegister();
            }

            // The handler gets a pooled copy so the live snapshot can be cleared at once.
            // clearChange then stops these marks from leaking into the next reading.
            SensorEvent sensorEvent = SensorEvent.obtain();
            sensorEvent.copyFrom(sensorEventTemp);
            handler.sendNow(new SensorEventTask(sensorEvent, 1), 1106);
            sensorEventTemp.clearChange();
        }
    }

    /**
     * Does nothing for a type that is not registered, so the unregister methods may be called
     * repeatedly.
     */
    public final void unregisterSensor(int type) {
        Sensor sensor = (Sensor) registeredSensors.get(type, null);
        if (sensor != null) {
            AppLog.info(TAG, "sensor %s unregistered", getSensorName(type));
            ((PowerUtils) Dependency.instance.getDependency(PowerUtils.class)).acquireWakeLock(150L);
            sensorManager.unregisterListener(this, sensor);
            registeredSensors.remove(type);
        }
    }

    /**
     * Unregisters the sensor and restores the light fields to their constructor defaults, so later
     * queries see no light reading.
     */
    public final synchronized void unregisterLight() {
        unregisterSensor(lightSensorType);
        sensorEvent.clearLight(true);
        sensorEvent.clearLightValue(-1);
        sensorEvent.clearHasLight(false);
    }

    public final synchronized void unregisterMotion() {
        unregisterSensor(motionSensorType);
        sensorEvent.clearMotion(false);
    }

    public final synchronized void unregisterProximity() {
        unregisterSensor(proximitySensorType);
        sensorEvent.clearProximity(false);
    }

    public final synchronized void unregisterFoldAngle() {
        unregisterSensor(foldAngleSensorType);
        sensorEvent.clearFoldAngle(false);
    }

    /**
     * Raise-up comes from the scene manager, not the SensorManager. Without a scene manager, only
     * the state is cleared.
     */
    public final synchronized void unregisterRaiseUp() {
        VivoSceneRecognizeManager sceneManager = getSceneManager();
        if (sceneManager != null) {
            sceneManager.unregisterRaiseUpListener();
        }
        sensorEvent.clearRaiseUp(false);
    }

    /**
     * Pocket listening is only set up on models with the pd2283 prefix; elsewhere these calls do
     * nothing.
     */
    public final void registerPocket() {
        if (DeviceUtils.isModelPrefix("pd2283")) {
            VivoSceneRecognizeManager sceneManager = getSceneManager();
            if (sceneManager != null) {
                sceneManager.registerPocketListener();
            }
        }
    }

    public final void unregisterPocket() {
        if (DeviceUtils.isModelPrefix("pd2283")) {
            VivoSceneRecognizeManager sceneManager = getSceneManager();
            if (sceneManager != null) {
                sceneManager.unregisterPocketListener();
            }
        }
    }

    /**
     * Turns one raw reading, real or injected by dump, into snapshot state and decides whether to
     * publish it. The snapshot is updated and copied inside the lock, while posting happens
     * outside it.
     */
    public final void handleSensorValues(int type, float[] values, float max) {
        PowerUtils powerUtils = (PowerUtils) Dependency.instance.getDependency(PowerUtils.class);
        powerUtils.acquireWakeLock(100L);
        AppLog.logEvent("SensorMonitor", "onSensorChanged(%s:%d)", new Object[]{getSensorName(type), (int) values[0]});
        boolean flag = false;
        SensorEvent event = null;
        synchronized (this) {
            boolean isLight;
            if (type == lightSensorType) {
                AppLog.debug("SensorMonitor", "onSensorChanged(%s:%d)", new Object[]{getSensorName(type), (int) values[0]});
                int value = (int) values[0];
                // A light value of 0 or 1 is dark, 2 to 19 has light but is not high, and 20 or
                // more is high. For example, 15 gives hasLight true and highLight false.
                boolean highLight = value >= 20;
                isLight = value >= 2;
                sensorEvent.setLightValue(value);
                sensorEvent.setHasLight(isLight);
                boolean hasLight = sensorEvent.setLight(highLight);
                // The return of setLightValue is not used, so publishing depends only on
                // setLight's result and the has-light change flag.
                flag = hasLight || sensorEvent.isHasLightChanged();
            } else {
                String state;
                boolean motion, proximity, raiseUp, fold, pocket;
                if (type == motionSensorType) {
                    boolean moving;
                    int value2 = (int) values[0];
                    // A reading of 2 means moving and 1 means still. Any other value is treated as
                    // not moving and logged as unknown.
                    if (value2 == 2) {
                        state = "moving";
                        moving = true;
                    } else if (value2 == 1) {
                        moving = false;
                        state = "still";
                    } else {
                        moving = false;
                        state = "unknown";
                    }
                    // Motion detail values up to 10000 are replaced by 10001.
                    int detail = 10001;
                    // values[1] is optional, so shorter arrays, such as the one dump builds, keep
                    // the default detail.
                    if (values.length > 1) {
                        int detail2 = (int) values[1];
                        if (detail2 > 10000) {
                            detail = detail2;
                        }
                    }
                    AppLog.debug(TAG, "onSensorChanged(%s:%d), %s, value0: %d, values1: %d", getSensorName(type), type, state, (int) values[0], detail);
                    boolean update = sensorEvent.setMotion(moving);
                    boolean update2 = sensorEvent.setMotionDetail(detail);
                    // The reading is published if either the moving flag or the detail changed.
                    if (!update && !update2) {
                        flag = false;
                        AppLog.verbose(TAG, "motion not set");
                    } else {
                        flag = true;
                    }
                } else if (type == proximitySensorType) {
                    float value3 = values[0];
                    // Near means the reading is at least 0 and below the smaller of the maximum
                    // range and 5. With max 8 the cutoff is 5, so 3 is near; with max 1 the cutoff
                    // is 1, so a reading of 1 is far.
                    isLight = value3 >= 0.0F && value3 < Math.min(max, 5.0F);
                    AppLog.debug(TAG, "onSensorChanged(%s:%d), range(0~%f):%f", getSensorName(type), type, max, value3);
                    motion = sensorEvent.setProximity(isLight);
                    if (!motion) {
                        flag = false;
                        AppLog.verbose(TAG, "proximity not set");
                    } else {
                        flag = true;
                    }
                } else {
                    if (type == raiseUpSensorType) {
                        int value4 = (int) values[0];
                        proximity = false;
                        // Only a value of 1 counts, and this method sets the raise-up flag but
                        // never clears it.
                        if (value4 == 1) {
                            proximity = true;
                        }
                        AppLog.debug(TAG, "onSensorChanged(%s:%d), %d", getSensorName(type), type, value4);
                        if (proximity) {
                            sensorEvent.setRaiseUp(true);
                            // Removing the old task first means repeated raise-ups restart the
                            // 2800 ms window. The 2900 ms wake lock outlasts that window by 100
                            // ms.
                            handler.removeMessages(1114);
                            powerUtils.acquireWakeLock(2900L);
                            handler.postDelayed(new GuardedTaskRunner(24, this), 1114, 2800L);
                            flag = true;
                        } else {
                            flag = false;
                            AppLog.verbose(TAG, "not up state");
                        }
                    } else if (type == foldAngleSensorType) {
                        // The fold counts as open from 160 degrees on.
                        raiseUp = (int) values[0] >= 160;
                        flag = sensorEvent.setFoldAngle(raiseUp);
                    } else if (type == 6) {
                        fold = (int) values[0] == 1;
                        AppLog.debug(TAG, "onSensorChanged(%s:%d), %d", getSensorName(type), type, (int) values[0]);
                        pocket = sensorEvent.setPocket(fold);
                        if (!pocket) {
                            flag = false;
                        } else {
                            flag = true;
                        }
                    }
                }
            }
            // The copy is taken inside the lock, so the posted event never sees a half-applied
            // update from another call.
            if (flag) {
                SensorEvent sensorEventTemp = SensorEvent.obtain();
                sensorEventTemp.copyFrom(sensorEvent);
                event = sensorEventTemp;
            }
            // clearChange runs on every reading, published or not, so change flags never carry
            // over.
            sensorEvent.clearChange();
        }
        if (flag) {
            // Most readings are posted at once. Only proximity changes on the special model group
            // go through the delay logic below.
            if (!DeviceUtils.isSpecialModelGroup() || type != proximitySensorType) {
                EventBus.getDefault().post(event);
                return;
            }
            // Any held-back proximity event is dropped first, so only the newest one can be
            // delivered.
            handler.removeMessages(1113);
            boolean proximity = isProximityTriggered(false);
            // A state that is not triggered, such as far or raised up, is posted right away. A
            // triggered one waits 3000 ms, or 0 ms on pd2454, and while it waits
            // isProximityTriggered answers false.
            if (!proximity) {
                EventBus.getDefault().post(event);
                return;
            }
            // The 3100 ms wake lock covers the 3000 ms delay with 100 ms to spare.
            powerUtils.acquireWakeLock(3100L);
            long datMills = 3000L;
            if (DeviceUtils.isModelPrefix("pd2454")) {
                datMills = 0L;
            }
            handler.sendDelayed(new SensorEventTask(event, 0), 1113, datMills);
        }
    }

    @Override
    public final synchronized void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public final void onSensorChanged(android.hardware.SensorEvent event) {
        Sensor sensor = event.sensor;
        int type = sensor.getType();
        float max = 0.0F;
        // Only proximity needs the maximum range; other types pass 0, which handleSensorValues
        // does not use for them.
        if (type == proximitySensorType) {
            max = sensor.getMaximumRange();
        }
        handleSensorValues(type, event.values, max);
    }

    @Override
    public final void dump(FileDescriptor fd, PrintWriter writer, String[] args) {
        // With at least two arguments, a fake reading is injected before printing: motion move or
        // still, light high or low, proximity near or far. Unknown names or states inject nothing.
        if (args != null && args.length >= 2) {
            ((PowerUtils) Dependency.instance.getDependency(PowerUtils.class)).acquireWakeLock(300L);
            String name = args[0];
            String state = args[1];
            if ("motion".equals(name)) {
                int motionState = -1;
                if ("move".equals(state)) {
                    motionState = 2;
                } else if ("still".equals(state)) {
                    motionState = 1;
                }
                if (motionState != -1) {
                    float[] values = new float[]{motionState};
                    handleSensorValues(motionSensorType, values, 0.0F);
                }
            } else if ("light".equals(name)) {
                int lightValue = -1;
                if (TextUtils.equals("high", state)) {
                    // High uses exactly the threshold of 20, and low uses 0, which is below the
                    // has-light threshold of 2.
                    lightValue = 20;
                } else if (TextUtils.equals("low", state)) {
                    lightValue = 0;
                }
                if (lightValue >= 0) {
                    float[] values = new float[]{lightValue};
                    handleSensorValues(lightSensorType, values, 0.0F);
                }
            } else if ("proximity".equals(name)) {
                int proximityValue = -1;
                if (TextUtils.equals("near", state)) {
                    proximityValue = 0;
                } else if (TextUtils.equals("far", state)) {
                    // Far uses 5 with a maximum range of 5, so 5 < min(5, 5) fails and the state
                    // reads far; near uses 0.
                    proximityValue = 5;
                }
                if (proximityValue >= 0) {
                    float[] values = new float[]{proximityValue};
                    handleSensorValues(proximitySensorType, values, 5.0F);
                }
            }
        }

        // The printout reads the snapshot without taking the lock.
        writer.println("SensorMonitor");
        SensorEvent event = sensorEvent;
        writer.print("    proximity:" + event.isProximityNear());
        writer.print(", motion:" + event.isMoving());
        writer.print(", highlight:" + event.isHighLight());
        writer.print(", pocket:" + event.isInPocket());
        writer.println();
    }

    /**
     * Creates the scene manager only on pd2283 models, or when the screen-off dialog setting is on
     * and single tap is supported. Otherwise it returns null and checks again on the next call, so
     * every caller null-checks the result.
     */
    public final VivoSceneRecognizeManager getSceneManager() {
        if (sceneManager != null) {
            return sceneManager;
        }
        SettingsMonitor settingsMonitor = (SettingsMonitor) Dependency.instance.getDependency(SettingsMonitor.class);
        if (DeviceUtils.isModelPrefix("pd2283") || (settingsMonitor.isUdfpDialogScreenOffOn()
                && ((FingerprintCapability) Dependency.instance.getDependency(FingerprintCapability.class)).isSingleTapSupported())) {
            sceneManager = new VivoSceneRecognizeManager(context);
            sceneManager.setSceneEventListener(sceneListener);
        }
        return sceneManager;
    }

    /**
     * Used for logging only; a type that matches no field prints as its number.
     */
    public final String getSensorName(int type) {
        if (type == lightSensorType) {
            return "Light";
        } else if (type == motionSensorType) {
            return "Motion";
        } else if (type == proximitySensorType) {
            return "Proximity";
        } else if (type == raiseUpSensorType) {
            return "RaiseUp";
        } else if (type == foldAngleSensorType) {
            return "FoldAngle";
        } else if (type == 6) {
            return "Pocket";
        } else {
            return Integer.toString(type);
        }
    }
}
