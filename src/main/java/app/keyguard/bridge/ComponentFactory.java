/*
 * Builds one kind of component per instance, chosen by the type given at construction, each time
 * get is called. Most types construct a fresh object. Types 3, 6 and 9 start a new named handler
 * thread and return its looper. Types 8 and 12 take the background looper from Dependency, so that
 * dependency must be resolvable when they run. Type 2 assembles a SettingsCleaner with a fixed
 * list of window rules, and every call creates new objects, so repeated calls for a thread type
 * start repeated threads.
 */
package app.keyguard.bridge;

import android.content.Context;
import android.os.HandlerThread;
import android.os.Looper;

import com.vivo.fingerprint.internal.util.SnapshotController;
import com.vivo.fingerprintui.Dependency;
import com.vivo.fingerprintui.keyguard.TextHolder;
import com.vivo.fingerprintui.util.BackgroundLoadCallback;
import com.vivo.fingerprintui.util.FingerprintHal;
import com.vivo.fingerprintui.util.FingerprintCapability;

import app.core.ListenerRegistry;
import app.core.ThreadHandler;
import app.core.TracedHandlerThread;
import app.monitor.IxtaBexBridge;
import app.monitor.SettingsCleaner;
import app.monitor.SettingsMonitor;
import app.monitor.WindowRule;
import app.fingerprint.report.FingerprintFileData;
import app.resources.ResourcesManager;

import java.util.ArrayList;

public final class ComponentFactory implements Provider {
    /**
     * Selects the branch in get; any value outside 0 to 12 yields a ThreadHandler on the main
     * looper.
     */
    public final int type;

    public ComponentFactory(Context context, int type) {
        this.type = type;
    }

    public ComponentFactory(int type) {
        this.type = type;
    }

    @Override
    public final Object get() {
        switch (type) {
            case 0:
                return new TextHolder();

            case 1:
                return new BackgroundLoadCallback();

            case 2: {
                SettingsCleaner signal = new SettingsCleaner();

                ArrayList<WindowRule> rules = new ArrayList<>();
                signal.rules = rules;

                // Resolved through Dependency at build time, so a SettingsMonitor must be
                // obtainable when type 2 is requested.
                signal.settingsMonitor = (SettingsMonitor) Dependency.instance.getDependency(SettingsMonitor.class);

                // Each rule takes a package name, an array of window or component names, an int,
                // and an array of setting keys or action strings, all as written, and rules are
                // kept in the order added here.
                String[] states1 = { "QSCenter", "NotificationShade" };
                String[] settings1 = { "vivo.intent.action.STATUSBAR_COLLAPSED" };
                rules.add(new WindowRule("com.android.systemui", states1, -1, settings1));

                String[] states2 = { "SuperCard", "Sprite_SuperCard" };
                String[] settings2 = { "super_card_show_part_for_fingerprint", "super_card_visibility_for_fingerprint" };
                rules.add(new WindowRule("com.vivo.upslide", states2, 2009, settings2));

                String[] states3 = { "com.android.camera/com.android.camera.CameraActivity", "com.android.camera/com.android.camera.SecureCameraActivity" };
                String[] settings3 = { "keyguard_launch_camera_state" };
                rules.add(new WindowRule("com.android.camera", states3, -1, settings3));

                String[] states4 = { "com.android.dialer/com.android.dialer.EmergencyDialer" };
                String[] settings4 = { "keyguard_launch_emergency_dialer_state" };
                rules.add(new WindowRule("com.android.dialer", states4, 1, settings4));

                String[] states5 = { "com.android.contacts/com.android.dialer.EmergencyDialer" };
                String[] settings5 = { "keyguard_launch_emergency_dialer_state" };
                rules.add(new WindowRule("com.android.contacts", states5, 1, settings5));

                String[] states6 = { "SmartKey" };
                String[] settings6 = { "vivo.intent.action_SMARTKEY_WINDOW_STATE" };
                rules.add(new WindowRule("com.vivo.SmartKey", states6, 2015, settings6));

                String[] states7 = { "" };
                String[] settings7 = { "agent_window_status" };
                rules.add(new WindowRule("com.vivo.ai.copilot", states7, 2017, settings7));

                return signal;
            }

            case 3: {
                TracedHandlerThread thread = new TracedHandlerThread("FpuiFg");
                thread.traceTag = 8L;
                // Started on each call, so every get for this type spawns another thread.
                thread.start();
                return thread.getLooper();
            }

            case 4:
                return new FingerprintFileData();

            case 5:
                return new SnapshotController();

            case 6: {
                TracedHandlerThread thread = new TracedHandlerThread("FpuiBg", 0);
                thread.threadGroupEnabled = false;
                thread.traceTag = 4L;
                thread.slowLogThresholdMs = 500L;
                thread.slowDispatchThresholdMs = 1000L;
                thread.start();
                return thread.getLooper();
            }

            case 7:
                return new IxtaBexBridge();

            case 8: {
                // Shares the looper registered under Dependency.bgLooper instead of starting a
                // thread of its own.
                Label bgLooper = Dependency.bgLooper;
                Looper looper = (Looper) Dependency.instance.getDependency(bgLooper);
                return new ThreadHandler(looper, null);
            }

            case 9: {
                HandlerThread thread = new HandlerThread("FpuiAnalysis");
                thread.start();
                // HandlerThread.getLooper blocks until the started thread has prepared its looper,
                // so the returned looper is ready to use.
                return thread.getLooper();
            }

            case 10:
                return new ListenerRegistry(0);

            case 11:
                return new FingerprintHal();

            case 12: {
                Label bgLooper = Dependency.bgLooper;
                Looper looper = (Looper) Dependency.instance.getDependency(bgLooper);
                // The flag is inverted: ResourcesManager receives true when FingerprintCapability
                // reports Vulkan as not enabled.
                boolean vulkanDisabled = !((FingerprintCapability) Dependency.instance.getDependency(FingerprintCapability.class)).isVulkanEnabled();
                return new ResourcesManager(looper, vulkanDisabled);
            }

            default:
                // Every other type value lands here and gets a handler on the main thread.
                return new ThreadHandler(Looper.getMainLooper(), null);
        }
    }
}
