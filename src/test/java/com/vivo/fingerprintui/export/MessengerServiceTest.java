/*
 * Feeds messages to a created MessengerService through its serviceMessenger. It checks that a
 * registered client flagged with the fingerprint UI's package receives codes 2000 and 2002 in
 * order, with arg1 unchanged.
 */
package com.vivo.fingerprintui.export;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import app.messenger.MessengerClient;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessengerServiceTest {

    @Test
    public void occlusionCodesAreForwardedToTheFingerprintUiUnchanged() throws Exception {
        MessengerService service = Robolectric.buildService(MessengerService.class).create().get();
        List<int[]> received = new ArrayList<>();
        // Only what and arg1 are copied out, because the Message object is recycled once the
        // handler returns.
        Messenger fpui = new Messenger(new Handler(Looper.getMainLooper(), msg -> {
            received.add(new int[] {msg.what, msg.arg1});
            return true;
        }));
        // The client entry is added directly to the service's list instead of through a
        // registration message.
        service.clients.add(new MessengerClient(service, fpui, "com.vivo.fingerprintui", true, true, true));

        service.serviceMessenger.send(Message.obtain(null, 2000, 1, 0));
        service.serviceMessenger.send(Message.obtain(null, 2002, 2, 0));
        // The sends are only queued; idling the main looper runs them and the forwards they cause.
        shadowOf(Looper.getMainLooper()).idle();

        // Exactly two forwards in send order, each keeping its code and arg1.
        assertEquals(2, received.size());
        assertEquals(2000, received.get(0)[0]);
        assertEquals(1, received.get(0)[1]);
        assertEquals(2002, received.get(1)[0]);
        assertEquals(2, received.get(1)[1]);
    }
}
