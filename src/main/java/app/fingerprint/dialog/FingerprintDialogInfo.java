/*
 * Links this process to a messenger service and sends it dialog-related messages. Construction
 * posts a bind request (message 102) to a handler on the main looper. Outgoing messages reach the
 * service messenger only once it is set, and each is stamped with the package name as its token
 * and with a reply messenger. The class reports display state and whether sensor info is loaded
 * (message 1000), and sends the current quick layout buttons as JSON (message 1004). It also
 * watches configuration changes and, when screen size, orientation or density differ from the last
 * ones seen, re-lays out the attached dialog controller's window.
 */
package app.fingerprint.dialog;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.os.UserHandle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.JsonWriter;
import android.view.Display;
import android.view.WindowManager;

import app.core.AppLog;
import app.keyguard.bridge.ConfigurationListener;
import app.keyguard.bridge.ServiceConnectionHandler;
import app.common.ConfigCallback;
import java.util.ArrayList;
import app.monitor.SettingsMonitor;
import app.resources.ButtonInfo;
import app.resources.Layer;
import app.resources.LayerManager;
import app.resources.ResourceManager;
import app.resources.ResourcesManager;
import app.resources.Theme;

import com.vivo.fingerprintui.Dependency;
import com.vivo.fingerprintui.export.MessengerService;

import java.io.IOException;
import java.io.StringWriter;

public final class FingerprintDialogInfo implements ConfigurationListener {

    /**
     * Tag shared by log() and the warnings written from this class.
     */
    private static final String LOG_TAG = "DialogInfo";

    public final Context context;
    public final Display display;
    public final Point realSize = new Point();
    public final String packageName;
    /**
     * Wraps the handler below; sendMessage sets it as replyTo on every outgoing message, so
     * service replies are handled on the main looper.
     */
    public final Messenger replyMessenger;
    public final FingerprintMessageHandler handler;

    public DialogController dialog;

    /**
     * Stays null until a connection provides it; while it is null, sendMessage drops every message
     * and returns false.
     */
    public Messenger serviceMessenger;
    /**
     * Set only through setPositionValid, which also reports the same value to the service.
     */
    public boolean ready;
    public int state;
    public int displayState;

    public Rect screenRect = new Rect();
    public RectF screenRectF = new RectF();
    public int layoutType;
    public int maxSize = 200;
    public boolean quickInfoEnabled;
    public UltrasonicScaler layoutHelper;
    public boolean visible;
    public Bitmap iconBitmap;
    public Bitmap overlayBitmap;
    public float displayBrightness;

    /**
     * The connection object that bindMessengerService passes to bindServiceAsUser.
     */
    public final ServiceConnectionHandler serviceConnection = new ServiceConnectionHandler(1, this);

    /**
     * Remembers the last configuration seen, reusing its fields: left holds screenWidthDp, top
     * screenHeightDp, right orientation and bottom densityDpi.
     */
    public final Bounds lastConfig;

    public FingerprintDialogInfo(Context context) {
        this.display = context.getSystemService(WindowManager.class).getDefaultDisplay();
        // realSize is filled only here, at construction.
        this.display.getRealSize(this.realSize);
        // Bound to the main looper, so the bind request and service replies are processed on the
        // main thread.
        this.handler = new FingerprintMessageHandler(this, Looper.getMainLooper(), 0);
        this.replyMessenger = new Messenger(this.handler);
        this.packageName = context.getPackageName();
        this.lastConfig = new Bounds();
        this.context = context;
        // Runs after every field is assigned; it only queues the bind request, so no binding
        // happens during construction itself.
        this.bindService();
    }

    /**
     * Binds MessengerService as the current user with BIND_AUTO_CREATE and routes the connection
     * callbacks to serviceConnection; it does nothing when the owner has no context.
     */
    public static void bindMessengerService(FingerprintDialogInfo owner) {
        log("bindMessengerService...");

        Context ctx = owner.context;
        if (ctx != null) {
            Intent intent = new Intent(ctx, MessengerService.class);
            log("messengerIntent: %s", intent);
            ctx.bindServiceAsUser(intent, owner.serviceConnection, Context.BIND_AUTO_CREATE, UserHandle.CURRENT);
        }
    }

