/*
 * Tests ButtonView alone and inside a LayerView. Layout sets the button's bounds. render draws the
 * content texture onto a RenderCanvas that records its last draw, and render also steps the press
 * tween by the system clock, which the test moves with ShadowSystemClock. setUp installs a new
 * static Dependency before each test.
 */
package ui.layer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.graphics.Bitmap;
import android.graphics.Rect;

import app.density.SystemUtils;
import app.keyguard.bridge.Provider;
import app.render.RenderCanvas;

import com.vivo.fingerprintui.Dependency;
import com.vivo.fingerprintui.util.DisplayHelper;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

/** Layout, drawing and the press tween of the buttons of a layer. */
@RunWith(RobolectricTestRunner.class)
public class ButtonViewTest {

    @Before
    public void setUp() {
        // The button's frame drawable reads the display's refresh rate.
        Dependency.instance = new Dependency();
        Dependency.instance.providers.put(DisplayHelper.class,
                (Provider) () -> new DisplayHelper(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void layerCentresEachButtonOnItsPointAtItsPresetSize() {
        LayerView layer = new LayerView();
        ButtonView button = new ButtonView();
        // Going by the expected bounds, posX and posY act as the size (201 x 100) and bitmapWidth
        // and bitmapHeight act as the centre point (540, 300). The left edge is 540 - 201/2 = 440
        // and the right is 440 + 201 = 641. The top is 300 - 50 = 250 and the bottom is 350.
        button.posX = 201;
        button.posY = 100;
        button.bitmapWidth = 540;
        button.bitmapHeight = 300;
        // Joined as the dialog adds its buttons to the layer.
        layer.children = new ArrayList<>();
        layer.children.add(button);
        button.parent = layer;

        // The layer starts at the origin, so the centre point maps to screen coordinates
        // unchanged.
        layer.layout(0, 0, 1080, 2400);

        assertEquals(new Rect(440, 250, 641, 350), button.bounds);
    }

    @Test
    public void contentIsScaledAndCentredInTheButton() {
        ButtonView button = new ButtonView();
        button.logTag = "Button";
        // The 100 x 80 content scaled by 1.5 becomes 150 x 120. Centred in the 200 x 200 bounds,
        // its corner is at (200-150)/2 = 25 and (200-120)/2 = 40.
        button.layout(0, 0, 200, 200);
        button.setVisibleAfterAnimation2(true);
        button.contentScale = 1.5f;
        button.setContentTexture(SystemUtils.createBitmapTexture("content",
                Bitmap.createBitmap(100, 80, Bitmap.Config.ARGB_8888), false));
        RenderCanvas canvas = new RenderCanvas();

        button.render(canvas);

        assertEquals(25, canvas.lastX);
        assertEquals(40, canvas.lastY);
        assertEquals(150, canvas.lastWidth);
        assertEquals(120, canvas.lastHeight);
    }

    @Test
    public void pressTweenRunsItsQueuedSegmentThenEnds() {
        ButtonView button = new ButtonView();
        TweenState tween = button.pressAnim;
        // The queued segment below takes the scale from 0.97 back to 1.0 over 200 ms.
        button.setAlphaAndScaleRange(0.0f, 1.0f, 1.3f, 0.97f);
        tween.duration = 100;
        tween.hasNext = true;
        tween.nextFromAlpha = 1.0f;
        tween.nextToAlpha = 1.0f;
        tween.nextFromScale = 0.97f;
        tween.nextToScale = 1.0f;
        tween.nextDuration = 200;
        // A start time of -1 lets the first render start the first segment at the current clock.
        // The test later expects -2 once the whole tween has ended.
        tween.startTime = -1L;
        RenderCanvas canvas = new RenderCanvas();

        button.render(canvas);
        // Advancing exactly the 100 ms duration finishes the first segment. The next render then
        // swaps in the queued one: hasNext clears, fromScale becomes 0.97 and duration becomes
        // 200.
        ShadowSystemClock.advanceBy(Duration.ofMillis(100));
        button.render(canvas);

        assertFalse(tween.hasNext);
        assertEquals(0.97f, tween.fromScale, 0.0f);
        assertEquals(200, tween.duration);

        // A further 200 ms completes the queued segment, leaving the scale at its end value of
        // 1.0.
        ShadowSystemClock.advanceBy(Duration.ofMillis(200));
        button.render(canvas);

        assertEquals(-2L, tween.startTime);
        assertEquals(1.0f, tween.scale, 1e-6f);
    }
}
