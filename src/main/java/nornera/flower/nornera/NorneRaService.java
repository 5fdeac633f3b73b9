/*
 * Runs a live wallpaper that redraws about ten times a second. Each frame paints a scaled
 * background, sun and rainbow images, randomly placed twinkle sprites, translucent coloured
 * circles and falling petal images. Art and settings come from static fields of MainActivity,
 * which the service fills with defaults on creation if they are still null. scheduleDraw locks the
 * surface, calls drawFrame and reposts itself through a Handler while the wallpaper is visible,
 * and the visibility and surface callbacks start and stop that loop. Touches add a petal at the
 * top edge and a circle, and taps add a circle.
 */
package nornera.flower.nornera;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import app.camera.Bubble;
import app.camera.Flower;
import app.camera.IntPair;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Random;
import java.util.Set;

public class NorneRaService extends WallpaperService {

    public NorneRaService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Picked from the system's list in a process where MainActivity never ran, its bitmaps
        // are still null: draw MainActivity's defaults.
        if (MainActivity.bitmap2 == null) MainActivity.bitmap2 = BitmapFactory.decodeResource(getResources(), R.mipmap.garden42);
        if (MainActivity.sunbitmap == null) MainActivity.sunbitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.noimage);
        if (MainActivity.rainbow == null) MainActivity.rainbow = BitmapFactory.decodeResource(getResources(), R.mipmap.noimage);
    }

    @Override
    public Engine onCreateEngine() {
        // Each call builds a new GardenEngine, so every preview or home-screen instance keeps its
        // own circles, flowers and scroll state, while all of them share MainActivity's static
        // bitmaps.
        return new GardenEngine();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public class GardenEngine extends Engine {
        public Paint paint = new Paint();
        public Bitmap twinkle1, twinkle2, twinkle3, twinkle4, twinkle5, twinkle6;
        /**
         * Guarded by its own monitor: addBubble writes to it and drawFrame iterates it, each
         * inside synchronized (circles).
         */
        public Set<Bubble> circles = new HashSet<Bubble>();
        public int frameCount = 0;
        /**
         * Filled with six scaled images at the start of every drawFrame; addFlower reads a petal's
         * width from here, so it relies on a frame having been drawn first.
         */
        public Bitmap petalBitmaps[] = new Bitmap[6];
        public final Handler handler = new Handler();
        public Flower currentFlower;
        public ArrayList<Flower> flowers = new ArrayList<Flower>();
        /**
         * addFlower only trims the list once its size is already above this, so the list can grow
         * to 31 before the add.
         */
        public int maxFlowers = 30;
        /**
         * Pairs of flowers whose images currently overlap, stored as positions in flowers rather
         * than as references. Removing a flower shifts which flowers the stored positions name.
         */
        public ArrayList<IntPair> connections = new ArrayList<IntPair>();
        public final Runnable drawRunnable = new Runnable() {
            @Override
            public void run() {
                scheduleDraw();
            }
        };
        /**
         * Cleared by the visibility and surface-destroyed callbacks, and read at the end of
         * scheduleDraw to decide whether to post the next frame.
         */
        public boolean visible = true;
        public Bitmap sunBitmap, rainbowBitmap;

        /**
         * Raw pixel offsets from onOffsetsChanged; bubbles are stored in page coordinates and
         * shifted by these when drawn.
         */
        public int offsetX;
        public int offsetY;
        /**
         * Width over which addRandomBubble spreads circles: the surface width in preview, or
         * double it on the home screen so more pages have bubbles.
         */
        public int spawnWidth;
        public int surfaceWidth;
        public int surfaceHeight;
        public Bitmap skyBitmap;
        /**
         * Drift added to or taken from the twinkle positions, grown every frame. addFlower also
         * reuses it as a removal index.
         */
        public int scrollX = 0;
        public int scrollY = 0;

        public GardenEngine() {
            super();
            connections.clear();
        }

        // Draws one frame: background, drifting twinkles, bubbles and falling flowers
        public synchronized void drawFrame(Canvas c) {
            c.save();

            int imgSize = c.getHeight();
            int h = c.getHeight();
            int w = c.getWidth();
            // Sprites are a square of 1/40 of the canvas height, e.g. 50 px for a height of 2000,
            // and are decoded and scaled again on every frame.
            twinkle1 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), MainActivity.twinkleIds[0]), imgSize/40, imgSize/40, false);
            twinkle2 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), MainActivity.twinkleIds[1]), imgSize/40, imgSize/40, false);
            twinkle3 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), MainActivity.twinkleIds[2]), imgSize/40, imgSize/40, false);
            twinkle4 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), MainActivity.twinkleIds[3]), imgSize/40, imgSize/40, false);
            twinkle5 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), MainActivity.twinkleIds[4]), imgSize/40, imgSize/40, false);
            twinkle6 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), MainActivity.twinkleIds[5]), imgSize/40, imgSize/40, false);

            petalBitmaps[0] =  Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), MainActivity.seletedpharticles[0]), imgSize/40, imgSize/40, false);
            petalBitmaps[1] =  Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), MainActivity.seletedpharticles[1]), imgSize/40, imgSize/40, false);
            petalBitmaps[2] =  Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), MainActivity.seletedpharticles[2]), imgSize/40, imgSize/40, false);
            petalBitmaps[3] =  Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), MainActivity.seletedpharticles[3]), imgSize/40, imgSize/40, false);
            petalBitmaps[4] =  Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), MainActivity.seletedpharticles[4]), imgSize/40, imgSize/40, false);
            petalBitmaps[5] =  Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), MainActivity.seletedpharticles[5]), imgSize/40, imgSize/40, false);

            skyBitmap = Bitmap.createScaledBitmap(MainActivity.bitmap2, c.getWidth(), c.getHeight(), true);

            c.drawBitmap(skyBitmap, 0,0,null);

            // Sun and rainbow are each stretched to the full width and a third of the height and
            // pinned to the top edge.
            sunBitmap = Bitmap.createScaledBitmap(MainActivity.sunbitmap, c.getWidth(), c.getHeight()/3, true);
            rainbowBitmap = Bitmap.createScaledBitmap(MainActivity.rainbow, c.getWidth(), c.getHeight()/3, true);
            c.drawBitmap(sunBitmap, 0,0,null);
            // The rainbow is drawn after the sunlight and 50 pixels higher, so it covers it where
            // they overlap.
            c.drawBitmap(rainbowBitmap, 0,-50.0f,null);
            Random rand = new Random();

            // Eighteen twinkles per frame, each at a fresh random spot offset by plus or minus
            // scrollX and scrollY, so they jump about rather than move smoothly.
            c.drawBitmap(twinkle1, rand.nextInt(w) + scrollX, rand.nextInt(h) - scrollY, null);
            c.drawBitmap(twinkle2, rand.nextInt(w) - scrollX, rand.nextInt(h) + scrollY, null);
            c.drawBitmap(twinkle3, rand.nextInt(w) + scrollX, rand.nextInt(h) + scrollY, null);
            c.drawBitmap(twinkle4, rand.nextInt(w) - scrollX, rand.nextInt(h) + scrollY, null);
            c.drawBitmap(twinkle5, rand.nextInt(w) + scrollX, rand.nextInt(h) - scrollY, null);
            c.drawBitmap(twinkle6, rand.nextInt(w) - scrollX, rand.nextInt(h) + scrollY, null);

            c.drawBitmap(twinkle1, rand.nextInt(w) - scrollX, rand.nextInt(h) - scrollY, null);
            c.drawBitmap(twinkle2, rand.nextInt(w) + scrollX, rand.nextInt(h) - scrollY, null);
            c.drawBitmap(twinkle3, rand.nextInt(w) - scrollX, rand.nextInt(h) + scrollY, null);
            c.drawBitmap(twinkle4, rand.nextInt(w) - scrollX, rand.nextInt(h) - scrollY, null);
            c.drawBitmap(twinkle5, rand.nextInt(w) - scrollX, rand.nextInt(h) - scrollY, null);
            c.drawBitmap(twinkle6, rand.nextInt(w) + scrollX, rand.nextInt(h) - scrollY, null);

            c.drawBitmap(twinkle1, rand.nextInt(w) - scrollX, rand.nextInt(h) + scrollY, null);
            c.drawBitmap(twinkle2, rand.nextInt(w) + scrollX, rand.nextInt(h) - scrollY, null);
            c.drawBitmap(twinkle3, rand.nextInt(w) - scrollX, rand.nextInt(h) + scrollY, null);
            c.drawBitmap(twinkle4, rand.nextInt(w) - scrollX, rand.nextInt(h) - scrollY, null);
            c.drawBitmap(twinkle5, rand.nextInt(w) + scrollX, rand.nextInt(h) + scrollY, null);
            c.drawBitmap(twinkle6, rand.nextInt(w) - scrollX, rand.nextInt(h) - scrollY, null);

            // The drift grows by 10 to 19 pixels per axis each frame; on a 1080-wide canvas
            // scrollX passes the width after roughly 57 to 108 frames, then both reset.
            scrollX += rand.nextInt(10) + 10;
            scrollY += rand.nextInt(10) + 10;

            if (scrollX > w){
                scrollX = 0;
                scrollY = 0;
            }

            synchronized (circles) {
                // Draw the circles
                for (Bubble circle : circles) {
                    // A circle is skipped when invisible or outside the visible window, which in
                    // bubble coordinates runs from -offsetX to -offsetX + surfaceWidth. With
                    // offsetX -300 and width 1080 that is 300 to 1380, so a circle at x 100 with
                    // radius 30 (right edge 130) is skipped.
                    if (circle.alpha == 0 || circle.x - circle.radius > -offsetX + surfaceWidth || circle.x + circle.radius < -offsetX) continue;
                    paint.setAntiAlias(true);

                    paint.setColor(Color.argb(circle.alpha, Color.red(circle.color),
                            Color.green(circle.color), Color.blue(circle.color)));

                    paint.setStyle(Paint.Style.FILL_AND_STROKE);
                    c.drawCircle(circle.x  + offsetX, circle.y  + offsetY, circle.radius, paint);

                    // The outline lightens each channel as c*3/4+63, so 0 becomes 63 and 255
                    // becomes 254, giving a paler ring around the fill.
                    paint.setColor(Color.argb(circle.alpha,
                            Color.red(circle.color) * 3 / 4 + 63,
                            Color.green(circle.color) * 3 / 4 + 63,
                            Color.blue(circle.color) * 3 / 4 + 63));

                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(3f);
                    c.drawCircle(circle.x + offsetX, circle.y + offsetY, circle.radius, paint);
                }
            }

            if (flowers.size()>0) {
                for (Flower f: flowers) {
                    currentFlower = f;

                    // The bitmap is drawn with its centre at the flower position; halfWidth holds
                    // half the bitmap width.
                    c.drawBitmap(petalBitmaps[currentFlower.imageIndex], currentFlower.x - currentFlower.halfWidth, currentFlower.y - currentFlower.halfWidth, null);

                    currentFlower.x += currentFlower.speedX;
                    // Each frame a flower falls by particlespeed plus 0 to 29 pixels and drifts
                    // sideways by speedX.
                    currentFlower.y += (rand.nextInt(30) + MainActivity.particlespeed);

                    // The pair scan runs inside the per-flower loop, so it repeats once per flower
                    // each frame. It compares every pair i<j and only modifies connections, never
                    // flowers, so the outer iteration is not disturbed.
                    for (int i=0; i<flowers.size(); i++) {
                        for (int j=i+1; j<flowers.size(); j++) {
                            double dist = Math.sqrt( Math.pow(flowers.get(i).x-flowers.get(j).x,2) + Math.pow(flowers.get(i).y-flowers.get(j).y,2));
                            // Two flowers count as overlapping when their half-widths add up to at
                            // least the distance between centres, e.g. 25 + 25 = 50 ≥ 40 apart. A
                            // pair already present is not added twice.
                            if (flowers.get(i).halfWidth+flowers.get(j).halfWidth >= dist) {
                                boolean addIntPair = true;
                                for (int k=0; k<connections.size(); k++) {
                                    if (connections.get(k).first == i && connections.get(k).second == j) {
                                        addIntPair = false;
                                    }
                                }
                                if (addIntPair) {
                                    IntPair pair = new IntPair();
                                    pair.first = i;
                                    pair.second = j;
                                    connections.add(pair);
                                }
                            } else {
                                // If the pair no longer overlaps, the last matching entry is found
                                // and removed, so connections only holds pairs still touching.
                                int j_index = -1;
                                for (int k=0; k<connections.size(); k++) {
                                    if (connections.get(k).first == i && connections.get(k).second == j) {
                                        j_index = k;
                                    }
                                }

                                if (j_index!=-1) {
                                    try {
                                        connections.remove(j_index);
                                        connections.trimToSize();
                                    } catch (RuntimeException e) {
                                        // A failed removal is ignored so drawing goes on.
                                    }
                                }
                            }
                        }
                    }
                }

            }

            synchronized (circles) {

                // Update the animations
                Iterator<Bubble> c_itr = circles.iterator();
                while (c_itr.hasNext()) {
                    Bubble circle = c_itr.next();
                    circle.update();
                    if (circle.isDead()) {
                        c_itr.remove();
                    }
                }
                frameCount++;
                // A new circle every 2 frames, or every frame in preview.
                if (isPreview() || frameCount % 2 == 0)
                    if (MainActivity.neonBubbleEnabled)
                        addRandomBubble();
            }

            c.restore();
        }
        /**
         * Called both by the Handler loop and directly from addFlower. It removes any pending post
         * before reposting, so only one frame stays queued. The 100 ms delay caps the rate near
         * ten frames a second.
         */
        public void scheduleDraw() {
            SurfaceHolder holder = getSurfaceHolder();
            Canvas c = null;
            try {
                c = holder.lockCanvas();
                if (c != null) {
                    drawFrame(c);
                }
            } finally {
                // Unlocking in finally posts the canvas even if drawFrame throws, so the surface
                // is not left locked.
                if (c != null) holder.unlockCanvasAndPost(c);
            }

            handler.removeCallbacks(drawRunnable);
            if (visible) {
                handler.postDelayed(drawRunnable, 100);
            }
        }

        @Override
        public Bundle onCommand(String action, int x, int y, int z,
                                Bundle extras, boolean resultRequested) {
            if (WallpaperManager.COMMAND_TAP.equals(action)) {
                // The tap point is turned into bubble coordinates by subtracting the scroll
                // offset; drawFrame adds it back when drawing.
                addBubble(x-offsetX, y-offsetY);
            }
            return super.onCommand(action, x, y, z, extras, resultRequested);
        }

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
        }

        @Override
        public void onOffsetsChanged(float xOffset, float yOffset, float xStep, float yStep,
                                     int xPixels, int yPixels) {
            offsetX = xPixels;
            offsetY = yPixels;
            super.onOffsetsChanged(xOffset, yOffset, xStep, yStep, xPixels, yPixels);
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            surfaceHeight = height;
            // Setting spawnWidth before the initial batch makes those 20 circles use the new size.
            // Each surface change adds another 20 on top of any already present.
            if (isPreview()) {
                spawnWidth = width;
            } else {
                spawnWidth = 2 * width;
            }
            surfaceWidth = width;
            if (MainActivity.neonBubbleEnabled)
                for (int i = 0; i < 20; ++i) { // Start with 20 bubbles
                    addRandomBubble();
                }
            super.onSurfaceChanged(holder, format, width, height);
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            // Clearing visible as well as removing callbacks stops a frame already running in
            // scheduleDraw from posting another.
            visible = false;
            handler.removeCallbacks(drawRunnable);
        }

        @Override
        public void onTouchEvent(MotionEvent event) {
            int tempPositionX = (int) event.getX();
            // Every touch event, not only a press, drops a petal at the touch's x and the top
            // edge, y 0, and may also add a circle at the touch point.
            addFlower(tempPositionX, 0);
            if (MainActivity.neonBubbleEnabled)
                addBubble(tempPositionX - offsetX, (int)event.getY() - offsetY);
            super.onTouchEvent(event);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            if (visible) {
                this.visible = true;
                // Posting rather than drawing directly starts the loop on the Handler's thread;
                // scheduleDraw then keeps it going.
                handler.post(drawRunnable);
            } else {
                this.visible = false;
                handler.removeCallbacks(drawRunnable);
            }
        }

        public void addFlower(int touchX, int touchY){

            // Takes the same lock as drawFrame, so the flower list and currentFlower are not
            // changed during a frame.
            synchronized (this) {
                currentFlower = new Flower();

                currentFlower.x = touchX;
                currentFlower.y = touchY;
                currentFlower.imageIndex = (int) (Math.random()*6);

                Log.v("NYAN", "image: " + currentFlower.imageIndex);

                // halfWidth comes from the current petal bitmap, so it tracks the sprite size
                // drawFrame last produced.
                currentFlower.halfWidth = petalBitmaps[currentFlower.imageIndex].getWidth() / 2;
                // The sideways speed is in (-particlespeed, particlespeed), with the sign chosen
                // at random.
                currentFlower.speedX = (int) (Math.random() * MainActivity.particlespeed);
                // speedX is truncated to an int in 0..particlespeed-1, then negated half the time,
                // so with particlespeed 5 it is any of -4..4.
                if (Math.random() > 0.5) currentFlower.speedX *= -1;
                currentFlower.speedY = (int) (Math.random() * MainActivity.particlespeed);
                if (Math.random() > 0.5) currentFlower.speedY *= -1;

                try {
                    if (flowers.size() > maxFlowers) {
                        // The index truncates toward zero from the range -1 to 29, so it falls in
                        // 0..28. It is stored in scrollX, which also shifts the next frame's
                        // twinkles.
                        scrollX = (int) (Math.random() * maxFlowers - 1);
                        flowers.remove(scrollX);
                    }
                } catch (ArrayIndexOutOfBoundsException e) {
                    Log.v("NYAN", "size: " + flowers.size() + "index: "+scrollX);
                }
                flowers.add(currentFlower);

                // Draws immediately, so the new flower appears without waiting for the next
                // scheduled frame.
                scheduleDraw();
            }
        }


        public void addRandomBubble() {
            // Spreads circles across spawnWidth horizontally and the full surface height
            // vertically.
            addBubble((int) (spawnWidth * Math.random()), (int) (surfaceHeight * Math.random()));
        }

        public void addBubble(int x, int y) {
            // The radius is a float in [20, 40).
            float radius = (float) (20 + 20 * Math.random());// Between 20 and 40
            // Hue follows the height on screen with up to ten percent jitter. At mid-height it
            // gives 0.45 to 0.55, about 162 to 198 degrees. Near the top it can go negative and
            // wrap to near 360, and near the bottom above 1 and wrap to near 0, so the colour
            // cycles once over the height.
            float position = y / ((float) surfaceHeight) + 0.05f;
            position -= (float) (Math.random() * 0.1f);
            if (position < 0) position += 1.0f;
            float hue360 = ((position > 1.0f) ? position - 1.0f : position) * 360.0f;
            int color =  Color.HSVToColor( new float[] { hue360,1.0f,1.0f});

            // Alpha is 10 to 19 of 255, so new circles start almost transparent.
            int alpha = 10 + (int) (10.0 * Math.random());
            Bubble circle = new Bubble(x, y, radius, color, alpha);
            synchronized (circles) {
                circles.add(circle);
            }
        }

    }
}
