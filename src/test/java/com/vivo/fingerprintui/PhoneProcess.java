package com.vivo.fingerprintui;

import android.content.pm.PackageManager;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.shadows.ShadowPackageManager;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * Test host: Robolectric creates the application named in the manifest once per test, in a process that
 * lives on, where a phone starts a fresh process with a fingerprint sensor. So before each test's
 * application is made, the default event bus that the last start installed is dropped (installing it is the
 * one step of the start that cannot run twice), and the package manager reports the fingerprint feature
 * (without it the start disables the app's own package). Found by Robolectric through META-INF/services.
 */
public final class PhoneProcess implements TestEnvironmentLifecyclePlugin {
    @Override
    @SuppressWarnings("unchecked")
    public void onSetupApplicationState() {
        try {
            Field defaultBus = EventBus.class.getDeclaredField("defaultInstance");
            defaultBus.setAccessible(true);
            defaultBus.set(null, null);
            // ShadowPackageManager keeps the features in a static map that its reset restores after each test.
            Field features = ShadowPackageManager.class.getDeclaredField("systemFeatureList");
            features.setAccessible(true);
            ((Map<String, Boolean>) features.get(null)).put(PackageManager.FEATURE_FINGERPRINT, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
