/*
 * Keeps the settings the fingerprint UI depends on in one map that the constructor fills, choosing
 * entries by sensor type and device form. Once filled, init walks the map a single time and
 * publishes every value as one SettingEvent. Readers go through getSetting, which returns the
 * cached value, and most predicates here combine those values with device checks. Changes reach
 * listeners through notifySettingChanged and refreshSetting, and both end in dispatchSettingEvent,
 * which posts to the main handler and the event bus; dispatchSettingsTo sends a snapshot to one
 * handler after init. Other methods write system and secure settings directly through the content
 * resolver, and a set of public flags holds state that several predicates read.
 */
package app.monitor;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.os.SystemProperties;
import android.provider.Settings;
import android.text.TextUtils;

import app.core.AppLog;
import app.core.FileIoUtils;
import app.core.ThreadHandler;
import app.fingerprint.dialog.SettingEventHandler;
import app.fingerprint.tasks.TaskRunner;
import app.function.FieldKey;
import app.keyguard.bridge.Dumpable;
import app.keyguard.bridge.Label;
import app.observer.DispatchingContentObserver;
import app.text.StringUtils;
import com.vivo.fingerprint.FingerprintHelper;
import com.vivo.fingerprint.internal.util.InternalUtils;
import com.vivo.fingerprintui.Dependency;
import com.vivo.fingerprintui.event.SettingEvent;
import com.vivo.fingerprintui.util.CommonUtils;
import com.vivo.fingerprintui.util.ConfigHolder;
import app.config.ConfigProvider;
import com.vivo.fingerprintui.util.DeviceStateMonitor2;
import com.vivo.fingerprintui.util.DeviceUtils;
import com.vivo.fingerprintui.util.FeatureFlags;
import com.vivo.fingerprintui.util.PowerDebug;
import com.vivo.fingerprintui.util.UserIdProvider;
import fingerprint.test.FingerprintTestCommands;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import org.greenrobot.eventbus.EventBus;

/**
 * Registry of device settings keyed by setting name. Each entry keeps a cached value, a default
 * and its listeners. Changes reach listeners as SettingEvent bundles posted to the main handler
 * and also posted on the event bus.
 */
public final class SettingsMonitor implements Dumpable {
    /**
     * Read once at construction and used by every per-user read and write below, except
     * disableFingerprintSettings, which takes its own user id, and updateRunningStatus, which uses
     * the calls without a user.
     */
    public int userId;
    public final Context context;
    public final ContentResolver contentResolver;
    /**
     * Bound to settingsTracker; unregisterObservers removes it from the resolver, but only while
     * the monitor is initialized.
     */
    public final DispatchingContentObserver contentObserver;
    /**
     * Raw map from each entry's own key to its Setting object, filled only in the constructor
     * before init. Every getter reads this cache rather than the provider. A second put under the
     * same key replaces the first entry.
     */
    public final HashMap settingsMap;
    /**
     * Set by init and cleared by unregisterObservers, both synchronized; dispatchSettingsTo reads
     * it to decide whether to send a snapshot.
     */
    public boolean initialized;

    /**
     * Assigned only when test commands are enabled, so applyTouchGestureState checks that same
     * flag before writing to it.
     */
    public FingerprintTestCommands gestureController;
    /**
     * Non-null only on foldable or flip devices; isFlipColorFadeEnabled and
     * isExternalScreenDisplayOn both check for null before use.
     */
    public DeviceStateMonitor2 displayHelper;
    /**
     * Read once when the class loads; only the exact string "1" turns it on, and a missing
     * property falls back to "0".
     */
    public static final boolean gnSupported = "1".equals(SystemProperties.get("ro.build.gn.support", "0"));

    /**
     * Created before the content observer because the observer's constructor takes this handler.
     */
    public final ThreadHandler settingsTracker;

    /**
     * Plain fields with no locking. Of this group, only themeActive is written in this class, by
     * updateThemeState, and isKeyguardStyleIcon returns it.
     */
    public boolean keyguardShowing = false;
    public boolean keyguardOccluded = false;
    public boolean bouncerShowing = false;
    public boolean themeActive = false;

    public boolean screenOn = false;
    /**
     * Read by isLockScreenThemeEnabled, which needs this on together with an active theme id.
     */
    public boolean themeRunning = false;

    public boolean dozing = false;
    /**
     * While set, updateThemeState keeps themeActive false even when the theme id matches.
     */
    public boolean themeDisabled = false;

    // Shared state that the presenters and unlock controllers set for each other.
    public boolean appEncryptionUsingFp = false;
    public boolean keyguardUsingFp = false;
    public boolean biometricPromptUsingFp = false;
    public boolean bouncerImeShown = false;
    public boolean ignoreStatusBar = false;
    public boolean keyguardDismissing = false;
    public boolean keyguardBForced = false;
    /**
     * isAuthBlocked returns this flag unchanged.
     */
    public boolean touchBlocked = false;
    public boolean hbmReady = false;
    public boolean skipBrightnessRestore = false;
    public boolean themeActiveLocked = false;
    public boolean wakeupBeforeHideIcon = false;
    public boolean googleUnlock = false;
    public boolean holdWakeUp = false;
    public boolean keyguardFlagK = false;
    /**
     * Holds the last result of isFaceFingerCombineEnabled so updateFingerFaceCombine can tell
     * whether it changed.
     */
    public boolean fingerFaceCombine = false;

    /**
     * The two receivers differ only by the int passed here, and unregisterObservers removes both
     * together.
     */
    public final SettingsReceiver unlockReceiver = new SettingsReceiver(this, 0);
    public final SettingsReceiver screenStateReceiver = new SettingsReceiver(this, 1);

