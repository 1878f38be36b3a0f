/*
 * Posts Runnables as Messages tagged with a caller-chosen what code, so they can be told apart in
 * message names. runOrSend runs the action at once on this handler's looper thread and queues it
 * from any other thread. replaceDelayed removes earlier posts of the same Runnable before
 * scheduling it again.
 */
package app.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class ThreadHandler extends Handler {

    public ThreadHandler(Looper looper, Handler.Callback callback) {
        super(looper, callback);
    }

    public final void replaceDelayed(Runnable action, int what, long uptime) {
        // Removal matches by Runnable identity, so every pending post of this action is dropped
        // whatever its what code.
        removeCallbacks(action);
        sendDelayed(action, what, uptime);
    }

    public final void sendNow(Runnable action, int what) {
        final Message msg = Message.obtain(this, action);
        msg.what = what;
        msg.sendToTarget();
    }

    public final boolean sendDelayed(Runnable action, int what, long uptime) {
        final Message msg = Message.obtain(this, action);
        msg.what = what;
        // The delay is relative to now; false means the message could not be queued, as happens
        // once the looper is quitting.
        return sendMessageDelayed(msg, uptime);
    }

    public final void runOrSend(Runnable action, int what) {
        if (getLooper().isCurrentThread()) {
            action.run();
        } else {
            sendNow(action, what);
        }
    }

    @Override
    public final String getMessageName(Message message) {
        // Example: a callback of class Foo with what 26 yields "Foo:0x1a(26)".
        String messageName = "0x" + Integer.toHexString(message.what) + '(' + message.what + ')';
        Runnable callback = message.getCallback();
        if (callback != null) {
            messageName = callback.getClass().getName() + ':' + messageName;
        }
        return messageName;
    }
}
