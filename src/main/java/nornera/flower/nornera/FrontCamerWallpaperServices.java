/*
 * Runs a live wallpaper that opens a camera when visible and closes it when hidden, when its
 * surface goes, or when the engine ends. The settings activities call choose to set the static
 * cameraFacing before the chooser makes an engine, and startPreview reads that field. All engines
 * share the service's one camera field, so startPreview releases whatever is open before opening
 * again. A tap picks the saver by the camera's facing, and onPictureSaved restarts the preview
 * afterwards.
 */
package nornera.flower.nornera;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.WindowManager;
import android.widget.Toast;

import app.camera.PictureSaver;
import app.camera.PreviewFrameSaver;

import java.io.IOException;

/**
 * Live wallpaper that shows a camera's preview while visible. A tap saves a photo: the back camera
 * takes a picture, the front camera saves the frame it shows.
 */
public class FrontCamerWallpaperServices extends WallpaperService {

    /**
     * The camera the wallpaper shows: the front one until a setting chooses.
     */
    public static int cameraFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;

    /**
     * The camera that an engine has open, or null.
     */
    public Camera camera;

    public final Orientation orientation = new Orientation();

    @Override
    public Engine onCreateEngine() {
        return new CameraServiceHelper();
    }

    /**
     * Chooses the camera, then opens the live wallpaper chooser preset to this wallpaper and
     * finishes the setting.
     */
    public static void choose(Activity setting, int facing) {
        cameraFacing = facing;
        Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                new ComponentName(setting, FrontCamerWallpaperServices.class));
        setting.startActivity(intent);
        // Finishing right after starting the chooser leaves the setting off the back stack.
        setting.finish();
    }

    public void release() {
        // Stopping the preview before release, then clearing the field, lets startPreview and
        // onCommand treat the camera as closed; a second call does nothing.
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * takePicture stops the preview, so it is started again once the picture is saved.
     */
    public static void onPictureSaved(FrontCamerWallpaperServices service) {
        Toast.makeText(service.getApplicationContext(), service.getString(R.string.toast_picture_saved), Toast.LENGTH_SHORT).show();
        service.camera.startPreview();
    }

    public static class Orientation {
        /**
         * The degrees of a Surface.ROTATION_* value.
         */
        public int toDegrees(int rotation) {
            // Any other value, ROTATION_0 included, gives 0 degrees.
            switch (rotation) {
                case Surface.ROTATION_90:
                    return 90;
                case Surface.ROTATION_180:
                    return 180;
                case Surface.ROTATION_270:
                    return 270;
                default:
                    return 0;
            }
        }
    }

    public class CameraServiceHelper extends Engine {
        public final FrontCamerWallpaperServices wallpaperService = FrontCamerWallpaperServices.this;

        @Override
        public Bundle onCommand(String action, int x, int y, int z,
                                Bundle extras, boolean resultRequested) {
            // Taps are ignored while no camera is open, for example when the device has no camera
            // of the chosen facing.
            if (WallpaperManager.COMMAND_TAP.equals(action) && camera != null) {
                if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    // Only the JPEG callback is given, so the saver receives the compressed
                    // picture.
                    camera.takePicture(null, null, new PictureSaver(this));
                } else {
                    // The front camera saves the next preview frame, the image the wallpaper
                    // shows, and the callback fires only once.
                    camera.setOneShotPreviewCallback(new PreviewFrameSaver(this));
                }
            }
            return super.onCommand(action, x, y, z, extras, resultRequested);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            if (visible) {
                startPreview();
            } else {
                release();
            }
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            // Released before the base call, because the preview draws on the surface being
            // destroyed.
            release();
            super.onSurfaceDestroyed(holder);
        }

        @Override
        public void onDestroy() {
            release();
            super.onDestroy();
        }

        /**
         * Opens the chosen camera, turns its preview to the display and shows it on this
         * wallpaper's surface. Nothing is shown when the device has no such camera.
         */
        public void startPreview() {
            release();
            Camera.CameraInfo info = new Camera.CameraInfo();
            // The loop stops at the first camera of the chosen facing, so info still holds that
            // camera's data for the orientation sum below.
            for (int id = 0; id < Camera.getNumberOfCameras() && camera == null; id++) {
                Camera.getCameraInfo(id, info);
                if (info.facing == cameraFacing) camera = Camera.open(id);
            }
            if (camera == null) return;
            int degrees = orientation.toDegrees(((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay().getRotation());
            // Front previews are mirrored, hence the subtraction from 360. A front camera at 270
            // with the display at 0 gives (360-270)%360=90, and a back camera at 90 with the
            // display at 90 gives (90-90+360)%360=0. The outer % 360 turns a front result of 360
            // into 0.
            camera.setDisplayOrientation(info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT
                    ? (360 - (info.orientation + degrees) % 360) % 360 : (info.orientation - degrees + 360) % 360);
            try {
                camera.setPreviewDisplay(getSurfaceHolder());
            } catch (IOException e) {
                // A failed surface is only logged, and the preview is started anyway.
                Log.w("Opya", "setPreviewDisplay() failed", e);
            }
            camera.startPreview();
        }
    }
}
