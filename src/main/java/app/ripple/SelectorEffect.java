package app.ripple;

import android.graphics.Canvas;
import android.graphics.Paint;

public abstract class SelectorEffect {

    public ListSelectorDrawable owner;
    // Finished effects are dropped on the next draw.
    public boolean finished;
    /**
     * Set when an enter animation begins; the fade-out delay is measured from it.
     */
    public long startTime;

    public abstract void drawEffect(int shape, Canvas canvas, Paint maskPaint);

    public abstract void end2();
}
