/*
 * Paint subclass whose mode field decides whether setAlpha clamps its argument and whether
 * setTextLocales calls are ignored.
 */
package ui.paint;

import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.LocaleList;

import com.airbnb.lottie.utils.MiscUtils;

public final class CompatPaint extends Paint {
    // 0 remaps alpha values and ignores text locales; any other value behaves like a plain Paint
    public final int mode;

    /**
     * Keeps Paint's default flags and uses mode 0.
     */
    public CompatPaint() {
        this.mode = 0;
    }

    /**
     * Uses mode 0 and installs a PorterDuffXfermode built from the given blend mode.
     */
    public CompatPaint(PorterDuff.Mode xfermode) {
        super(1);
        this.mode = 0;
        setXfermode(new PorterDuffXfermode(xfermode));
    }

    public CompatPaint(int flags, int mode) {
        super(flags);
        this.mode = mode;
    }

    private final void applyLocales(LocaleList localeList) {
    }

    @Override // android.graphics.Paint
    public void setAlpha(int alpha) {
        switch (this.mode) {
            case 0:
                // Clamps into 0..255: 300 becomes 255 and -5 becomes 0.
                super.setAlpha(MiscUtils.clamp(alpha, 0, 255));
                return;
            default:
                super.setAlpha(alpha);
                return;
        }
    }

    @Override // android.graphics.Paint
    public void setTextLocales(LocaleList locales) {
        switch (this.mode) {
            case 0:
                // In mode 0 the call is dropped entirely, so the paint keeps whatever locales it
                // already had.
                return;
            default:
                super.setTextLocales(locales);
                return;
        }
    }
}
