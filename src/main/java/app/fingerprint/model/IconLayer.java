package app.fingerprint.model;

/** One drawable layer of a double-colour icon style: its drawable name, its colour and whether it is tinted. */
public final class IconLayer {
    public final Object resName;
    public final int colorIndex;
    public final boolean tinted;

    public IconLayer(String resName, int colorIndex, boolean tinted) {
        this.resName = resName;
        this.colorIndex = colorIndex;
        this.tinted = tinted;
    }
}
