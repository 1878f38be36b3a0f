package app.fingerprint.report;

/**
 * The last authentication made by another app: which package, its identify tag, the provider and
 * the failure text.
 */
public final class ServiceMessage {
    public final int type;
    public String packageName;
    public String identify;
    public String provider = "";
    public String failInfo = "";

    public ServiceMessage(int type) {
        this.type = type;
    }
}
