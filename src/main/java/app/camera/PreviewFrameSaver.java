/*
 * Turns one camera preview frame into a saved photo. It stops the preview, decodes the NV21 frame
 * into ARGB pixels at the current preview size, and writes them to a new JPEG path. It then tags
 * the EXIF orientation from the display rotation, adds the file to the gallery and shows a toast.
 * The wallpaper service's release() ends both the success path and the failed-save path.
 */
package app.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Toast;

import nornera.flower.nornera.FrontCamerWallpaperServices;
import nornera.flower.nornera.R;

import java.io.File;
import java.io.IOException;

public class PreviewFrameSaver implements Camera.PreviewCallback {
    public PreviewFrameSaver(final FrontCamerWallpaperServices.CameraServiceHelper host) {
        service = host;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Stop preview
        service.wallpaperService.camera.stopPreview();
        // Convert data to pixels
        Camera.Size size = service.wallpaperService.camera.getParameters().getPreviewSize();
        // One int per pixel, sized from the camera's current preview parameters; for example,
        // 640x480 gives 307200 entries for decodeNv21 to fill.
        int[] pixels = new int[size.width * size.height];
        ImageUtils.decodeNv21(pixels, data, size.width, size.height);
        // Create bitmap
        Bitmap bitmap = Bitmap.createBitmap(size.width, size.height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, size.width, 0, 0, size.width, size.height);
        File file = new File(PhotoPaths.directory);
        if (!file.exists())
            file.mkdirs();
        // Save bitmap as JPEG. When it can't be written, nothing is reported as saved.
        String path = PhotoPaths.newFilePath();
        if (!ImageUtils.saveBitmap(path, bitmap, Bitmap.CompressFormat.JPEG)) {
            // release() is still called on this early exit, just as it is at the end of the normal
            // path.
            service.wallpaperService.release();
            return;
        }

        // Set the EXIF orientation
        ExifInterface exif;
        try {
            exif = new ExifInterface(path);
            WindowManager win = (WindowManager) service.wallpaperService.getSystemService(Context.WINDOW_SERVICE);
            Display disp = win.getDefaultDisplay();

            // Stored as the EXIF orientation code of toDegrees for the current display rotation:
            // 1, 6, 3 or 8 for 0, 90, 180 or 270 degrees.
            int[] codes = {ExifInterface.ORIENTATION_NORMAL, ExifInterface.ORIENTATION_ROTATE_90,
                    ExifInterface.ORIENTATION_ROTATE_180, ExifInterface.ORIENTATION_ROTATE_270};
            // The index is toDegrees / 90, so toDegrees must give 0, 90, 180 or 270 to stay inside
            // codes; for example, 270 / 90 = 3 selects ROTATE_270.
            exif.setAttribute(ExifInterface.TAG_ORIENTATION,""+codes[service.wallpaperService.orientation.toDegrees(disp.getRotation()) / 90]);
            exif.saveAttributes();
        } catch (IOException e) {
            // An EXIF failure is only printed; the JPEG is still added to the gallery and the
            // toast still shows.
            e.printStackTrace();
        }

        // Update image to gallery
        ImageUtils.addToGallery(service.wallpaperService.getApplicationContext(), path);
        Toast.makeText(service.wallpaperService.getApplicationContext(), service.wallpaperService.getString(R.string.toast_picture_saved), Toast.LENGTH_SHORT).show();

        service.wallpaperService.release();
    }

    public final FrontCamerWallpaperServices.CameraServiceHelper service;
}
