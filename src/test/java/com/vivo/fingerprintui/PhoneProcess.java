package com.vivo.fingerprintui;

import android.content.pm.PackageManager;

import app.core.FileIoUtils;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Map;

/**
 * Test host: Robolectric creates the application named in the manifest once per test, in a process that
 * lives on, where a phone starts a fresh process with a fingerprint sensor. So before each test's
 * application is made, the default event bus that the last start installed is dropped (installing it is the
 * one step of the start that cannot run twice), and the package manager reports the fingerprint feature
 * (without it the start disables the app's own package). The JVM binds a native library file to one class
 * loader, and each sandbox is one: each sandbox loads its own copy of the native stand-ins, as each phone
 * process loads the libraries. The ROM's files are put in place ({@link RomFiles}). Found by Robolectric
 * through META-INF/services. The phone's system boots before each application too ({@link PhoneSystem}).
 */
public final class PhoneProcess implements TestEnvironmentLifecyclePlugin {
    private static boolean nativesLoaded;

    @Override
    @SuppressWarnings("unchecked")
    public void onSetupApplicationState() {
        try {
            if (!nativesLoaded) {
                for (String name : new String[] {"flog", "vkrenderer", "common"}) {
                    Path copy = Files.createTempFile(name, ".so");
                    copy.toFile().deleteOnExit();
                    Files.copy(Paths.get(System.getProperty("java.library.path"), System.mapLibraryName(name)), copy,
                            StandardCopyOption.REPLACE_EXISTING);
                    System.load(copy.toString());
                    // Loaded for the app, whose check by name would bind the original file to this class loader.
                    FileIoUtils.loadedLibraries.put(name, true);
                }
                nativesLoaded = true;
            }
            RomFiles.install();
            Field defaultBus = EventBus.class.getDeclaredField("defaultInstance");
            defaultBus.setAccessible(true);
            defaultBus.set(null, null);
            // ShadowPackageManager keeps the features in a static map that its reset restores after each test.
            Field features = ShadowPackageManager.class.getDeclaredField("systemFeatureList");
            features.setAccessible(true);
            ((Map<String, Boolean>) features.get(null)).put(PackageManager.FEATURE_FINGERPRINT, true);
            PhoneSystem.boot();
        } catch (ReflectiveOperationException | IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
