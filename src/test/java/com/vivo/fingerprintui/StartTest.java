/*
 * Boots the app through StartCommand.start, given a sensor kind and a device kind, and checks
 * which components it wires up. For an optical sensor these are the HBM presenter, the UI binder
 * and MessengerService switched on. For a side sensor there is no UI service, and MessengerService
 * is switched off. The third test destroys and recreates services on a foldable. It then checks
 * the listeners that DeviceStateMonitor2 holds, which tells whether registrations follow the
 * service lifecycle.
 */
package com.vivo.fingerprintui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;

import app.fingerprint.dialog.DialogTask;
import app.fingerprint.dialog.FingerprintUiHbmController;
import app.fingerprint.ui.FingerprintUiImpl;
import app.keyguard.SideCapacitiveUnlockController;
import com.vivo.fingerprintui.export.MessengerService;
import com.vivo.fingerprintui.util.DeviceStateMonitor2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's start as the ROM runs it, for two device kinds. Each device is its own process, so each kind
 * runs in a sandbox of its own (a distinct instrumentation setting gives it one).
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(qualifiers = StartCommand.PHONE_SCREEN)
public class StartTest {

    @Test
    @Config(instrumentedPackages = "start.optical")
    public void anOpticalSensorStartsTheUiServiceWithTheHbmPresenter() {
        // The first argument picks the sensor kind and the second the device kind, the same pair
        // that every start in these tests passes.
        StartCommand started = StartCommand.start("optical", "phone");

        // OverlayTextureSourceTest casts this presenter to FingerprintUiHbmController on the same
        // start path, so a different presenter for optical sensors would break that cast as well.
        assertTrue(started.uiService.uiController.presenter instanceof FingerprintUiHbmController);
        assertTrue(started.uiManager.fingerprintUi instanceof FingerprintUiImpl);
        // Identity, not equality: the binder that start hands back must be the object the
        // controller holds, so a client bound to uiBinder reaches this controller.
        assertSame(started.uiService.uiController.uiBinder, started.uiBinder);
        assertTrue(started.keyguardService.fingerprintController instanceof app.ixtabex.UnlockController);
        // By the time start returns, the keyguard service has already connected to the UI service.
        assertNotNull(started.keyguardService.uiConnection.service);
        assertSame(started.keyguardService.binder, started.keyguardBinder);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, started.application.getPackageManager()
                .getComponentEnabledSetting(new ComponentName(started.application, MessengerService.class)));
    }

    @Test
    @Config(instrumentedPackages = "start.side")
    public void aSideSensorStartsNoUiServiceAndTheSideUnlockController() {
        StartCommand started = StartCommand.start("side", "phone");

        // No UI service object exists for a side sensor, so code that reads started.uiService must
        // allow for null with this kind.
        assertNull(started.uiService);
        assertTrue(started.keyguardService.fingerprintController instanceof SideCapacitiveUnlockController);
        assertSame(started.keyguardService.binder, started.keyguardBinder);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, started.application.getPackageManager()
                .getComponentEnabledSetting(new ComponentName(started.application, MessengerService.class)));
    }

    @Test
    @Config(instrumentedPackages = "start.recreated")
    public void servicesRecreatedOnAFoldableLeaveNoStaleListenerOnTheDeviceStateMonitor() {
        StartCommand started = StartCommand.start("optical", "foldable");
        // Held so that its registration can be checked after the service that owns it is
        // destroyed.
        Object stale = started.keyguardService.fingerprintController;
        started.keyguardService.onDestroy();
        Intent keyguard = new Intent().setComponent(new ComponentName(started.application, KeyguardService.class));
        // The service is recreated from an explicit component intent, as a restart would do, and
        // registers its new controller.
        KeyguardService recreated = Robolectric.buildService(KeyguardService.class, keyguard).create().get();
        MessengerService staleMessenger = started.messengerService;
        // The messenger is destroyed without a replacement, so its registration must simply be
        // gone.
        staleMessenger.onDestroy();

        List<Object> targets = new ArrayList<>();
        // Listeners are stored as DialogTask wrappers, so the checks compare each wrapper's target
        // rather than the wrappers themselves.
        for (Object task : DeviceStateMonitor2.instance.listeners) {
            targets.add(((DialogTask) task).target);
        }
        assertFalse(targets.contains(stale));
        assertFalse(targets.contains(staleMessenger));
        // The recreated service's own controller must be registered, not just the stale one
        // removed.
        assertTrue(targets.contains(recreated.fingerprintController));
    }
}