    public static void log(String format, Object... args) {
        AppLog.debug(LOG_TAG, format, args);
    }

    public final Rect getScreenRect() {
        // Returns a copy, so callers cannot change the stored rect.
        return new Rect(this.screenRect);
    }

    /**
     * Looks up the theme for the layout helper's scene key and, in it, the layer named after the
     * area size. It then writes each button of that layer as a JSON object and sends the result as
     * message 1004 under quick_layout_info. Nothing is sent when layoutHelper is null, when the
     * layer info is missing, or when writing fails.
     */
    public final void notifyQuickInfo() {
        log("notify quick info:%b", quickInfoEnabled);
        if (layoutHelper != null) {
            Dependency.instance.getDependency(SettingsMonitor.class);
            String sceneKey = layoutHelper.getSceneKey(true);
            String layerName = UltrasonicScaler.getAreaSizeName();

            ResourcesManager resourceManager = (ResourcesManager) Dependency.instance.getDependency(ResourcesManager.class);
            LayerManager repository = resourceManager.textureMatcher;
            Theme theme = repository.getOrCreateTheme(sceneKey, false);
            Layer layer = (theme != null) ? theme.findLayer(layerName) : null;
            ConfigCallback layerInfo = (layer != null) ? layer.info : null;

            UltrasonicScaler scaler = layoutHelper;
            String output = null;
            if (layerInfo == null || scaler == null) {
                AppLog.warn(LOG_TAG, "something wrong!!! (layer:%b), (helper:%b)", (layerInfo == null), (scaler == null));
            } else {
                StringWriter sw = new StringWriter();
                try (JsonWriter jw = new JsonWriter(sw)) {
                    jw.setIndent("  ");
                    jw.beginObject();
                    jw.name("version_major").value(1L);
                    jw.name("version_minor").value(1L);
                    // count is taken from the payload list size. Entries for which getButton
                    // returns null are skipped with a warning, so the JSON array can be shorter
                    // than count.
                    int count = ((ArrayList) layerInfo.payload).size();
                    jw.name("quick_layout_info");
                    jw.beginArray();
                    for (int i = 0; i < count; ++i) {
                        ButtonInfo button = layerInfo.getButton(i);
                        if (button != null) {
                            jw.beginObject();

                            jw.name("position_name").value(button.name);
                            jw.name("label").value(button.label);
                            jw.name("is_fingerprint_icon").value(button.isMajorOrMinor());
                            jw.name("center_x").value(scaler.toPhysicalWidth(button.centerX));
                            jw.name("center_y").value(scaler.toPhysicalWidth(button.centerY));
                            jw.name("icon_width").value(scaler.toPhysicalWidth(button.width));
                            jw.name("icon_height").value(scaler.toPhysicalWidth(button.height));

                            jw.endObject();
                        } else {
                            AppLog.warn(LOG_TAG, "mission button information on layer %s", layerName);
                        }
                    }
                    jw.endArray();

                    jw.endObject();
                    output = sw.toString();
                } catch (IOException ignore) {
                    output = null;
                }
            }

            if (!TextUtils.isEmpty(output)) {
                Message message = Message.obtain(null, 1004);
                Bundle bundle = new Bundle();
                bundle.putString("quick_layout_info", output);
                message.setData(bundle);
                this.sendMessage(message);
            }
        }
    }

    /**
     * Skips queuing a second bind request while one (message 102) is still pending. A false result
     * from sendEmptyMessage means the message was not queued, for example when the looper is
     * exiting, and is logged with a stack trace.
     */
    public final void bindService() {
        Handler handler = this.handler;
        if (!handler.hasMessages(102)) {
            boolean success = handler.sendEmptyMessage(102);
            if (!success) {
                AppLog.warnWithTrace(LOG_TAG, "bind service failed!!!", new IllegalStateException("bind service message will missing"));
            }
        } else {
            log("service bind is in process...");
        }
    }

