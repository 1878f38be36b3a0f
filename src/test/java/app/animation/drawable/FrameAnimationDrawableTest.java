/*
 * Sets up a new Dependency with DisplayHelper and ResourcesManager providers and writes a theme
 * zip holding two PNG frames. It describes the zip as an Animation and plays it once through a
 * FrameAnimationDrawable backed by a TextureFrameCache. The cache is filled on another thread, so
 * the test polls until both textures are present before it draws. The Robolectric clock is then
 * moved forward in steps, and each draw is checked for the texture it handed to the canvas and for
 * whether the animation carries on.
 */
package app.animation.drawable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;

import app.keyguard.bridge.Provider;
import app.render.AnimationFrame;
import app.render.RenderCanvas;
import app.resources.Animation;
import app.resources.Drawable2;
import app.resources.ResourcesManager;
import app.view.DialogContentView;

import com.vivo.fingerprintui.Dependency;
import com.vivo.fingerprintui.util.DisplayHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

/** Frame animations loaded from a theme package and stepped by each frame's own delay. */
@RunWith(RobolectricTestRunner.class)
public class FrameAnimationDrawableTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void oneShotShowsEachFrameForItsDelayThenReportsItsEnd() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Replaces the static instance, so only the two providers put here are registered during
        // this test.
        Dependency.instance = new Dependency();
        DisplayHelper display = new DisplayHelper(context);
        ResourcesManager resources = new ResourcesManager(null, false);
        Dependency.instance.providers.put(DisplayHelper.class, (Provider) () -> display);
        Dependency.instance.providers.put(ResourcesManager.class, (Provider) () -> resources);

        // Two 40 ms frames of different sizes in a theme package.
        File zip = folder.newFile("theme.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("press/0.png"));
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            out.putNextEntry(new ZipEntry("press/1.png"));
            Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Animation animation = new Animation("press", 2, 0);
        for (int i = 0; i < 2; i++) {
            Drawable2 frame = new Drawable2("press/" + i + ".png", 40);
            // Each frame names its entry inside the zip, and its path points at the zip file that
            // holds it.
            frame.path = zip.getPath();
            animation.frames.add(frame);
        }

        FrameAnimationDrawable drawable = new FrameAnimationDrawable(2, "press");
        TextureFrameCache cache = new TextureFrameCache(animation, new DialogContentView(context));
        drawable.setAdapter(cache);
        List<Integer> ends = new ArrayList<>();
        // Records the index that comes with each end report; the run below expects a single -1.
        drawable.listener = (d, index) -> ends.add(index);
        drawable.setOneShot(true);
        drawable.start();
        // Both frames must be loaded before the first draw, or the draws would depend on how fast
        // the loader runs.
        AnimationFrame first = waitForFrame(cache, "press/0.png");
        AnimationFrame second = waitForFrame(cache, "press/1.png");
        RenderCanvas canvas = new RenderCanvas();

        assertTrue(drawable.draw(canvas));
        assertSame(first, canvas.lastTexture);
        ShadowSystemClock.advanceBy(Duration.ofMillis(10));
        // 10 ms is still inside the first frame's 40 ms, so the first texture is drawn again.
        assertTrue(drawable.draw(canvas));
        assertSame(first, canvas.lastTexture);
        ShadowSystemClock.advanceBy(Duration.ofMillis(30));
        // After 40 ms in total the first frame's delay has passed, and the second frame is drawn.
        assertTrue(drawable.draw(canvas));
        assertSame(second, canvas.lastTexture);
        ShadowSystemClock.advanceBy(Duration.ofMillis(40));

        // After 80 ms the second frame's 40 ms has also run out; the one-shot ends, draw returns
        // false and the drawable stops running.
        assertFalse(drawable.draw(canvas));
        assertFalse(drawable.running);
        assertEquals(List.of(-1), ends);
    }

    /** The loader reads the package on its own thread and hands each frame to the cache. */
    private static AnimationFrame waitForFrame(TextureFrameCache cache, String key) throws InterruptedException {
        // Up to 500 tries with 10 ms sleeps, about 5 s, before the test fails.
        for (int i = 0; i < 500; i++) {
            // Entries are read under the cache's lock, since the loader thread writes them.
            synchronized (cache.lock) {
                FrameState entry = cache.findEntry(key);
                if (entry != null && entry.frame != null) {
                    // This texture is the object that canvas.lastTexture is later compared with by
                    // identity.
                    return entry.frame.texture;
                }
            }
            Thread.sleep(10);
        }
        throw new AssertionError("frame " + key + " not loaded");
    }
}
