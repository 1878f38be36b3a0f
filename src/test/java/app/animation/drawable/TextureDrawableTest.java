/*
 * Draws a 100x50 bitmap texture through a TextureDrawable with 200x200 bounds, then checks the
 * size, position and alpha that the RenderCanvas recorded.
 */
package app.animation.drawable;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import app.density.SystemUtils;
import app.render.AnimationFrame;
import app.render.RenderCanvas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** How the icon texture is placed in its layer. */
@RunWith(RobolectricTestRunner.class)
public class TextureDrawableTest {

    @Test
    public void unsizedTextureKeepsItsShapeCentredInTheLayer() {
        AnimationFrame frame = SystemUtils.createBitmapTexture("icon",
                Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888), false);
        TextureDrawable drawable = new TextureDrawable(2, "icon");
        drawable.texture = frame;
        drawable.gravity = 32;
        drawable.scale = 0.5f;
        drawable.setBounds(0, 0, 200, 200);
        RenderCanvas canvas = new RenderCanvas();

        drawable.draw(canvas);

        // The texture keeps its 100x50 size and is centred: x = (200 - 100) / 2 = 50 and y = (200
        // - 50) / 2 = 75.
        assertEquals(100, canvas.lastWidth);
        assertEquals(50, canvas.lastHeight);
        assertEquals(50, canvas.lastX);
        assertEquals(75, canvas.lastY);
        assertEquals(0.5f, canvas.alpha, 1e-6f);
    }
}