    /**
     * An invalid position (a zero-sized sensor rect) marks the sensor info as not loaded and asks
     * the service for it again; its reply (1000) brings the position back.
     */
    public final void setPositionValid(boolean valid) {
        this.ready = valid;
        sendDisplayInfo(valid);
    }

    /**
     * Packs the current display state, brightness and the sensor-info flag into message 1000 for
     * the service.
     */
    public final void sendDisplayInfo(boolean isSensorInfoLoaded) {
        Bundle bundle = new Bundle();
        bundle.putInt("display_state", this.displayState);
        bundle.putFloat("display_brightness_state", this.displayBrightness);
        bundle.putBoolean("is_sensor_info_loaded", isSensorInfoLoaded);

        Message message = Message.obtain(null, 1000);
        message.setData(bundle);
        this.sendMessage(message);
    }

    /**
     * Returns false when no service messenger is set or when sending throws RemoteException.
     * Otherwise it returns true after delivering the message.
     */
    public final boolean sendMessage(Message message) {
        Messenger host = this.serviceMessenger;
        if (host == null) {
            AppLog.info(LOG_TAG, "drop message(%d)", message.what);
            return false;
        }

        try {
            Bundle bundle = message.getData();
            if (bundle == null) {
                bundle = new Bundle();
            }

            // A token the caller already put in the bundle is kept; only a missing token is filled
            // with the package name.
            if (!bundle.containsKey("token")) {
                bundle.putString("token", packageName);
            }

            message.setData(bundle);
            // Always overwritten, so replies come back to this object's handler whatever replyTo
            // the caller set.
            message.replyTo = this.replyMessenger;
            host.send(message);
            return true;
        } catch (RemoteException e) {
            AppLog.warnWithTrace(LOG_TAG, "sendMessageToService failed!", e);
            return false;
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        // A null configuration is ignored and leaves lastConfig as it was.
        if (configuration != null) {
            Bounds lastValue = this.lastConfig;
            // Any one differing field triggers the relayout. For example, rotating from portrait
            // to landscape changes orientation from 1 to 2 and swaps the width and height in dp.
            if ((lastValue.left != configuration.screenWidthDp)
                    || (lastValue.top != configuration.screenHeightDp)
                    || (lastValue.right != configuration.orientation)
                    || (lastValue.bottom != configuration.densityDpi)) {
                // Without a dialog nothing is re-laid out, but the new values are still recorded
                // below. A later call with the same values then does not trigger a relayout.
                if (this.dialog != null) {
                    log("dialogInfo onConfigurationChanged to update layoutParam");
                    DialogController controller = this.dialog;
                    SettingsMonitor settings = controller.settings;
                    // Layout params are rebuilt only while the lock screen theme or AOD is active;
                    // the window layout update that follows runs for every qualifying change.
                    if (settings.isLockScreenThemeActive() || settings.isAodEnabled()) {
                        controller.updateLayoutParams();
                    }
                    controller.updateWindowLayout();
                    FingerprintDialogBase dialogView = controller.dialog;
                    if (dialogView != null) {
                        // Posts message 341 to the dialog view's iconSupplier handler.
                        Message.obtain(dialogView.iconSupplier, 341).sendToTarget();
                    }
                    FingerprintDialogInfo info = controller.messenger;
                    // Refreshes the controller's screen height from the real display metrics of
                    // the controller's own messenger info.
                    DisplayMetrics metrics = new DisplayMetrics();
                    info.display.getRealMetrics(metrics);
                    controller.screenHeight = metrics.heightPixels;
                }
            }

            // Recorded on every non-null configuration, whether or not a relayout happened.
            lastValue.left = configuration.screenWidthDp;
            lastValue.top = configuration.screenHeightDp;
            lastValue.right = configuration.orientation;
            lastValue.bottom = configuration.densityDpi;
        }
    }
}
