/*
 * Robolectric tests that attach the real wallpaper engine through WallpaperHost, draw frames into
 * a 540 by 960 bitmap, and check both pixels and the engine's lists of particles, bubbles and
 * connections. Each test first sets MainActivity's static choices, then calls start, which
 * attaches the engine, gives it its surface size and draws one frame. Some tests also change a
 * static or touch the engine between frames and then check what the next frame does.
 */
package nornera.flower.nornera;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.view.MotionEvent;

import app.camera.Bubble;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NorneRaServiceTest {
    /**
     * Same 540 by 960 size that start passes to onSurfaceChanged, so tests read pixels at surface
     * coordinates.
     */
    Bitmap frame = Bitmap.createBitmap(540, 960, Bitmap.Config.ARGB_8888);

    /**
     * Tests treat pixel (0, 0) of a decoded garden image as its background colour and compare
     * frame pixels against it.
     */
    static Bitmap mipmap(int id) {
        return BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), id);
    }

    /** The choices MainActivity.onCreate makes, with the bubbles off. */
    @Before
    public void choose() {
        // Static fields keep their values from one test to the next, so each test starts from
        // these choices whatever the test before it changed.
        MainActivity.bitmap2 = mipmap(R.mipmap.garden5);
        MainActivity.sunbitmap = mipmap(R.mipmap.noimage);
        MainActivity.rainbow = mipmap(R.mipmap.noimage);
        MainActivity.twinkleIds = MainActivity.noimages;
        MainActivity.seletedpharticles = MainActivity.noimages;
        MainActivity.neonBubbleEnabled = false;
        MainActivity.particlespeed = 5;
    }

    /**
     * The surface size is given before the first draw, and that first frame lands in frame for the
     * pixel checks.
     */
    NorneRaService.GardenEngine start() throws Exception {
        NorneRaService.GardenEngine engine = WallpaperHost.attach(NorneRaService.class);
        engine.onSurfaceChanged(engine.getSurfaceHolder(), PixelFormat.RGBA_8888, 540, 960);
        engine.drawFrame(new Canvas(frame));
        return engine;
    }

    @Test
    public void drawsTheChoicesAndRedrawsWhileVisible() throws Exception {
        MainActivity.sunbitmap = mipmap(R.mipmap.sunlight);
        MainActivity.twinkleIds = MainActivity.starsgradient;
        NorneRaService.GardenEngine engine = start();

        // A pixel at (270, 160) that differs from the garden colour shows the chosen sun was drawn
        // over the background.
        int garden = mipmap(R.mipmap.garden5).getPixel(0, 0);
        assertNotEquals(garden, frame.getPixel(270, 160));
        int stars = 0;
        for (int y = 320; y < 960; y++)
            for (int x = 0; x < 540; x++)
                if (frame.getPixel(x, y) != garden) stars++;
        // Stars must cover some of the lower 640 rows but less than a tenth of them, 34560 of
        // 345600 pixels.
        assertTrue(stars > 0 && stars < 540 * 640 / 10);

        engine.onVisibilityChanged(true);
        // Running the posted messages lets a visible engine schedule its next draw.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(engine.handler.hasCallbacks(engine.drawRunnable));
        engine.onVisibilityChanged(false);
        assertFalse(engine.handler.hasCallbacks(engine.drawRunnable));
        // Destroying the surface must cancel the redraw even while the engine is still visible.
        engine.onVisibilityChanged(true);
        engine.onSurfaceDestroyed(engine.getSurfaceHolder());
        assertFalse(engine.handler.hasCallbacks(engine.drawRunnable));
    }

    @Test
    public void aColdStartDrawsMainActivitysDefaults() throws Exception {
        // With no choices made, the engine falls back to the garden42 image.
        MainActivity.bitmap2 = null;
        MainActivity.sunbitmap = null;
        MainActivity.rainbow = null;
        start();
        assertEquals(mipmap(R.mipmap.garden42).getPixel(0, 0), frame.getPixel(270, 160));
    }

    @Test
    public void aTouchDropsAFallingParticleOfTheChosenSet() throws Exception {
        MainActivity.seletedpharticles = MainActivity.leaves;
        MainActivity.neonBubbleEnabled = true;
        NorneRaService.GardenEngine engine = start();
        int bubbles = engine.circles.size();

        // With bubbles on, one touch adds one particle and one bubble.
        engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 400, 0));
        assertEquals(1, engine.flowers.size());
        assertEquals(bubbles + 1, engine.circles.size());
        engine.drawFrame(new Canvas(frame));
        assertNotEquals(mipmap(R.mipmap.garden5).getPixel(0, 0), frame.getPixel(100, 5));
        // The particle does not start at the touch's y of 400: after one frame it sits between 5
        // and 35.
        assertTrue(engine.flowers.get(0).y >= 5 && engine.flowers.get(0).y < 35);

        for (int i = 0; i < 40; i++)
            engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 400, 0));
        // 41 touches leave exactly maxFlowers + 1 particles, so the list stops growing at that
        // length.
        assertEquals(engine.maxFlowers + 1, engine.flowers.size());
    }

    @Test
    public void touchingParticlesArePairedAndUnpairedOnceApart() throws Exception {
        NorneRaService.GardenEngine engine = start();
        // On a 2400 pixel tall surface particles are 60 pixels wide: two dropped at one spot
        // still touch after a frame's fall of at most 34 pixels each.
        Canvas tall = new Canvas(Bitmap.createBitmap(540, 2400, Bitmap.Config.ARGB_8888));
        engine.drawFrame(tall);
        engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 200, 0, 0));
        engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 200, 0, 0));
        engine.drawFrame(tall);
        // The pair is stored by list index: the first particle is 0 and the second is 1.
        assertEquals(1, engine.connections.size());
        assertEquals(0, engine.connections.get(0).first);
        assertEquals(1, engine.connections.get(0).second);

        // Moving the second particle 300 pixels away ends the touch, and the next frame drops the
        // pair.
        engine.flowers.get(1).x = 500;
        engine.drawFrame(tall);
        assertEquals(0, engine.connections.size());
    }

    @Test
    public void bubblesAreSeededTappedRiseFadeAndGo() throws Exception {
        MainActivity.neonBubbleEnabled = true;
        NorneRaService.GardenEngine engine = WallpaperHost.attach(NorneRaService.class);
        engine.onSurfaceChanged(engine.getSurfaceHolder(), PixelFormat.RGBA_8888, 540, 960);
        // With bubbles on, setting the surface size alone seeds 20 bubbles.
        assertEquals(20, engine.circles.size());

        // An x pixel offset of -30 moves the tap's bubble to 300 - (-30) = 330.
        engine.onOffsetsChanged(0, 0, 0, 0, -30, 0);
        engine.onCommand("android.wallpaper.tap", 300, 600, 0, null, false);
        Bubble tapped = null;
        for (Bubble bubble : engine.circles)
            if (bubble.x == 330 && bubble.y == 600) tapped = bubble;
        assertNotNull(tapped);

        // Turning bubbles off keeps new ones from being added during the frames below, but the
        // tapped one is still drawn at (300, 600).
        MainActivity.neonBubbleEnabled = false;
        int alpha = tapped.alpha;
        engine.drawFrame(new Canvas(frame));
        assertNotEquals(mipmap(R.mipmap.garden5).getPixel(0, 0), frame.getPixel(300, 600));
        assertTrue(tapped.y < 600);
        assertEquals(alpha - 1, tapped.alpha);
        // Each frame lowers alpha by one; alpha frames in all bring it to zero, and the bubble is
        // removed.
        for (int i = 1; i < alpha; i++)
            engine.drawFrame(new Canvas(frame));
        assertFalse(engine.circles.contains(tapped));
    }
}
