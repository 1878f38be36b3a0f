package vendor.vivo.hardware.antenna;

/**
 * Host stand-in for the vendor antenna HAL that the side fingerprint sensor shares its antenna
 * with. It records the last fingerprint status it was told and answers with no direction (-1),
 * as a HAL that has nothing to switch does.
 */
public class IAntennaHal {
    private static final IAntennaHal sService = new IAntennaHal();
    public volatile int lastStatus = -1;

    public static IAntennaHal getService() {
        return sService;
    }

    public int setFingerPrintStatus(int status) {
        lastStatus = status;
        return -1;
    }
}
