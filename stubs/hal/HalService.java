package hal;

import android.os.IHwBinder;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

/**
 * Host stand-in for the vendor fingerprint HAL's HIDL interface (private commands to the sensor
 * driver). The host has no hwbinder, so getService hands out one in-process HAL that records the
 * commands it is sent and the death recipients linked to it.
 */
public interface HalService {
    /** The HIDL name under which the HAL registers with hwservicemanager. */
    String kInterfaceName = "vendor.vivo.hardware.biometrics.fingerprint@1.0::IFingerprintHal";

    static HalService getService() throws RemoteException {
        return Recorder.instance;
    }

    boolean linkToDeath(IHwBinder.DeathRecipient recipient, long cookie) throws RemoteException;

    boolean unlinkToDeath(IHwBinder.DeathRecipient recipient) throws RemoteException;

    int sendCommand(int command, long arg1, long arg2, String data) throws RemoteException;

    /** The in-process HAL: keeps every command, answers 0 (done). */
    final class Recorder implements HalService {
        static final Recorder instance = new Recorder();

        public final List<String> commands = new ArrayList<>();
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
        public synchronized int sendCommand(int command, long arg1, long arg2, String data) {
            commands.add(command + " " + arg1 + " " + arg2 + " " + data);
            return 0;
        }
    }
}
