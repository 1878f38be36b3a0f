package app.font;

import android.graphics.Typeface;

/**
 * Told on the main looper when a font resource has loaded.
 */
public interface TypefaceCallback {
    void onLoaded(Typeface typeface);
}
