/*
 * Checks that the generated EventBusIndex lets a bus built with it find ExceptionTracker's
 * AppCrashEvent subscriber, and that posting such an event queues work on the tracker's looper.
 */
package app.keyguard.bridge;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.vivo.fingerprintui.Dependency;
import com.vivo.fingerprintui.tracker.ExceptionTracker;

import crash.AppCrashEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EventBusIndexTest {

    @Test
    public void indexedSubscriberReceivesAPostedEvent() {
        Dependency.instance = new Dependency();
        // Mapping the analysis looper to the main looper lets the test see the tracker's queued
        // work through Robolectric's idle state.
        Dependency.instance.instances.put(Dependency.analysisLooper, Looper.getMainLooper());
        ExceptionTracker tracker = new ExceptionTracker(RuntimeEnvironment.getApplication());
        EventBus bus = EventBus.builder().addIndex(new EventBusIndex()).build();
        bus.register(tracker);
        assertTrue(bus.hasSubscriberForEvent(AppCrashEvent.class));
        // The looper has to start idle, or the later not-idle check would prove nothing.
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle());

        bus.post(new AppCrashEvent("unknown"));

        // onExceptionReport hands the event to the tracker's handler on the analysis looper.
        assertFalse(shadowOf(Looper.getMainLooper()).isIdle());
    }
}
