package touchhal;

import android.os.IHwBinder;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

/**
 * Host stand-in for the vendor touch HAL's HIDL interface. The host has no hwbinder, so getService
 * hands out one in-process HAL that keeps the callback it is given and the death recipients, and
 * passes touches the host reports (dispatchTouch) to that callback.
 */
public interface TouchHalService {
    static TouchHalService getService() throws RemoteException {
        return Recorder.instance;
    }

    boolean linkToDeath(IHwBinder.DeathRecipient recipient, long cookie) throws RemoteException;

    boolean unlinkToDeath(IHwBinder.DeathRecipient recipient) throws RemoteException;

    void setCallback(HalCallback callback) throws RemoteException;

    /** The in-process touch HAL. */
    final class Recorder implements TouchHalService {
        static final Recorder instance = new Recorder();

        public HalCallback callback;
        public final List<IHwBinder.DeathRecipient> recipients = new ArrayList<>();

        @Override
        public synchronized boolean linkToDeath(IHwBinder.DeathRecipient recipient, long cookie) {
            return recipients.add(recipient);
        }

        @Override
        public synchronized boolean unlinkToDeath(IHwBinder.DeathRecipient recipient) {
            return recipients.remove(recipient);
        }

        @Override
        public synchronized void setCallback(HalCallback callback) {
            this.callback = callback;
        }

        /** Host side: a touch on the sensor area, handed to the callback if one is set. */
        public void dispatchTouch(long requestId, TouchEvent event) throws RemoteException {
            HalCallback target;
            synchronized (this) {
                target = callback;
            }
            if (target != null) {
                target.onTouchEvent(requestId, event);
            }
        }
    }
}
