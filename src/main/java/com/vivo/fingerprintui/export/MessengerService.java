/*
 * Runs a bound service that exchanges Android Messenger messages with client processes about an
 * on-screen fingerprint sensor: it replies with sensor geometry, shooter bitmaps and display
 * state, and forwards UI events to them. Clients are kept in the shared clients list, always read
 * and changed under its monitor; registerClient replaces an older entry for the same binder or id,
 * and removeClient unlinks death notification and clears the entry. Most sends go only to the
 * first client found with the UI id, scanning from the end; some queue into pendingMessages when
 * no such client exists. Cached state such as the icon bitmap, quick layout text and display state
 * is replayed to clients that ask later.
 */
package com.vivo.fingerprintui.export;

import app.core.AppLog;

import app.fingerprint.report.DispatchingReceiver;

import app.fingerprint.dialog.DialogTask;
import app.fingerprint.dialog.FingerprintMessageHandler;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.hardware.fingerprint.FingerprintSensorPropertiesInternal;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.os.UserHandle;
import android.text.TextUtils;
import android.util.JsonWriter;
import android.util.SparseIntArray;

import app.messenger.MessengerClient;

import com.vivo.fingerprint.FingerprintHelper;
import com.vivo.fingerprint.support.common.BitmapUtils;
import com.vivo.fingerprintui.util.DeviceStateMonitor2;
import com.vivo.fingerprintui.util.DeviceUtils;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

import lombok.SneakyThrows;

public class MessengerService extends Service{

