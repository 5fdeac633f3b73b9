/*
 * Checks the camera wallpaper under Robolectric with shadow cameras. It covers opening and
 * releasing with visibility, what a tap saves for each camera, the path taken when storage can't
 * be written, and that both settings set the facing and open the live wallpaper chooser. The
 * static facing and the photo folder outlive each test, so @Before empties the folder and each
 * test sets the facing it needs.
 */
package nornera.flower.nornera;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.os.Looper;
import android.view.Surface;

import app.camera.PhotoPaths;
import app.camera.PictureSaver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FrontCamerWallpaperServicesTest {

    /** The device's cameras: 0 at the back, 1 at the front. */
    @Before
    public void cameras() {
        // The folder may be missing, or may be a plain file left by the unwritable-storage case;
        // listFiles returns null for both. delete removes either one, so each test starts with no
        // photo.
        File[] photos = new File(PhotoPaths.directory).listFiles();
        for (File photo : photos == null ? new File[0] : photos) photo.delete();
        new File(PhotoPaths.directory).delete();
        ShadowCamera.clearCameraInfo();
        for (int facing : new int[]{Camera.CameraInfo.CAMERA_FACING_BACK, Camera.CameraInfo.CAMERA_FACING_FRONT}) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = facing;
            // Each camera's id equals its facing value (0 for back, 1 for front), so
            // getLastOpenedCameraId can be compared with a facing.
            ShadowCamera.addCameraInfo(facing, info);
        }
    }

    FrontCamerWallpaperServices.CameraServiceHelper show(int facing) throws Exception {
        // Set before attaching, because startPreview reads the static facing when visibility turns
        // on.
        FrontCamerWallpaperServices.cameraFacing = facing;
        FrontCamerWallpaperServices.CameraServiceHelper engine = WallpaperHost.attach(FrontCamerWallpaperServices.class);
        engine.onVisibilityChanged(true);
        return engine;
    }

    /** The only photo saved since the test began, apart from those given. */
    File newPhoto(File... before) {
        // Files in before are left out, so a second save can be found after a first one.
        File[] photos = new File(PhotoPaths.directory).listFiles(photo -> !Arrays.asList(before).contains(photo));
        assertEquals(1, photos.length);
        return photos[0];
    }

    @Test
    public void showsTheChosenCamerasPreviewWhileVisible() throws Exception {
        FrontCamerWallpaperServices.CameraServiceHelper engine = show(Camera.CameraInfo.CAMERA_FACING_FRONT);
        Camera camera = engine.wallpaperService.camera;
        assertEquals(Camera.CameraInfo.CAMERA_FACING_FRONT, ShadowCamera.getLastOpenedCameraId());
        assertTrue(shadowOf(camera).isPreviewing());
        assertSame(engine.getSurfaceHolder(), shadowOf(camera).getPreviewDisplay());

        // Hiding must both release the camera and clear the shared field.
        engine.onVisibilityChanged(false);
        assertNull(engine.wallpaperService.camera);
        assertTrue(shadowOf(camera).isReleased());
    }

    @Test
    public void aTapWithTheBackCameraSavesThePicture() throws Exception {
        FrontCamerWallpaperServices.CameraServiceHelper engine = show(Camera.CameraInfo.CAMERA_FACING_BACK);
        Camera camera = engine.wallpaperService.camera;
        engine.onCommand("android.wallpaper.tap", 10, 10, 0, null, false);
        // These asserts rely on the shadow's takePicture having called the saver before onCommand
        // returns.
        File photo = newPhoto();
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(photo.getPath()));
        assertEquals("Picture saved", ShadowToast.getTextOfLatestToast());

        // A real camera stops its preview to take a picture and hands over a JPEG.
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        // Stopping the preview first makes the saver's restart visible through isPreviewing.
        camera.stopPreview();
        new PictureSaver(engine).onPictureTaken(jpeg.toByteArray(), camera);
        assertTrue(shadowOf(camera).isPreviewing());
        byte[] written = Files.readAllBytes(newPhoto(photo).toPath());
        // The JPEG bytes are written exactly as received, not re-encoded.
        assertArrayEquals(jpeg.toByteArray(), written);
        assertEquals(64, BitmapFactory.decodeByteArray(written, 0, written.length).getWidth());
    }

    @Test
    public void aTapWithTheFrontCameraSavesTheShownFrame() throws Exception {
        // With the display at 270 degrees and the shadow camera's orientation left at 0,
        // startPreview sets (360-(0+270)%360)%360 = 90 as the display orientation.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(android.view.WindowManager.class)
                .getDefaultDisplay()).setRotation(Surface.ROTATION_270);
        FrontCamerWallpaperServices.CameraServiceHelper engine = show(Camera.CameraInfo.CAMERA_FACING_FRONT);
        Camera camera = engine.wallpaperService.camera;
        engine.onCommand("android.wallpaper.tap", 10, 10, 0, null, false);

        // A red 640x480 NV21 frame: luma 81, then V 240 and U 90 for each 2x2 block.
        byte[] frame = new byte[640 * 480 * 3 / 2];
        // By the formulas in ImageUtils.decodeNv21, Y 81, V 240-128=112 and U 90-128=-38 give
        // about R 238, G 14 and B 14. So the centre pixel passes the red check even after JPEG
        // loss.
        Arrays.fill(frame, 0, 640 * 480, (byte) 81);
        // V and U pairs start at the chroma plane's first byte, an even index since 640*480 is
        // even.
        for (int i = 640 * 480; i < frame.length; i += 2) {
            frame[i] = (byte) 240;
            frame[i + 1] = (byte) 90;
        }
        shadowOf(camera).invokePreviewCallback(frame);

        File photo = newPhoto();
        byte[] written = Files.readAllBytes(photo.toPath());
        Bitmap saved = BitmapFactory.decodeByteArray(written, 0, written.length);
        assertEquals(640, saved.getWidth());
        int pixel = saved.getPixel(320, 240);
        assertTrue(Color.red(pixel) > 220 && Color.green(pixel) < 40 && Color.blue(pixel) < 40);
        assertEquals(ExifInterface.ORIENTATION_ROTATE_270, new ExifInterface(photo.getPath()).getAttributeInt(ExifInterface.TAG_ORIENTATION, 0));
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(photo.getPath()));
        assertEquals("Picture saved", ShadowToast.getTextOfLatestToast());
        // Saving the front frame leaves the camera released, which is why the wallpaper is shown
        // again before the next tap.
        assertTrue(shadowOf(camera).isReleased());

        // Storage that can't be written, here a file where the folder belongs: nothing is said saved.
        engine.onVisibilityChanged(true);
        // The reopened camera is a new object, so the local is refreshed before it is checked.
        camera = engine.wallpaperService.camera;
        engine.onCommand("android.wallpaper.tap", 10, 10, 0, null, false);
        // The photo goes first, so the folder is empty and can be deleted and replaced by a plain
        // file of the same name.
        photo.delete();
        new File(PhotoPaths.directory).delete();
        new File(PhotoPaths.directory).createNewFile();
        // Clearing the earlier toast means the null check sees only this save.
        ShadowToast.reset();
        shadowOf(camera).invokePreviewCallback(frame);
        assertNull(ShadowToast.getTextOfLatestToast());
        // Even a failed save releases the camera.
        assertTrue(shadowOf(camera).isReleased());
    }

    void assertChoosesTheCamera(int facing) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // AlertDialog delivers button clicks through a posted message, so the looper is idled
        // before the listener's effects are checked.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(facing, FrontCamerWallpaperServices.cameraFacing);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, intent.getAction());
        assertEquals(new ComponentName(RuntimeEnvironment.getApplication(), FrontCamerWallpaperServices.class),
                intent.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
    }

    @Test
    public void theMirrorSettingChoosesTheFrontCamera() {
        // Set to back first, since front is also the default, so the assert proves that the
        // setting changed it.
        FrontCamerWallpaperServices.cameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
        MirrorWallpaperSetting setting = Robolectric.buildActivity(MirrorWallpaperSetting.class).setup().get();
        assertChoosesTheCamera(Camera.CameraInfo.CAMERA_FACING_FRONT);
        assertTrue(setting.isFinishing());
    }

    @Test
    public void theTransparentSettingChoosesTheBackCamera() {
        TransparentCameraSettings setting = Robolectric.buildActivity(TransparentCameraSettings.class).setup().get();
        assertChoosesTheCamera(Camera.CameraInfo.CAMERA_FACING_BACK);
        assertTrue(setting.isFinishing());
    }
}
