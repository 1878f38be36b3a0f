package anim;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * A view and the two drawable layers whose alpha an animation sets together (ButtonUpdateListener).
 */
public final class AlphaTarget {
    public View host;
    public Drawable primaryLayer;
    public Drawable secondaryLayer;
}
