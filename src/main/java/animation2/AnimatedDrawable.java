/*
 * Abstract drawable that can also be started and stopped as an Animatable, with a shared zero
 * constant.
 */
package animation2;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

public abstract class AnimatedDrawable extends Drawable implements Animatable {

    public static final int DEFAULT_VALUE = 0;
}