    /**
     * Builds the registry in a fixed order: the handler, observer, resolver and user first, then
     * one put per setting chosen by device checks, then a single init() that reads every entry and
     * publishes the first values.
     */
    public SettingsMonitor(Context context) {
        this.context = context;
        this.settingsTracker = CommonUtils.createDispatchHandler(null);
        this.contentObserver = new DispatchingContentObserver(this, this.settingsTracker, 3);
        // Kept false here so the init() call at the end of the constructor runs its body instead
        // of returning early.
        this.initialized = false;
        this.contentResolver = context.getContentResolver();
        // Nothing in this class updates it after this point, though the field is public.
        this.userId = UserIdProvider.getCurrentUserId();

        if (DeviceUtils.isFoldable || DeviceUtils.isFlip) {
            // Other devices leave this null, which the readers of displayHelper check.
            this.displayHelper = DeviceStateMonitor2.getInstance(context);
        }

        // Sized for about twenty entries at a load factor of 0.9.
        int initialCapacity = (int) Math.ceil(20 / 0.9f);
        // 20 / 0.9f is about 22.2, and the ceiling is 23. HashMap rounds that up to a table of 32
        // and resizes once it holds more than 28 entries at load factor 0.9.
        this.settingsMap = new HashMap(initialCapacity, 0.9f);

        // Getters read IntSetting values back as Boolean; isFingerUnlockOpen, for example, casts
        // this entry to Boolean.
        Setting setting = new IntSetting(this, "finger_unlock_open", 0, false);
        this.settingsMap.put(setting.key, setting);

        Setting setting2 = new IntSetting(this, "udfp_move_wake", 0, false);
        this.settingsMap.put(setting2.key, setting2);

        // StringSetting values are also read as Boolean, as isChildrenModeEnabled does with the
        // second StringSetting below.
        StringSetting stringSetting = new StringSetting(this, "finger_simpinpuk", true, "enable", "disable");
        this.settingsMap.put(stringSetting.key, stringSetting);

        Setting setting3 = new IntSetting(this, "power_save_type", 0, false, 2, 1);
        this.settingsMap.put(setting3.key, setting3);

        Setting setting4 = new IntSetting(this, "face_unlock_keyguard_enabled", 2, false);
        this.settingsMap.put(setting4.key, setting4);

        StringSetting stringSetting2 = new StringSetting(this, "vivo_children_mode_enable", false, "true", "false");
        this.settingsMap.put(stringSetting2.key, stringSetting2);

        Setting setting5 = new IntSetting(this, "no_screen_locker", 0, false);
        this.settingsMap.put(setting5.key, setting5);

        Setting setting6 = new IntSetting(this, "fingerprint_unlock_children_mode", 0, false);
        this.settingsMap.put(setting6.key, setting6);

        Setting setting7 = new IntSetting(this, "vivopay_active_state", 1, false);
        this.settingsMap.put(setting7.key, setting7);

        Setting setting8 = new IntSetting(this, "smart_unlock_app", 0, false);
        this.settingsMap.put(setting8.key, setting8);

        Setting setting9 = new IntSetting(this, "agent_smartlock_status", 0, false);
        this.settingsMap.put(setting9.key, setting9);

        Setting setting10 = new IntSetting(this, "haptic_feedback_enabled", 0, false);
        this.settingsMap.put(setting10.key, setting10);

        // A SettingValueObserver with an int default is read back as Integer;
        // isBouncerFingerShown, for example, compares this one with 0.
        Setting setting11 = new SettingValueObserver(this, "finger_for_bouncer_show", 0, 0);
        this.settingsMap.put(setting11.key, setting11);

        Setting setting12 = new SettingValueObserver(this, "lock_screen_theme_id", 0, 0);
        this.settingsMap.put(setting12.key, setting12);

        Setting setting13 = new IntSetting(this, "super_card_visibility_for_fingerprint", 2, false);
        this.settingsMap.put(setting13.key, setting13);

        Setting setting14 = new IntSetting(this, "super_card_show_part_for_fingerprint", 2, false);
        this.settingsMap.put(setting14.key, setting14);

        Setting setting15 = new SettingValueObserver(this, "agent_window_status", 0, 0);
        this.settingsMap.put(setting15.key, setting15);

        Setting setting16 = new SettingValueObserver(this, "setting_keyguard_global_auth", 0, 0);
        this.settingsMap.put(setting16.key, setting16);

        Setting setting17 = new SettingValueObserver(this, "keyguard_global_password", 0, 0);
        this.settingsMap.put(setting17.key, setting17);

        Setting setting18 = new SettingValueObserver(this, "xspace_fingerprint_verify_way", 0, 0);
        this.settingsMap.put(setting18.key, setting18);

        Setting setting19 = new SettingValueObserver(this, "floating_ball_widget_mix_panel_show", 0, 0);
        this.settingsMap.put(setting19.key, setting19);

        Setting setting20 = new SettingValueObserver(this, "udfp_show_dialog_screen_off", 0, 1);
        this.settingsMap.put(setting20.key, setting20);

        // These objects carry their own key, so the put uses setting.key instead of a literal.
        Setting setting21 = new PowerSaveMonitor(this);
        this.settingsMap.put(setting21.key, setting21);

        Setting setting22 = new ShutdownMonitor(this);
        this.settingsMap.put(setting22.key, setting22);

        Setting setting23 = new IntSetting(this, "screen_off_remind", 0, false);
        this.settingsMap.put(setting23.key, setting23);

        // Both bounds are assigned after construction but before the map is read, so init already
        // sees them.
        IntRangeObserver intRangeObserver = new IntRangeObserver(this, "screen_off_remind_style", 0, true, 1);
        intRangeObserver.offValue = 710;
        intRangeObserver.onValue = 714;
        this.settingsMap.put(intRangeObserver.key, intRangeObserver);

        // gnSupported is static, so this is the value read when the class loaded.
        if (this.gnSupported) {
            Setting setting24 = new IntSetting(this, "ct_security_fingerprint", 2, false, 0, 1);
            this.settingsMap.put(setting24.key, setting24);
        }

        ConfigProvider configHolder = ConfigHolder.configProvider;
        // getClass() dereferences config, so a null config makes construction fail here with a
        // NullPointerException.
        configHolder.config.getClass();

        if (DeviceUtils.isFlip) {
            Setting setting25 = new IntSetting(this, "keep_lockscreen_if_unlock_success", 0, false);
            this.settingsMap.put(setting25.key, setting25);

            // isFlipColorFadeEnabled reads this key only after its own flip check, matching this
            // registration.
            Setting setting26 = new SettingValueObserver(this, "vivo_flip_keyguard_color_fade_global", 2, 0);
            this.settingsMap.put(setting26.key, setting26);
        }

        if (DeviceUtils.isFoldable || DeviceUtils.isFlip) {
            // Registered on foldables and flips, but isExternalScreenDisplayOn reads it only on
            // foldables.
            Setting setting27 = new IntSetting(this, "smart_external_screen_display", 0, true);
            this.settingsMap.put(setting27.key, setting27);
        }

        if (DeviceUtils.needsAndroid14Handling()) {
            // isWallpaperAnimationEnabled reads this key only behind the same check, so that read
            // never hits an unregistered key.
            Setting setting28 = new SettingValueObserver(this, "vivo_wallpaper_animation_status", 2, 0);
            this.settingsMap.put(setting28.key, setting28);
        }

        // Registered on every device; isAodPartial and isAodAlwaysOn both read it.
        Setting setting29 = new SettingValueObserver(this, "vivo_keyguard_aod_type", 2, 0);
        this.settingsMap.put(setting29.key, setting29);

        // The under-display branch and the else branch register different sets of keys. A getter
        // that reads a key from one branch therefore needs a matching device guard, or
        // getSetting's checkState fails.
        if (DeviceUtils.isUnderDisplaySensor(context)) {
            Setting setting30 = new SettingValueObserver(this, "udfp_unlock_effect_style", 0, 0);
            this.settingsMap.put(setting30.key, setting30);

            // String entries default to the empty string; isDoubleColorIcon treats an empty value
            // as off.
            Setting setting31 = new SettingValueObserver(this, "udfp_unlock_res_effect_style", 0, "", 2);
            this.settingsMap.put(setting31.key, setting31);

            Setting setting32 = new SettingValueObserver(this, "lock_screen_current_preview", 0, "", 2);
            this.settingsMap.put(setting32.key, setting32);

            Setting setting33 = new SettingValueObserver(this, "theme_id", 0, "", 2);
            this.settingsMap.put(setting33.key, setting33);

            Setting setting34 = new SettingValueObserver(this, "udfp_fingerprint_icon_style", 0, 0);
            this.settingsMap.put(setting34.key, setting34);

            Setting setting35 = new SettingValueObserver(this, "fingerprint_icon_style_resource_a", 0, "", 2);
            this.settingsMap.put(setting35.key, setting35);

            Setting setting36 = new SettingValueObserver(this, "light_cover_customize_fp_icon", 0, "", 2);
            this.settingsMap.put(setting36.key, setting36);

            Setting setting37 = new SettingValueObserver(this, "fingerprint_icon_style_resource", 0, "", 2);
            this.settingsMap.put(setting37.key, setting37);

            Setting setting38 = new SettingValueObserver(this, "fingerprint_icon_color", 0, "", 2);
            this.settingsMap.put(setting38.key, setting38);

            Setting setting39 = new SettingValueObserver(this, "fingerprint_icon_wallpaper_color", 0, "", 2);
            this.settingsMap.put(setting39.key, setting39);

            Setting setting40 = new SettingValueObserver(this, "fingerprint_icon_double_color", 0, "", 2);
            this.settingsMap.put(setting40.key, setting40);

            Setting setting41 = new SettingValueObserver(this, "customize_fingerprint_icon", 0, "", 2);
            this.settingsMap.put(setting41.key, setting41);

            Setting setting42 = new SettingValueObserver(this, "ixtabex_animation_style", 2, 0);
            this.settingsMap.put(setting42.key, setting42);

            Setting setting43 = new IntSetting(this, "upslide_dialog_show", 1, false);
            this.settingsMap.put(setting43.key, setting43);

            Setting setting44 = new SettingValueObserver(this, "keyguard_launch_camera_state", 0, 2);
            this.settingsMap.put(setting44.key, setting44);

            Setting setting45 = new IntSetting(this, "keyguard_launch_emergency_dialer_state", 0, false);
            this.settingsMap.put(setting45.key, setting45);

            Setting setting46 = new IntSetting(this, "finger_play_anim_completely", 0, false);
            this.settingsMap.put(setting46.key, setting46);

            Setting setting47 = new IntSetting(this, "keyguard_background_finger_color", 0, true);
            this.settingsMap.put(setting47.key, setting47);

            IntRangeObserver intRangeObserver2 = new IntRangeObserver(
                    this, "global_animation_color_fade_style", 0, false, 0);
            // Only offValue changes here, to -1; onValue keeps whatever value IntRangeObserver
            // gives it.
            intRangeObserver2.offValue = -1;
            this.settingsMap.put(intRangeObserver2.key, intRangeObserver2);

            // Ultrasonic area sensors add the quick-start entries. isQuickStartAvailable reads
            // finger_quick_start_switch with no guard, so it works on these devices and on the
            // side quick-start path below.
            if (FingerprintHelper.isUltrasonicAreaSensor(context)) {
                Setting setting48 = new IntSetting(this, "finger_quick_start_switch", 0, false);
                this.settingsMap.put(setting48.key, setting48);

                Setting setting49 = new SettingValueObserver(
                        this, "finger_quick_start_layout", 0, "layout_left_two", 2);
                this.settingsMap.put(setting49.key, setting49);

                Setting setting50 = new SettingValueObserver(
                        this, "fp_unlock_area_size", 0, Float.valueOf(1.0f), 0);
                this.settingsMap.put(setting50.key, setting50);

                Setting setting51 = new SettingValueObserver(this, "finger_pay_verify", 0, "", 2);
                this.settingsMap.put(setting51.key, setting51);

                Setting setting52 = new SettingValueObserver(this, "finger_quick_start_funct", 0, "", 2);
                this.settingsMap.put(setting52.key, setting52);
            }

            Setting setting53 = new IntSetting(this, "finger_face_combine", 0, false);
            this.settingsMap.put(setting53.key, setting53);

            Setting setting54 = new PanelStateMonitor(this, "vivo.intent.action.MAGAZINE_STATE_CHANGED", 2);
            this.settingsMap.put(setting54.key, setting54);

            Setting setting55 = new PanelStateMonitor(this, "com.vivo.udfingerprint.message", 1);
            this.settingsMap.put(setting55.key, setting55);

            String[] strArr = {"vivo.intent.action.UPSLIDE_PANEL_STATE_CHANGED",
                    "vivo.intent.action.STATUS_BAR_STATE_CHANGED"};
            // This monitor takes an array of extra action strings as well as its own key.
            Setting setting56 = new PanelStateMonitor(this, "vivo.intent.action.STATUSBAR_COLLAPSED", strArr, 3);
            this.settingsMap.put(setting56.key, setting56);

            String[] strArr2 = {"vivo.intent.action.SMARTKEY_WINDOW"};
            Setting setting57 = new SmartKeyMonitor(this, "vivo.intent.action_SMARTKEY_WINDOW_STATE", strArr2);
            this.settingsMap.put(setting57.key, setting57);

            String[] strArr3 = {"com.vivo.upslide.intent.action.GESTURE_START",
                    "com.vivo.upslide.intent.action.GESTURE_END"};
            Setting setting58 = new UpslideCameraMonitor(this, "vivo.intent.action.GESTURE", strArr3, 1);
            this.settingsMap.put(setting58.key, setting58);

            String[] strArr4 = {"com.vivo.night.eyes.intent", "com.vivo.night.mode.change.intent"};
            Setting setting59 = new PanelStateMonitor(this, "vivo.intent.action.COLOR_CHANGED", strArr4, 0);
            this.settingsMap.put(setting59.key, setting59);

            Setting setting60 = new IntSetting(this, "ixtabex_assisstant_enabled", 2, false);
            this.settingsMap.put(setting60.key, setting60);

            Setting setting61 = new IntSetting(this, "vivo_face_finger_combine", 2,
                    DeviceUtils.faceFingerCombine, 0x1, 0x0);
            this.settingsMap.put(setting61.key, setting61);

            Setting setting62 = new IntSetting(this, "vivo_face_assistant", 2,
                    DeviceUtils.faceAssistant, 0x1, 0x0);
            this.settingsMap.put(setting62.key, setting62);

            Setting setting63 = new SettingValueObserver(this, "control_center_slide_out_lockscreen", 0, 1);
            this.settingsMap.put(setting63.key, setting63);

            Setting setting64 = new StringSetting(this, "systemui_upslide_merged_supported", false,
                    "true", "false");
            this.settingsMap.put(setting64.key, setting64);

            Setting setting65 = new SettingValueObserver(this, "vivo_nightmode_used", 0, -2);
            this.settingsMap.put(setting65.key, setting65);

            Setting setting66 = new IntSetting(this, "vos_nightmode_state", 0, false);
            this.settingsMap.put(setting66.key, setting66);

            Setting setting67 = new SettingValueObserver(this, "screen_off_remind_show_mode", 0, 3);
            this.settingsMap.put(setting67.key, setting67);
        } else {
            // Without a power-button sensor, this registers the navigation and take-photo switches
            // and the camera monitor. With one, it registers the quick-start pair only when
            // sideFpQuickStart is set.
            if (!DeviceUtils.isPowerButtonSensor(context)) {
                IntSetting intSetting = new IntSetting(this, "system_navigation_keys_enabled", 2, false);
                // writeBack has to be set before init() below walks the map, like the range bounds
                // above.
                intSetting.writeBack = true;
                this.settingsMap.put(intSetting.key, intSetting);

                if (!DeviceUtils.isVosOs()) {
                    // isTakePhotoEnabled checks isVosOs the same way, so it never asks for this
                    // key when the key was not registered.
                    IntSetting intSetting2 = new IntSetting(this, "fp_take_photo", 0, true);
                    intSetting2.writeBack = true;
                    this.settingsMap.put(intSetting2.key, intSetting2);
                }

                // Logged on every construction that takes this branch.
                logWarn("Ard 13 and later need camera framework to support take picture using fingerprint sensor");
                String[] strArr5 = {"com.android.camera.ACTION_OPEN_CAMERA",
                        "com.android.camera.ACTION_START_PREVIEW",
                        "com.android.camera.WHITELIST_CLOSE",
                        "com.android.camera.ACTION_CLOSE_CAMERA"};
                Setting setting71 = new UpslideCameraMonitor(this, "vivo.intent.action.CAMERA_STATE_CHANGED", strArr5, 0);
                this.settingsMap.put(setting71.key, setting71);
            } else if (DeviceUtils.sideFpQuickStart) {
                Setting setting68 = new IntSetting(this, "finger_quick_start_switch", 0, false);
                this.settingsMap.put(setting68.key, setting68);

                Setting setting69 = new SettingValueObserver(
                        this, "side_fp_quick_start_touch_times", 0, 2);
                this.settingsMap.put(setting69.key, setting69);
            }
            // Registered on every device outside the under-display branch; isPowerKeyUnlockEnabled
            // reads it behind the same under-display check.
            Setting setting70 = new IntSetting(this, "fp_press_power_key_unlock", 0, false);
            this.settingsMap.put(setting70.key, setting70);
        }

        // Must come after every put: init() reads the map once and publishes one combined event.
        // Later calls return early until unregisterObservers clears initialized.
        init();

        if (FeatureFlags.testCommandsEnabled) {
            // Fetched only under this flag, which is why gestureController stays null otherwise.
            this.gestureController = (FingerprintTestCommands) Dependency.instance.getDependency(FingerprintTestCommands.class);
        }
    }

