package app.fingerprint.report;

/**
 * One entry of the alpha config file that matched this device: its projects, the panel id it was
 * chosen for (0 when it serves every panel) and its curve.
 */
public final class AlphaConfigEntry {
    public final String[] projects;
    public final long lcmId;
    public final float[] curve;

    public AlphaConfigEntry(String[] projects, long lcmId, float[] curve) {
        this.projects = projects;
        this.lcmId = lcmId;
        this.curve = curve;
    }
}
