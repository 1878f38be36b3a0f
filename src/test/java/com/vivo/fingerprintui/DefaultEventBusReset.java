package com.vivo.fingerprintui;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import java.lang.reflect.Field;

/**
 * Test host: Robolectric creates the application named in the manifest once per test, in a process that
 * lives on, where a phone starts a fresh process. The one process-wide step of the start that cannot run
 * twice is installing the default event bus, so the bus is dropped before each test's application is made.
 * Found by Robolectric through META-INF/services.
 */
public final class DefaultEventBusReset implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        try {
            Field defaultInstance = EventBus.class.getDeclaredField("defaultInstance");
            defaultInstance.setAccessible(true);
            defaultInstance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
