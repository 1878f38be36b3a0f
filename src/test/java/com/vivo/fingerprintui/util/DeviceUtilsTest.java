package com.vivo.fingerprintui.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.SystemProperties;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The sensor-kind answers, for each kind that the host reports. */
@RunWith(RobolectricTestRunner.class)
public class DeviceUtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void resetSensorType() {
        DeviceUtils.sensorType = 0;
    }

    /** Expected: ultrasonic, ultrasonic area, any ultrasonic, optical, under display, power button. */
    private void check(String kind, boolean... expected) {
        SystemProperties.set("ro.fingerprint.sensor_kind", kind);
        boolean[] actual = {
                DeviceUtils.isUltrasonicSensor(context),
                DeviceUtils.isUltrasonicAreaType(context),
                DeviceUtils.isAnyUltrasonic(context),
                DeviceUtils.isOpticalSensor(context),
                DeviceUtils.isUnderDisplaySensor(context),
                DeviceUtils.isPowerButtonSensor(context)};
        for (int i = 0; i < expected.length; i++) {
            assertEquals(kind + " answer " + i, expected[i], actual[i]);
        }
    }

    @Test
    public void eachSensorKindOfTheHostGetsItsAnswers() {
        check("optical", false, false, false, true, true, false);
        check("ultrasonic", true, false, true, false, true, false);
        check("ultrasonic_area", false, true, true, false, true, false);
        check("side", false, false, false, false, false, true);
        check("rear", false, false, false, false, false, false);
    }

    @Test
    public void aSetSensorTypeOverridesTheHost() {
        SystemProperties.set("ro.fingerprint.sensor_kind", "side");
        DeviceUtils.sensorType = 6;
        assertTrue(DeviceUtils.isUltrasonicAreaType(context));
        assertTrue(DeviceUtils.isUnderDisplaySensor(context));
        assertTrue(DeviceUtils.isAnyUltrasonic(context));
        assertFalse(DeviceUtils.isUltrasonicSensor(context));
        assertFalse(DeviceUtils.isPowerButtonSensor(context));
    }
}
