/*
 * Checks that a nonzero static DeviceUtils.sensorType decides the sensor-kind predicates even when
 * the sensor_kind system property says otherwise. The field is static and outlives the test, so
 * the After method puts it back to 0.
 */
package com.vivo.fingerprintui.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.SystemProperties;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A set sensor type decides the sensor-kind answers over the host's report. */
@RunWith(RobolectricTestRunner.class)
public class DeviceUtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void resetSensorType() {
        DeviceUtils.sensorType = 0;
    }

    @Test
    public void aSetSensorTypeOverridesTheHost() {
        // The property reports "side", yet with sensorType 6 the power-button answer is false and
        // the ultrasonic-area and under-display answers are true. This shows the property is
        // ignored once the type is set.
        SystemProperties.set("ro.fingerprint.sensor_kind", "side");
        DeviceUtils.sensorType = 6;
        assertTrue(DeviceUtils.isUltrasonicAreaType(context));
        assertTrue(DeviceUtils.isUnderDisplaySensor(context));
        assertTrue(DeviceUtils.isAnyUltrasonic(context));
        assertFalse(DeviceUtils.isUltrasonicSensor(context));
        assertFalse(DeviceUtils.isPowerButtonSensor(context));
    }
}