    /**
     * Computed once per process when the class loads; onCreate and onDestroy both test it, so the
     * receiver is registered and unregistered as a matched pair.
     */
    public static final boolean isNonOwnerUser = (UserHandle.myUserId() != UserHandle.USER_OWNER);
    public final DispatchingReceiver userPresentReceiver = new DispatchingReceiver(2, this);
    /**
     * Static, so it is shared by every instance; each key is mapped to itself, and repeated
     * onCreate calls only overwrite the same five pairs.
     */
    public static final SparseIntArray messageCodes = new SparseIntArray(10);
    /**
     * Guarded by synchronized(clients) everywhere it is touched; loops that may remove an entry
     * walk from the end so a removal never shifts an index still to be visited.
     */
    public final ArrayList<MessengerClient> clients = new ArrayList<>();
    public FingerprintMessageHandler handler;
    public Messenger serviceMessenger;
    /**
     * -1 is the value sent in sensor info and query JSON until something else sets it.
     */
    public int iconState = -1;
    /**
     * -1 and -1.0 stay until handleDisplayState receives a bundle carrying both display keys.
     */
    public int displayState = -1;
    public float displayBrightness = -1.0F;
    public Bitmap iconBitmap;
    public String quickLayoutInfo;
    /**
     * dispatchIconBitmap sends the bitmap only while this is true and clears it after sending;
     * removeClient also clears it when no registered client remains.
     */
    public boolean pendingBitmapRequest = false;
    /**
     * Filled while the clients lock is held, when a UI notification finds no UI client to receive
     * it.
     */
    public CopyOnWriteArrayList<Message> pendingMessages;
    /**
     * Read here at creation and re-read by replySensorInfo and refreshSensorProperties; may be
     * null, which sendDragEvent and writeQueryJson check for.
     */
    public FingerprintSensorPropertiesInternal sensorProperties;
    @Override
    public final void onCreate() {
        logError("service:%d.%d", 1, 1);
        // The handler is created before the Messenger that wraps it, and onBind hands out this
        // Messenger's binder, so both must exist before any bind.
        handler = new FingerprintMessageHandler(this);
        serviceMessenger = new Messenger(handler);
        pendingMessages = new CopyOnWriteArrayList<>();
        messageCodes.put(10003, 10003);
        messageCodes.put(10004, 10004);
        messageCodes.put(1000, 1000);
        messageCodes.put(10005, 10005);
        messageCodes.put(1001, 1001);
        sensorProperties = FingerprintHelper.getFingerprintSensorTypeInternal(
                getApplicationContext());
        if (isNonOwnerUser) {
            IntentFilter filter = new IntentFilter(Intent.ACTION_USER_PRESENT);
            registerReceiver(userPresentReceiver, filter, Context.RECEIVER_EXPORTED);
        }
        // On foldable devices a DialogTask pointing at this service is added as a listener;
        // onDestroy removes listeners by that target reference.
        if(DeviceUtils.isFoldable) {
            DeviceStateMonitor2.getInstance(getApplicationContext())
                    .addListener(new DialogTask(1, this));
        }
    }
    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky service that the system restarts is given a null intent, so the null case is
        // logged and still returns START_STICKY.
        if(intent == null) {
            logDebug("no intent");
            return START_STICKY;
        }
        try {
            logError("command " + intent.getAction());
        } catch (Exception e) {
            AppLog.errorWithTrace("MessengerService", "get intent action error : ", e);
        }
        return START_STICKY;
    }
    @Override
    public final IBinder onBind(Intent intent) {
        try {
            // Missing extras read as 0, so a client that sends no version is logged as 0.0; a null
            // intent throws here and is caught below, and the binder is still returned.
            int majorVer = intent.getIntExtra("version_major", 0);
            int minorVer = intent.getIntExtra("version_minor", 0);
            logError("onBind client:%d.%d", majorVer, minorVer);
        } catch (Exception e) {
            AppLog.errorWithTrace("MessengerService", "onBind error : ", e);
        }
        // Every bind gets the binder of the same serviceMessenger, so all clients talk to the one
        // handler.
        return serviceMessenger.getBinder();
    }
    @Override
    public final void onDestroy() {
        logDebug("onDestroy");
        if (isNonOwnerUser) {
            unregisterReceiver(userPresentReceiver);
        }
        if (DeviceStateMonitor2.instance != null) {
            // Removes only listeners whose target is this instance; other services' DialogTasks
            // stay registered.
            DeviceStateMonitor2.instance.listeners.removeIf(task -> ((DialogTask) task).target == this);
        }
    }
    public static void logDebug(String msg, Object... args) {
        AppLog.debug("MessengerService", msg, args);
    }
    public static void logError(String msg, Object... args) {
        AppLog.error("MessengerService", msg, args);
    }
    /**
     * Stores the bitmap from the message bundle, if any, then pushes it to clients only when three
     * things hold: a bitmap is cached, a request is pending, and at least one client is
     * registered.
     */
    public static void dispatchIconBitmap(MessengerService service, Message msg) {
        Bundle arg = msg.getData();
        if(arg != null) {
            service.iconBitmap = arg.getParcelable("icon_bitmap");
        }
        // Example: with a bitmap cached and the pending flag set but no registered clients,
        // countBitmapRequests returns 0 and the method returns without sending or clearing the
        // flag.
        if(service.iconBitmap == null || !service.pendingBitmapRequest ||
                service.countBitmapRequests() <= 0) {
            return;
        }
        Message m = Message.obtain(null, 10006);
        Bundle data = new Bundle();
        data.putParcelable("icon_bitmap", service.iconBitmap);
        m.setData(data);
        synchronized (service.clients) {
            // Every registered client gets the same message, not just the first; a failed send is
            // only logged and the client stays in the list.
            for (int i = service.clients.size() - 1; i >= 0; i--) {
                MessengerClient client = service.clients.get(i);
                try {
                    if (client.isRegistered) {
                        logDebug("return bitmap to %s when loaded", client.clientId);
                        client.messenger.send(m);
                    }
                } catch (RemoteException e) {
                    logError("notify bitmap failed!");
                }
            }
        }
        service.pendingBitmapRequest = false;
    }
    /**
     * Sends code 1002 carrying param and a replyTo of the service messenger to the first UI client
     * found from the end of the list, then returns whether or not the send worked. Example:
     * clients [UI, other] gives i=1 skipped, i=0 sent. A failed send removes that client; when no
     * UI client exists the message is queued in pendingMessages.
     */
    public final void notifyFingerprintUiScreen(int param) {
        synchronized (clients) {
            for (int i = clients.size() - 1; i >= 0; i--) {
                MessengerClient client = clients.get(i);
                if (!TextUtils.equals(client.clientId, "com.vivo.fingerprintui")) {
                    continue;
                }
                try {
                    Message m = Message.obtain(null, 1002, param, 0);
                    m.replyTo = serviceMessenger;
                    client.messenger.send(m);
                } catch (RemoteException e) {
                    clients.remove(i);
                    AppLog.errorWithTrace("MessengerService", "replay failed, remove client!", e);
                }
                return;
            }
            Message m = Message.obtain(null, 1002, param, 0);
            m.replyTo = serviceMessenger;
            pendingMessages.add(m);
        }
    }
    /**
     * Works like notifyFingerprintUiScreen with code 2000 and no replyTo, but when no UI client is
     * present the message is dropped instead of queued.
     */
    public static void notifyFingerprintUiValue(MessengerService service, int param) {
        synchronized (service.clients) {
            for (int i = service.clients.size() - 1; i >= 0; i--) {
                MessengerClient client = service.clients.get(i);
                if (!TextUtils.equals(client.clientId, "com.vivo.fingerprintui")) {
                    continue;
                }
                Messenger messenger = client.messenger;
                try {
                    messenger.send(Message.obtain(null, 2000, param, 0));
                } catch (RemoteException e) {
                    logError("notify failed, remove client!");
                    service.clients.remove(i);
                }
                return;
            }
        }
    }
    /**
     * Works like notifyFingerprintUiValue with code 2002, and when no UI client is found it queues
     * the message in pendingMessages.
     */
    public static void notifyFingerprintUiHint(MessengerService service, int param) {
        synchronized (service.clients) {
            for (int i = service.clients.size() - 1; i >= 0; i--) {
                MessengerClient client = service.clients.get(i);
                if (!TextUtils.equals(client.clientId, "com.vivo.fingerprintui")) {
                    continue;
                }
                Messenger messenger = client.messenger;
                try {
                    messenger.send(Message.obtain(null, 2002, param, 0));
                } catch (RemoteException e) {
                    logError("notify failed, remove client!");
                    service.clients.remove(i);
                }
                return;
            }
            service.pendingMessages.add(Message.obtain(null, 2002, param, 0));
        }
    }
    /**
     * Forwards a drag as code 2003, with param2 as the message object, to the first UI client from
     * the end of the list; on ultrasonic area sensors the x and y coordinates must first fall
     * inside the sensor rectangle.
     */
    public static void sendDragEvent(MessengerService service, int param1, Bundle param2) {
        synchronized (service.clients) {
            boolean failed = false;
            Context context = service.getApplicationContext();
            String sensor = DeviceUtils.sensorInfo;
            // Ultrasonic area sensors only accept drags inside the sensor bounds.
            if (FingerprintHelper.isUltrasonicAreaSensor(context) && param2 != null) {
                int px = param2.getInt("x");
                int py = param2.getInt("y");
                Rect bounds = service.sensorProperties != null ?
                        FingerprintHelper.propertiesToRect(service.sensorProperties, new Rect())
                        : null;
                // Bounds are inclusive on every edge. Example: for rect (100,200,300,400), x=300
                // is accepted and x=301 is rejected; a null sensorProperties makes bounds null,
                // which rejects every drag.
                if (bounds == null || px < bounds.left || px > bounds.right
                        || py < bounds.top || py > bounds.bottom) {
                    logError("invalid drag coordinate !!, x = %d, y = %d", px, py);
                    failed = true;
                }
            }
            if (failed) {
                return;
            }
            for (int i = service.clients.size() - 1; i >= 0; i--) {
                MessengerClient client = service.clients.get(i);
                if (!TextUtils.equals(client.clientId, "com.vivo.fingerprintui")) {
                    continue;
                }
                Messenger messenger = client.messenger;
                try {
                    messenger.send(Message.obtain(null, 2003, param1, 0, param2));
                } catch (RemoteException e) {
                    logError("notify failed, remove client!");
                    service.clients.remove(i);
                }
                return;
            }
        }
    }
    public static void notifyFingerprintUiReady(MessengerService service, int param) {
        synchronized (service.clients) {
            for (int i = service.clients.size() - 1; i >= 0; i--) {
                MessengerClient client = service.clients.get(i);
                if (!TextUtils.equals(client.clientId, "com.vivo.fingerprintui")) {
                    continue;
                }
                Messenger messenger = client.messenger;
                try {
                    messenger.send(Message.obtain(null, 2004, param, 0));
                } catch (RemoteException e) {
                    logError("notify failed, remove client!");
                    service.clients.remove(i);
                }
                return;
            }
            service.pendingMessages.add(Message.obtain(null, 2004, param, 0));
        }
    }
    /**
     * A bundle that carries the key replaces the cached text, possibly with null; otherwise the
     * previously cached text is resent.
     */
    public static void sendQuickLayoutInfo(MessengerService service, Bundle data) {
        if (data != null && data.containsKey("quick_layout_info")) {
            service.quickLayoutInfo = data.getString("quick_layout_info");
        }
        Message m = Message.obtain(null, 2005);
        Bundle bundle = new Bundle();
        bundle.putString("quick_layout_info", service.quickLayoutInfo);
        m.setData(bundle);
        synchronized (service.clients) {
            // Sends to every client whose id is the System UI package, not just the first;
            // failures are only logged.
            for (int i = service.clients.size() - 1; i >= 0; i--) {
                MessengerClient client = service.clients.get(i);
                try {
                    if (TextUtils.equals(client.clientId, "com.android.systemui")) {
                        logDebug("return quickstart info to %s when loaded", client.clientId);
                        client.messenger.send(m);
                    }
                } catch (RemoteException e) {
                    logError("notify bitmap failed!");
                }
            }
        }
    }
    /**
     * Both keys must be present or nothing is cached or sent; once cached, the values are
     * broadcast to active clients and also included in later sensor info replies.
     */
    public static void handleDisplayState(MessengerService service, Bundle data) {
        if (data == null || !data.containsKey("display_state")
                || !data.containsKey("display_brightness_state")) {
            return;
        }
        int state = data.getInt("display_state", 0);
        float brightness = data.getFloat("display_brightness_state", 0.0F);
        service.displayState = state;
        service.displayBrightness = brightness;
        service.notifyDisplayStateChanged(state, brightness);
    }
    public static void replySensorInfo(MessengerService service, Messenger messenger,
            String clientId, Bundle data) {
        // Registers the UI client with all flags false; registerClient still keeps bitmap and
        // quick layout interest from an earlier entry for the same binder or id.
        if (TextUtils.equals(clientId, "com.vivo.fingerprintui")) {
            service.registerClient(messenger, clientId, false, false, false);
        }
        // Registration has already happened at this point, so a client that reports its sensor
        // info as loaded is still added but gets no reply.
        if (data != null && data.getBoolean("is_sensor_info_loaded")) {
            logDebug("sensor info has loaded, return");
            return;
        }
        Context context = service.getApplicationContext();
        // Reply code 1000 carries 1 and 1 as its arguments, matching the version 1.1 placed in the
        // bundle.
        Message m = Message.obtain(null, 1000, 1, 1);
        Bundle bundle = new Bundle();
        bundle.putInt("version_major", 1);
        bundle.putInt("version_minor", 1);
        bundle.putBoolean("has_under_display_fingerprint",
                DeviceUtils.isUnderDisplaySensor(context));
        bundle.putInt("icon_state", service.iconState);
        // Sensor properties are re-read on each request rather than taken from onCreate's copy.
        service.sensorProperties = FingerprintHelper.getFingerprintSensorTypeInternal(
                service.getApplicationContext());
        Rect bounds = FingerprintHelper.propertiesToRect(service.sensorProperties, null);
        logDebug("sensor location : %s", bounds);
        // An empty module name means the sensor properties are not ready; the method returns
        // without replying, so the client gets nothing and has to ask again.
        if (TextUtils.isEmpty(FingerprintHelper.getModuleName(service.sensorProperties))) {
            logDebug("module name is empty, sensor props hasn't init yet.");
            return;
        }
        bundle.putParcelable("icon_position", bounds);
        // Only optical sensors get shooter bitmaps, each scaled to the icon bounds; a missing
        // bitmap just leaves its key out of the bundle.
        if (DeviceUtils.isOpticalSensor(context)) {
            Bitmap shooterBitmap = service.getIlluminatorBitmap(bounds);
            if (shooterBitmap != null) {
                bundle.putParcelable("shooter_bitmap", shooterBitmap);
            }
            Bitmap antiFakeShooterBitmap = service.getAntiFakeBitmap(bounds);
            if (antiFakeShooterBitmap != null) {
                bundle.putParcelable("anti_fake_shooter_bitmap",
                        antiFakeShooterBitmap);
            }
        }
        bundle.putInt("display_state", service.displayState);
        bundle.putFloat("display_brightness_state", service.displayBrightness);
        bundle.putInt("anti_fake",
                FingerprintHelper.getAntifake(service.sensorProperties));
        m.setData(bundle);
        try {
            // The reply goes to the messenger passed in, whether or not it was registered above; a
            // failure is only logged.
            messenger.send(m);
        } catch (RemoteException e) {
            AppLog.errorWithTrace("MessengerService", "replay failed, remove client!", e);
        }
    }
    /**
     * Replaces any existing entry that matches the same binder or the same non-empty id. The
     * earlier entry's isRegistered and isPersistent flags are ORed into the new entry, so
     * re-registering never drops bitmap or quick layout interest.
     */
    public final void registerClient(Messenger messenger, String clientId,
            boolean interested, boolean registered, boolean quickLayout) {
        if (messenger == null) {
            return;
        }
        // Carry over bitmap and quick layout interest from an earlier registration.
        boolean removeSensorInfo = false;
        boolean removeQuickInfo = false;
        synchronized (clients) {
            // A matching entry without the flag does not stop the scan, since a later entry may
            // still match by the other key, binder or id.
            for (int i = 0; i < clients.size(); i++) {
                MessengerClient client = clients.get(i);
                if (client.messenger.getBinder() == messenger.getBinder()
                        || (!TextUtils.isEmpty(clientId) && TextUtils.equals(client.clientId, clientId))) {
                    logDebug("client " + client.clientId + " request iconBitmap");
                    if (client.isRegistered) {
                        removeSensorInfo = true;
                        break;
                    }
                }
            }
        }
        synchronized (clients) {
            for (int i = 0; i < clients.size(); i++) {
                MessengerClient client = clients.get(i);
                if (client.messenger.getBinder() == messenger.getBinder()
                        || (!TextUtils.isEmpty(clientId) && TextUtils.equals(client.clientId, clientId))) {
                    logDebug("client " + client.clientId + " request quick layout");
                    if (client.isPersistent) {
                        removeQuickInfo = true;
                        break;
                    }
                }
            }
        }
        // clearIcon is false here, so swapping an entry never clears the cached icon bitmap or
        // sends a screen notification.
        removeClient(messenger, clientId, false);
        synchronized (clients) {
            MessengerClient client = new MessengerClient(this, messenger, clientId,
                    interested, registered || removeSensorInfo, quickLayout || removeQuickInfo);
            IBinder binder = messenger.getBinder();
            try {
                // The entry is added only if linking to death succeeds; a binder whose process has
                // already died throws, and that client is silently left out.
                binder.linkToDeath(client, 0);
                logDebug("add client " + messenger + ", for " + clientId);
                clients.add(client);
            } catch (RemoteException ignored) {
            }
        }
    }
    /**
     * Returns null unless the sensor is optical and the framework supplies an anti-fake bitmap;
     * bounds must be non-null because its size is read. Example: a 200x200 source with 180x180
     * bounds is scaled to 180x180, while an exact size match is returned as is.
     */
    public final Bitmap getAntiFakeBitmap(Rect bounds) {
        Bitmap bitmap = null;
        if (DeviceUtils.isOpticalSensor(getApplicationContext())) {
            FingerprintSensorPropertiesInternal props = sensorProperties;
            Bitmap srcBmp = FingerprintHelper.getAntifakeBitmap(props);
            if (srcBmp != null) {
                if (srcBmp.getWidth() == bounds.width()
                        && srcBmp.getHeight() == bounds.height()) {
                    bitmap = srcBmp;
                } else {
                    bitmap = BitmapUtils.scaleBitmap(srcBmp, bounds.width(), bounds.height());
                }
            } else if (FingerprintHelper.getAntifake(props) > 0) {
                AppLog.warn("MessengerService", "no antifake shooter bitmap from framework, missed config???");
            }
        }
        return bitmap;
    }
    /**
     * Unlike getAntiFakeBitmap there is no optical check here, so callers do that check first; the
     * same size match or scale rule applies, and null is returned with a warning when the
     * framework has no bitmap.
     */
    public final Bitmap getIlluminatorBitmap(Rect bounds) {
        Bitmap bitmap = null;
        FingerprintSensorPropertiesInternal props = sensorProperties;
        Bitmap srcBmp = FingerprintHelper.getIlluminatorBitmap(props);
        if (srcBmp != null) {
            if (srcBmp.getWidth() == bounds.width()
                    && srcBmp.getHeight() == bounds.height()) {
                bitmap = srcBmp;
            } else {
                bitmap = BitmapUtils.scaleBitmap(srcBmp, bounds.width(), bounds.height());
            }
        } else {
            AppLog.warn("MessengerService", "no shooter bitmap from framework, missed config???");
        }
        return bitmap;
    }
    /**
     * Counts clients whose isRegistered flag is set, under the list lock; an empty list gives 0.
     */
    public final int countBitmapRequests() {
        int count = 0;
        synchronized (clients) {
            for (int i = 0; i < clients.size(); i++) {
                MessengerClient client = clients.get(i);
                if (client.isRegistered) {
                    count++;
                }
            }
        }
        return count;
    }
    /**
     * Sends code 10005 with the display values to every active client; since the loop walks from
     * the end, removing a client whose send failed does not skip the others.
     */
    public final void notifyDisplayStateChanged(int displayState, float displayBrightness) {
        synchronized (clients) {
            for (int i = clients.size() - 1; i >= 0; i--) {
                MessengerClient client = clients.get(i);
                if (!client.isActive) {
                    continue;
                }
                Messenger messenger = client.messenger;
                Message m = Message.obtain(null, 10005);
                Bundle bundle = new Bundle();
                bundle.putInt("display_state", displayState);
                bundle.putFloat("display_brightness_state", displayBrightness);
                m.setData(bundle);
                try {
                    messenger.send(m);
                } catch (RemoteException e) {
                    logError("notify failed, remove client!");
                    clients.remove(i);
                }
            }
        }
    }
    /**
     * Re-reads the sensor properties and, only when they are non-null, pushes new geometry to
     * every client: UI clients get code 1003 with the icon rect and any optical bitmaps, and all
     * other clients get code 10000 with the query JSON.
     */
    public final void refreshSensorProperties() {
        sensorProperties = FingerprintHelper.getFingerprintSensorTypeInternal(
                getApplicationContext());
        if(sensorProperties != null) {
            logDebug("change sensor rect to {%s}", sensorProperties.toString());
            synchronized (clients) {
                for (int i = clients.size() - 1; i >= 0; i--) {
                    MessengerClient client = clients.get(i);
                    Bundle bundle = new Bundle();
                    Messenger messenger = client.messenger;
                    Message m;
                    if (TextUtils.equals(client.clientId, "com.vivo.fingerprintui")) {
                        m = Message.obtain(null, 1003, 1, 1);
                        Rect bounds = sensorProperties != null
                                ? FingerprintHelper.propertiesToRect(sensorProperties, new Rect())
                                : null;
                        bundle.putParcelable("icon_position", bounds);
                        if(DeviceUtils.isOpticalSensor(getApplicationContext())) {
                            Bitmap shooterBitmap = getIlluminatorBitmap(bounds);
                            if(shooterBitmap != null) {
                                bundle.putParcelable("shooter_bitmap", shooterBitmap);
                            }
                            Bitmap antiFakeShooterBitmap = getAntiFakeBitmap(bounds);
                            if (antiFakeShooterBitmap != null) {
                                bundle.putParcelable(
                                        "anti_fake_shooter_bitmap",
                                        antiFakeShooterBitmap);
                            }
                        }
                        m.setData(bundle);
                    } else {
                        m = Message.obtain(null, 10000, 1, 1);
                        String json = buildQueryJson();
                        // A null or empty JSON string still sends code 10000, just without a data
                        // bundle.
                        if(!TextUtils.isEmpty(json)) {
                            bundle.putString("query_json", json);
                            m.setData(bundle);
                        }
                    }
                    try {
                        messenger.send(m);
                    } catch (RemoteException e) {
                        logError("notify failed, remove client!");
                        clients.remove(i);
                    }
                }
            }
        }
    }
    /**
     * Returns the two-space indented JSON from writeQueryJson, or null on an IOException,
     * including one rethrown unchecked by writeQueryJson.
     */
    public final String buildQueryJson() {
        StringWriter writerString = new StringWriter();
        try (JsonWriter writer = new JsonWriter(writerString)) {
            writer.setIndent("  ");
            writeQueryJson(writer);
        } catch (IOException e) {
            return null;
        }
        return writerString.toString();
    }
    @SneakyThrows
    public final void writeQueryJson(JsonWriter writer) {
        writer.beginObject();
        writer.name("version_major").value(1L);
        writer.name("version_minor").value(1L);
        writer.name("has_under_display_fingerprint")
                .value(DeviceUtils.isUnderDisplaySensor(getApplicationContext()));
        writer.name("icon_state").value(iconState);
        Rect bounds = sensorProperties != null ?
                FingerprintHelper.propertiesToRect(sensorProperties, new Rect())
                : null;
        // The icon_position key is left out when there are no sensor properties. Example output:
        // {"version_major":1,"version_minor":1,"has_under_display_fingerprint":true,"icon_state":-1,"icon_position":[left,top,right,bottom]}.
        if(bounds != null) {
            writer.name("icon_position");
            writer.beginArray();
            writer.value(bounds.left);
            writer.value(bounds.top);
            writer.value(bounds.right);
            writer.value(bounds.bottom);
            writer.endArray();
        }
        writer.endObject();
    }
    /**
     * Removes at most one entry, the first that matches by binder identity or by a non-empty equal
     * id, then unlinks its death notification and blanks its fields.
     */
    public final void removeClient(Messenger messenger, String clientId, boolean clearIcon) {
        synchronized (clients) {
            for (int i = 0; i < clients.size(); i++) {
                MessengerClient client = clients.get(i);
                // An empty or null clientId matches only by binder, so anonymous clients cannot
                // remove one another.
                if (client.messenger.getBinder() != messenger.getBinder()
                        && (TextUtils.isEmpty(clientId) || !TextUtils.equals(client.clientId, clientId))) {
                    continue;
                }
                logDebug("client " + client.clientId + " removed");
                clients.remove(i);
                IBinder binder = client.messenger.getBinder();
                if (binder != null) {
                    binder.unlinkToDeath(client, 0);
                }
                client.messenger = null;
                client.clientId = null;
                client.isActive = false;
                client.isRegistered = false;
                break;
            }
        }
        // When clearIcon is set and no registered client remains, the cached bitmap and pending
        // flag are cleared and the UI client is sent the screen notification with 0.
        if (clearIcon) {
            if (countBitmapRequests() == 0) {
                pendingBitmapRequest = false;
                iconBitmap = null;
                notifyFingerprintUiScreen(0);
            }
        }
    }
}