    public static void logInfo(String msg, Object... args) {
        AppLog.info("SettingsMonitor", msg, args);
    }

    /**
     * NotifySettingAction sees every entry in the map, with the key, value and bundleOnly flag,
     * and may add to the bundle and listener list. The result goes to dispatchSettingEvent, which
     * posts nothing if no entry filled the bundle.
     */
    public static void notifySettingChanged(SettingsMonitor monitor, String key,
                                             Parcelable value, boolean bundleOnly) {
        Bundle bundle = new Bundle();
        ArrayList list = new ArrayList();
        monitor.settingsMap.forEach(new NotifySettingAction(key, bundleOnly, value, bundle, list));
        dispatchSettingEvent(bundle, list);
    }

    /**
     * Nothing is posted when the bundle is empty. Copying the listeners into a HashSet means a
     * listener collected from several settings is notified once per event. The event is posted to
     * the main handler and also posted on the event bus from the calling thread.
     */
    public static void dispatchSettingEvent(Bundle bundle, List list) {
        if (bundle.size() > 0) {
            SettingEvent settingEvent = new SettingEvent(bundle);
            Label label = Dependency.mainHandler;
            ((Handler) Dependency.instance.getDependency(label))
                    .post(new TaskRunner(new HashSet(list), 14, settingEvent));
            EventBus.getDefault().post(settingEvent);
        }
    }

