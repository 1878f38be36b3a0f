package orientation;

import android.content.Context;

/**
 * Host stand-in for the bundled GL renderer's rotation source: the context whose display it follows and
 * the rotation the renderer turns its content by (0, as the stand-in renderer draws unrotated).
 */
public class RotationSource {
    public Context context;
    public int rotation;
}
