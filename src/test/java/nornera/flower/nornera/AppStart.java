/*
 * Runs the whole app once under Robolectric and saves three pictures under target/start. They are
 * the launcher activity's drawn window, the second of two flower wallpaper frames (drawn after a
 * tap and a touch), and the photo the camera wallpaper writes when a made-up preview frame follows
 * a tap.
 */
package nornera.flower.nornera;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start under Robolectric, its Android host here; not a test, so `mvn test` leaves it
 * out: run it as the README says. It starts the launcher activity that the manifest names, then
 * attaches both wallpaper engines as the wallpaper host does, and prints the paths of the main
 * screen's and the flower wallpaper's pictures and of the photo that the camera wallpaper saved.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    static final File OUT = new File("target/start").getAbsoluteFile();

    @Test
    public void start() throws Exception {
        OUT.mkdirs();
        // This must come before any use of PhotoPaths, whose directory is a static final fixed
        // when the class loads, so that the photo lands under target/start/storage.
        ShadowEnvironment.setExternalStoragePublicDirectory(new File(OUT, "storage").toPath());
        Application app = RuntimeEnvironment.getApplication();

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launch intent's class name is loaded by name, so whichever activity the manifest
        // marks as launcher is started; setup() takes it through create, start and resume.
        Activity main = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();
        // Idling runs the work posted to the main looper, so the window is laid out before it is
        // drawn.
        shadowOf(Looper.getMainLooper()).idle();
        View screen = main.getWindow().getDecorView();
        Bitmap shown = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shown));
        System.out.println("Main screen: " + save(shown, "main-screen.png"));

        NorneRaService.GardenEngine flowers = WallpaperHost.attach(NorneRaService.class);
        Bitmap surface = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        flowers.onSurfaceChanged(flowers.getSurfaceHolder(), PixelFormat.RGBA_8888, 720, 1280);
        flowers.onVisibilityChanged(true);
        flowers.drawFrame(new Canvas(surface));
        flowers.onCommand("android.wallpaper.tap", 360, 640, 0, null, false);
        long now = SystemClock.uptimeMillis();
        flowers.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 200, 900, 0));
        // The second frame is drawn after the tap and the touch, so the saved picture shows the
        // state they leave.
        flowers.drawFrame(new Canvas(surface));
        System.out.println("Flower wallpaper: " + save(surface, "flower-wallpaper.png"));

        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // The only camera, id 0, faces front, which matches cameraFacing's default when the engine
        // becomes visible.
        ShadowCamera.addCameraInfo(0, front);
        FrontCamerWallpaperServices.CameraServiceHelper camera = WallpaperHost.attach(FrontCamerWallpaperServices.class);
        camera.onVisibilityChanged(true);
        // The camera is kept before the tap, since the saver may release it.
        Camera device = camera.wallpaperService.camera;
        camera.onCommand("android.wallpaper.tap", 360, 640, 0, null, false);
        Camera.Size size = device.getParameters().getPreviewSize();
        // NV21 needs width*height luma bytes plus half as many chroma bytes; a 640x480 preview
        // would need 460800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        for (int i = 0; i < frame.length; i++)
            frame[i] = (byte) (i < size.width * size.height ? i % size.width * 255 / size.width : 64 + i % 2 * 128);
        // This delivers the frame to the one-shot callback that the tap installed, so it has to
        // follow the tap.
        shadowOf(device).invokePreviewCallback(frame);
        System.out.println("Camera wallpaper photo: " + ShadowMediaScannerConnection.getSavedPaths().iterator().next());
    }

    static String save(Bitmap bitmap, String name) throws Exception {
        File file = new File(OUT, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }
}