    public static void logDebug(String msg, Object... args) {
        AppLog.debug("SettingsMonitor", msg, args);
    }

    public static void logWarn(String msg, Object... args) {
        AppLog.warn("SettingsMonitor", msg, args);
    }

    /**
     * On a model with the checked prefix, a stored style of 0 is reported as 18. Any other style,
     * such as 5, passes through, and other models always return the stored value.
     */
    public final int getFingerprintIconStyle() {
        int style = (Integer) getSetting("udfp_fingerprint_icon_style");
        if (DeviceUtils.isModelPrefix("pd2141") && style == 0) {
            return 18;
        }
        return style;
    }

    /**
     * Returns only the cached value and never queries the provider. An unregistered key is
     * reported through checkState, with the key in the message. Callers unbox the result, so a
     * null cached value would throw a NullPointerException in the caller.
     */
    public final Object getSetting(String key) {
        Setting setting = (Setting) this.settingsMap.get(key);
        FileIoUtils.checkState(setting != null, "setting %s not register", key);
        try {
            return setting.value;
        } catch (ClassCastException e) {
            AppLog.errorWithTrace("SettingsMonitor", "cast failed!", e);
            return null;
        }
    }

    public final boolean isFingerQuickStartEnabled() {
        // sideFpQuickStart is tested first, so devices without it never read the quick-start key.
        return DeviceUtils.sideFpQuickStart && !isSuperPowerSaveOn()
                && (Boolean) getSetting("finger_quick_start_switch");
    }

