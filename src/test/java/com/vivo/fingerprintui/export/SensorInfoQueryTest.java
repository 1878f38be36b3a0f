/*
 * Starts an optical phone and takes the sensor rect that the UI obtained through query 1000 while
 * connecting. It then sends the same query as a client through the messenger binder and expects
 * one reply. That reply carries version 1.1, the under-display flag and an equal rect.
 */
package com.vivo.fingerprintui.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.vivo.fingerprintui.StartCommand;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/**
 * Query 1000: the fingerprint UI asks MessengerService for the sensor's info when it connects, and a client
 * such as SystemUI gets the same reply.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(qualifiers = StartCommand.PHONE_SCREEN, instrumentedPackages = "jobs.query")
public class SensorInfoQueryTest {

    @Test
    public void theUiAndAClientLearnTheSensorPositionFromTheQuery() throws Exception {
        StartCommand started = StartCommand.start("optical", "phone");
        // The UI side has already queried during start, so this rect is its answer.
        Rect sensor = started.uiService.uiController.presenter.messenger.getScreenRect();
        // A non-empty rect keeps the final equality from passing on two empty rects.
        assertFalse(sensor.isEmpty());

        List<Message> replies = new ArrayList<>();
        Message query = Message.obtain(null, 1000);
        // The token names the asking client in the query's data bundle.
        query.getData().putString("token", "com.android.systemui");
        // Message.obtain(msg) copies each reply, since the delivered message is recycled after the
        // handler returns.
        query.replyTo = new Messenger(new Handler(Looper.getMainLooper(), msg -> replies.add(Message.obtain(msg))));
        new Messenger(started.messengerBinder).send(query);
        // One idle delivers the query and the reply it triggers.
        shadowOf(Looper.getMainLooper()).idle();

        // A single query must get exactly one reply.
        assertEquals(1, replies.size());
        Bundle info = replies.get(0).getData();
        assertEquals(1000, replies.get(0).what);
        assertEquals(1, info.getInt("version_major"));
        assertEquals(1, info.getInt("version_minor"));
        assertTrue(info.getBoolean("has_under_display_fingerprint"));
        // The client gets the same position the fingerprint UI holds.
        assertEquals(sensor, info.getParcelable("icon_position", Rect.class));
    }
}
