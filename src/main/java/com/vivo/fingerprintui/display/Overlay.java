package com.vivo.fingerprintui.display;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Interface defining behavior of an overlay.
 */
public interface Overlay {
    
    /**
     * Sets the size of the overlay.
     * @param width The width in pixels
     * @param height The height in pixels
     */
    void setSize(int width, int height);

    /**
     * Clears the bitmap from the overlay.
     */
    void clearBitmap();

    /**
     * Checks if the overlay is currently shown.
     * @return true if shown, false otherwise
     */
    boolean isShown();

    /**
     * Shows the overlay in the provided context.
     * @param context Context to show the overlay in
     * @return true if shown successfully, false otherwise
     */
    boolean show2(Context context);

    /**
     * Dismisses the overlay, removing it from view.
     */
    void dismiss();

    /**
     * Requests a redraw of the overlay.
     * @return true if redraw was triggered, false otherwise
     */
    boolean requestRedraw();

    /**
     * Sets the position of the overlay.
     * @param x The x-coordinate in pixels
     * @param y The y-coordinate in pixels
     */
    void setPosition(int x, int y);

    /**
     * Sets a bitmap to be displayed in the overlay.
     * @param bitmap The bitmap to display
     */
    void setBitmap(Bitmap bitmap);

    /**
     * Loads a default bitmap for the overlay.
     */
    void loadDefaultBitmap();

    /**
     * Checks if the overlay size has changed.
     * @param width The new width in pixels
     * @param height The new height in pixels
     * @return true if the size has changed, false otherwise
     */
    boolean isSizeChanged(int width, int height);

    /**
     * Updates the alpha (transparency) of the overlay.
     * @return true if the alpha was updated, false otherwise
     */
    boolean updateAlpha();
}