    public final boolean isChildrenModeEnabled() {
        // Both switches must be on; with no screen lock off, children mode reports false.
        return (Boolean) getSetting("vivo_children_mode_enable")
                && (Boolean) getSetting("no_screen_locker");
    }

    public final boolean isLockScreenThemeEnabled() {
        return isLockScreenThemeActive() && this.themeRunning;
    }

    public final boolean isIxtaBexAssistantEnabled() {
        // hasFaceAssistant goes first, so the assistant switch is read only on optical-sensor
        // devices that declare a face feature.
        return hasFaceAssistant() && isFingerUnlockOpen()
                && (Boolean) getSetting("ixtabex_assisstant_enabled");
    }

    /**
     * True only on an optical-sensor device that declares either face biometrics feature and has
     * the assistant switch on. The feature test runs before the setting is read.
     */
    public final boolean hasFaceAssistant() {
        if (DeviceUtils.isOpticalSensor(this.context)) {
            PackageManager pm = this.context.getPackageManager();
            if ((pm.hasSystemFeature("android.hardware.biometrics.face")
                    || pm.hasSystemFeature("vendor.vivo.hardware.biometrics.face"))
                    && (Boolean) getSetting("vivo_face_assistant")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same shape as hasFaceAssistant, but it reads the face and finger combine switch instead.
     */
    public final boolean hasFaceFingerCombine() {
        if (DeviceUtils.isOpticalSensor(this.context)) {
            PackageManager pm = this.context.getPackageManager();
            if ((pm.hasSystemFeature("android.hardware.biometrics.face")
                    || pm.hasSystemFeature("vendor.vivo.hardware.biometrics.face"))
                    && (Boolean) getSetting("vivo_face_finger_combine")) {
                return true;
            }
        }
        return false;
    }

    public final boolean isFaceFingerCombineEnabled() {
        // Four conditions in order: device support, the face keyguard switch, fingerprint unlock,
        // then the combine switch. The first false stops the chain.
        return hasFaceFingerCombine()
                && isIxtaBexKeyguardEnabled()
                && isFingerUnlockOpen()
                && (Boolean) getSetting("finger_face_combine");
    }

    public final boolean isIxtaBexKeyguardEnabled() {
        return (Boolean) getSetting("face_unlock_keyguard_enabled");
    }

    public final boolean isNavigationKeysEnabled() {
        // The navigation key is registered only when neither sensor check holds, and the same
        // checks guard this read.
        return !DeviceUtils.isUnderDisplaySensor(this.context)
                && !DeviceUtils.isPowerButtonSensor(this.context)
                && (Boolean) getSetting("system_navigation_keys_enabled");
    }

    public final boolean isTakePhotoEnabled() {
        return !DeviceUtils.isUnderDisplaySensor(this.context)
                && !DeviceUtils.isPowerButtonSensor(this.context)
                && !DeviceUtils.isVosOs()
                && (Boolean) getSetting("fp_take_photo");
    }

    public final boolean isFingerUnlockOpen() {
        return (Boolean) getSetting("finger_unlock_open");
    }

    /**
     * Needs a flip device, a non-null display helper in group A state, a color-fade value of
     * exactly 0 and screen-off remind on.
     */
    public final boolean isFlipColorFadeEnabled() {
        if (DeviceUtils.isFlip) {
            DeviceStateMonitor2 helper = this.displayHelper;
            if (helper != null && helper.isGroupAState()
                    && ((Integer) getSetting("vivo_flip_keyguard_color_fade_global")) == 0
                    && isScreenOffRemindOn()) {
                return true;
            }
        }
        return false;
    }

    public final boolean isSuperPowerSaveOn() {
        // On platforms that pass either check, this returns the cached switch; elsewhere it
        // returns false. isSuperPowerSaveAllowed uses the opposite test, so at most one of the two
        // can be true.
        if (DeviceUtils.isAndroid14Plus() || DeviceUtils.isVosAtLeast5()) {
            return (Boolean) getSetting("intent.action.super_power_save_send");
        }
        return false;
    }

    public final boolean isAodAlwaysOn() {
        return ((Integer) getSetting("vivo_keyguard_aod_type")) == 3;
    }

    public final boolean isAodEnabled() {
        // True for an AOD type of 2 (partial) or 3 (always on); any other stored value, including
        // 0, gives false.
        return isAodPartial() || isAodAlwaysOn();
    }

    /** The icon follows the lock screen theme (B style), as updateThemeState last found it. */
    public final boolean isKeyguardStyleIcon() {
        return this.themeActive;
    }

    public final boolean isDoubleColorIcon() {
        // A null or empty string counts as single color; any non-empty string, even a blank one,
        // counts as double.
        return !TextUtils.isEmpty((String) getSetting("fingerprint_icon_double_color"));
    }

    public final boolean isBouncerFingerShown() {
        // Any non-zero value counts as shown; isBouncerFingerprintFirst and
        // isBouncerFingerprintAlways split that into 1 and 2.
        return ((Integer) getSetting("finger_for_bouncer_show")) != 0;
    }

    public final boolean isBouncerFingerEnabled() {
        return isFingerUnlockOpen() && isBouncerFingerShown();
    }

    public final boolean isImeCheckEnabled() {
        return isBouncerFingerShown();
    }

    public final boolean isScreenOffUnlockEnabled() {
        return isMoveWakeEnabled();
    }

    public final boolean isScreenOffRemindShowing() {
        // Needs the remind switch on and one of the two AOD types.
        return isScreenOffRemindOn() && isAodEnabled();
    }

    /** XSpace fingerprints verify on their own when the XSpace verify way is 1. */
    public final boolean isVirtualFingerprintMode() {
        return ((Integer) getSetting("xspace_fingerprint_verify_way")) == 1;
    }

    /** A screen lock is set unless "no_screen_locker" is on. */
    public final boolean isSecureLockEnabled() {
        return !(Boolean) getSetting("no_screen_locker");
    }

    public final boolean isAuthBlocked() {
        return this.touchBlocked;
    }

    /** Hands the face-unlock keyguard switch to the shared face state. */
    public final void updateIxtaBexEnabled() {
        ((IxtaBexBridge) Dependency.instance.getDependency(IxtaBexBridge.class)).enabled = isIxtaBexKeyguardEnabled();
    }

    /** Re-reads the face and finger combine switch; true when it changed. */
    public final boolean updateFingerFaceCombine() {
        // Example: with false cached and combine now true, it stores true and returns true;
        // calling again with no change returns false.
        boolean combine = isFaceFingerCombineEnabled();
        boolean changed = combine != this.fingerFaceCombine;
        this.fingerFaceCombine = combine;
        return changed;
    }

    public final boolean isWallpaperAnimationEnabled() {
        // True whenever the device is AOD eligible or the AOD type is partial, whatever the
        // animation setting holds.
        return (DeviceUtils.needsAndroid14Handling()
                && DeviceUtils.needsAndroid14Handling()
                && ((Integer) getSetting("vivo_wallpaper_animation_status")) == 1)
                || DeviceUtils.isAodEligible()
                || isAodPartial();
    }

    public final boolean keepLockscreenOnUnlock() {
        // The flip check runs first, so the key is read only where it is registered.
        return DeviceUtils.isFlip
                && (Boolean) getSetting("keep_lockscreen_if_unlock_success");
    }

    public final boolean isAodPartial() {
        return ((Integer) getSetting("vivo_keyguard_aod_type")) == 2;
    }

    public final boolean isLockScreenThemeActive() {
        // Super power save overrides the theme id: while it is on, this returns false even when
        // the id is 21.
        if (isSuperPowerSaveOn()) {
            return false;
        }
        return ((Integer) getSetting("lock_screen_theme_id")) == 21;
    }

    public final boolean isBouncerFingerprintAlways() {
        return ((Integer) getSetting("finger_for_bouncer_show")) == 2;
    }

    public final boolean isBouncerFingerprintFirst() {
        return ((Integer) getSetting("finger_for_bouncer_show")) == 1;
    }

    public final boolean isKeyguardGlobalAuth() {
        return ((Integer) getSetting("setting_keyguard_global_auth")) == 1;
    }

    public final boolean isUdfpIconDefault() {
        // Requires both that no theme is active and that the style is exactly 10000.
        return !isLockScreenThemeActive()
                && ((Integer) getSetting("udfp_fingerprint_icon_style")) == 10000;
    }

    public final boolean isFingerPlayAnimComplete() {
        return (Boolean) getSetting("finger_play_anim_completely");
    }

    public final int getUnlockEffectStyle() {
        return (Integer) getSetting("udfp_unlock_effect_style");
    }

    public final boolean isPowerKeyUnlockEnabled() {
        // The power key entry exists only outside the under-display branch, and this same check
        // guards the read.
        return !DeviceUtils.isUnderDisplaySensor(this.context)
                && (Boolean) getSetting("fp_press_power_key_unlock");
    }

    public final boolean isQuickStartAvailable() {
        // Reads the quick-start key before the power-save check and with no device guard, so
        // callers must be on a device where that key was registered.
        return (Boolean) getSetting("finger_quick_start_switch") && !isSuperPowerSaveOn();
    }

    public final boolean isSuperPowerSaveAllowed() {
        // Only platforms that fail both checks in isSuperPowerSaveOn read the switch here.
        return !DeviceUtils.isAndroid14Plus()
                && !DeviceUtils.isVosAtLeast5()
                && (Boolean) getSetting("intent.action.super_power_save_send");
    }

    public final boolean isScreenOffRemindOn() {
        return (Boolean) getSetting("screen_off_remind");
    }

    public final boolean isUdfpDialogScreenOffOn() {
        // Only the value 2 counts here, while shouldShowUdfpDialog treats any non-zero value as
        // on.
        return ((Integer) getSetting("udfp_show_dialog_screen_off")) == 2;
    }

    public final boolean isSuperCardVisible() {
        // The super-card key is registered on every device, but the under-display check still
        // gates the result.
        return DeviceUtils.isUnderDisplaySensor(this.context)
                && (Boolean) getSetting("super_card_visibility_for_fingerprint");
    }

    public final boolean isSuperCardPartVisible() {
        return (Boolean) getSetting("super_card_show_part_for_fingerprint");
    }

    public final boolean isExternalScreenDisplayOn() {
        // Requires a foldable that matches neither excluded model prefix, a helper whose last
        // state is in group C, and the external display switch on. The screen-off remind switch
        // then decides the answer.
        if (DeviceUtils.isFoldable
                && !DeviceUtils.isModelPrefix("pd2178")
                && !DeviceUtils.isModelPrefix("pd2229")) {
            DeviceStateMonitor2 helper = this.displayHelper;
            if (helper != null
                    && DeviceStateMonitor2.contains(
                    DeviceStateMonitor2.stateGroupC, helper.lastState)
                    && DeviceUtils.isFoldable
                    && (Boolean) getSetting("smart_external_screen_display")) {
                return isScreenOffRemindOn();
            }
        }
        return false;
    }

    public final boolean isFingerprintChildrenMode() {
        return (Boolean) getSetting("fingerprint_unlock_children_mode");
    }

    public final boolean isMoveWakeEnabled() {
        // Limited models ignore the move-wake key: with unlock open and no power save they return
        // true even when that switch is off.
        boolean enabled = isFingerUnlockOpen() && !isSuperPowerSaveOn();
        if (DeviceUtils.isLimitedModel()) {
            return enabled;
        }
        return enabled && (Boolean) getSetting("udfp_move_wake");
    }

    /**
     * Once initialized, AddListenerAction fills a bundle, and a single event is posted on the main
     * handler with code 15 for this handler alone. Before that, the action gets a null bundle and
     * nothing is posted here.
     */
    public final void dispatchSettingsTo(SettingEventHandler handler) {
        boolean init = this.initialized;
        Bundle bundle = init ? new Bundle() : null;
        AddListenerAction action = new AddListenerAction(handler, init, bundle);
        this.settingsMap.forEach(action);
        if (init) {
            SettingEvent settingEvent = new SettingEvent(bundle);
            Label label = Dependency.mainHandler;
            ((Handler) Dependency.instance.getDependency(label))
                    .post(new TaskRunner(handler, 15, settingEvent));
        }
    }

    public final void updateThemeState() {
        // themeActive is written only here in this class, so it stays stale until this runs again
        // after the theme id, power save or themeDisabled change.
        this.themeActive = isLockScreenThemeActive() && !this.themeDisabled;
    }

    /**
     * Returns the state before the call, so a caller can restore it by passing that value back
     * later. Example: enable true with 0 stored writes 1 and returns false; a second call with
     * true writes nothing and returns true. If the setting is missing, nothing is written and the
     * result is false.
     */
    public final boolean setDaltonizer(boolean enable) {
        ContentResolver cr = this.contentResolver;
        try {
            int prev = Settings.Secure.getIntForUser(cr,
                    "accessibility_display_daltonizer_enabled", this.userId);
            boolean wasEnabled = prev == 1;
            if (enable != wasEnabled) {
                Settings.Secure.putIntForUser(cr,
                        "accessibility_display_daltonizer_enabled", enable ? 1 : 0, this.userId);
            }
            return wasEnabled;
        } catch (Settings.SettingNotFoundException e) {
            logInfo("can't find display daltonizer setting!");
            return false;
        }
    }

    /**
     * Works like setDaltonizer but for color inversion: it writes only on a change, returns the
     * prior state, and returns false when the setting does not exist.
     */
    public final boolean setColorInversion(boolean enable) {
        ContentResolver cr = this.contentResolver;
        try {
            int prev = Settings.Secure.getIntForUser(cr,
                    "accessibility_display_inversion_enabled", this.userId);
            boolean wasInverted = prev == 1;
            if (enable != wasInverted) {
                Settings.Secure.putIntForUser(cr,
                        "accessibility_display_inversion_enabled", enable ? 1 : 0, this.userId);
            }
            return wasInverted;
        } catch (Settings.SettingNotFoundException e) {
            logInfo("can't find display inversion setting!");
            return false;
        }
    }

    public final void ensureEyeBrightnessForbidden() {
        int uid = this.userId;
        ContentResolver cr = this.contentResolver;
        // An absent value reads as the default 1, so only an explicit value other than 1 leads to
        // the write.
        boolean forbidden = Settings.System.getIntForUser(cr, "eye_brightness_forbid", 1, uid) == 1;
        if (forbidden) {
            return;
        }
        AppLog.verbose("SettingsMonitor", "set eye_brightness_forbid, can use:true");
        Settings.System.putIntForUser(cr, "eye_brightness_forbid", 1, this.userId);
    }

    /**
     * Writes 1 only when active and not in a call; during a call it writes 0 even if active is
     * true. Comparing with the stored value, which defaults to 0, skips writes that would change
     * nothing.
     */
    public final void updateRunningStatus(boolean active) {
        boolean isCall = ((PhoneStateMonitor) Dependency.instance.getDependency(PhoneStateMonitor.class)).isInCall();
        int running = (active && !isCall) ? 1 : 0;
        ContentResolver cr = this.contentResolver;
        if (running != Settings.System.getInt(cr, "fingerprint_running_status", 0)) {
            logDebug(StringUtils.concat(running, "set running state "));
            Settings.System.putInt(cr, "fingerprint_running_status", running);
        }
    }

    /**
     * Copies the entries into a list, sorts them with the FieldKey(7) extractor, and prints one
     * line per entry, indented four spaces; the map itself keeps its order.
     */
    @Override
    public final void dump(FileDescriptor fd, PrintWriter pw, String[] args) {
        pw.println("SettingsMonitor");

        List list = new ArrayList(this.settingsMap.entrySet());
        Function keyExtractor = new FieldKey(7);
        Comparator comparator = Comparator.comparing(keyExtractor);
        list.sort(comparator);

        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            pw.println("    " + ((String) entry.getKey()) + ": "
                    + ((Setting) entry.getValue()).value);
        }
    }

    /**
     * Unknown keys are ignored silently here, unlike getSetting and refreshSetting, which go
     * through checkState.
     */
    public final void setSettingValue(String key, Integer value) {
        Setting setting = (Setting) this.settingsMap.get(key);
        if (setting != null) {
            setting.setValue(value);
        }
    }

    /**
     * When the debug bit is set, only a warning is logged and the test controller keeps its
     * previous state. Otherwise the platform call and the controller copy get the same value.
     */
    public final void applyTouchGestureState(int state) {
        logDebug(StringUtils.concat(state, "setTouchGestureState "));
        // Power debug flag 8 keeps the touch gesture state untouched.
        boolean skipDebug = PowerDebug.powerDebuggable
                && (PowerDebug.getPowerFlags() & 8) != 0;
        if (skipDebug) {
            logWarn(" -----debug power ----- not open TOUCH GESTURE ");
        } else {
            InternalUtils.setTouchGestureState(state);
            if (FeatureFlags.testCommandsEnabled) {
                this.gestureController.touchGestureState = state;
            }
        }
    }

    /**
     * True on any model that is not limited. A limited model needs a non-zero value: 0 gives
     * false, and 1 gives true.
     */
    public final boolean shouldShowUdfpDialog() {
        int showDialog = (Integer) getSetting("udfp_show_dialog_screen_off");
        boolean limited = DeviceUtils.isLimitedModel();
        return !limited || showDialog != 0;
    }

    /**
     * Resets the cache to the entry's default instead of reading the provider. Comparing from the
     * default side lets a null default work: a null default with a non-null cached value counts as
     * a change. Example: with default false and true cached, the change is detected, the cache
     * becomes false, and that entry's listeners get a bundle holding only this setting.
     */
    public final boolean refreshSetting(String key) {
        Setting setting = (Setting) this.settingsMap.get(key);
        FileIoUtils.checkState(setting != null, "setting %s not register", key);
        boolean changed;
        Object defaultVal = setting.defaultValue;
        if (defaultVal == null) {
            changed = setting.value != null;
        } else {
            changed = !defaultVal.equals(setting.value);
        }
        // Assigned even when nothing changed, so the cache always ends equal to the default.
        setting.value = setting.defaultValue;
        // Only a real change is published to the listeners.
        if (changed) {
            Bundle bundle = new Bundle();
            ArrayList list = new ArrayList();
            setting.putToBundle(bundle);
            setting.copyListeners(list);
            dispatchSettingEvent(bundle, list);
            return true;
        }
        return false;
    }

    /**
     * Synchronized and guarded, so repeated or concurrent calls run the body once per initialized
     * cycle. RefreshSettingAction fills one bundle and listener list from every entry, so the
     * first values go out as a single event.
     */
    public final synchronized void init() {
        if (this.initialized) {
            return;
        }
        this.initialized = true;
        Bundle bundle = new Bundle();
        ArrayList list = new ArrayList();
        this.settingsMap.forEach(new RefreshSettingAction(bundle, list));
        dispatchSettingEvent(bundle, list);
        logInfo("settings init done!!!");
    }

    /**
     * Does nothing before init; clearing initialized lets a later init() run its body again.
     */
    public final synchronized void unregisterObservers() {
        if (this.initialized) {
            this.contentResolver.unregisterContentObserver(this.contentObserver);
            this.context.unregisterReceiver(this.unlockReceiver);
            this.context.unregisterReceiver(this.screenStateReceiver);
            this.initialized = false;
        }
    }

    /**
     * In power debug mode the touch screen is given 0 whatever the unlock switch holds; otherwise
     * it gets 1 only while fingerprint unlock is open.
     */
    public final void updateTouchGesture() {
        logDebug("updateTouchGesture...");
        boolean skipDebug = PowerDebug.powerDebuggable
                && (PowerDebug.getPowerFlags() & 8) != 0;
        if (skipDebug) {
            logWarn(" -----debug power ----- not update TOUCH GESTURE ");
            InternalUtils.setTouchScreenForFingerprint(
                    DeviceUtils.isUnderDisplaySensor(this.context), 0);
        } else {
            int fingerOpen = isFingerUnlockOpen() ? 1 : 0;
            InternalUtils.setTouchScreenForFingerprint(
                    DeviceUtils.isUnderDisplaySensor(this.context), fingerOpen);
        }
    }

    /**
     * Writes 0 to both keys for the given uid, which may differ from userId; this method does not
     * touch the cached values.
     */
    public final void disableFingerprintSettings(int uid) {
        logInfo(StringUtils.concat(uid, "disableFingerprintSettingsValue userId:"));
        ContentResolver cr = this.contentResolver;
        Settings.System.putIntForUser(cr, "finger_unlock_open", 0, uid);
        Settings.System.putIntForUser(cr, "finger_secure_open", 0, uid);
    }
}
