/*
 * Routes Handler messages to DialogController: type 0 goes to the watchdog path, and any other
 * type goes to the general handler.
 */
package app.fingerprint.dialog;

import android.os.Handler;
import android.os.Message;

public final class MessageHandler implements Handler.Callback {
    public final int type;
    public final DialogController target;

    public MessageHandler(DialogController controller, int type) {
        this.type = type;
        this.target = controller;
    }

    @Override
    public final boolean
    handleMessage(Message message) {
        // Always false, so the Handler also runs its own handleMessage after this callback.
        boolean result = 0 != 0;
        DialogController handler = this.target;

        switch (this.type) {
            case 0: {
                handler.handleWatchdogMessage(message);
                return result;
            }

            default: {
                handler.handleMessage(message);
                return result;
            }
        }
    }
}
