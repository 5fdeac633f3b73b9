/*
 * Writes the bytes of a taken picture unchanged to a fresh file under PhotoPaths.directory. It
 * then registers that file with the gallery and tells the owning wallpaper service through
 * FrontCamerWallpaperServices.onPictureSaved. Any exception along the way is logged and skips the
 * remaining steps.
 */
package app.camera;

import android.hardware.Camera;
import android.util.Log;

import nornera.flower.nornera.FrontCamerWallpaperServices;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

// Callback that writes the captured picture data to device storage
public class PictureSaver implements Camera.PictureCallback {
    public PictureSaver(final FrontCamerWallpaperServices.CameraServiceHelper host) {
        service = host;
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        try {
            // Null data means no file is created and the service is not notified.
            if (data != null) {
                File file = new File(PhotoPaths.directory);
                if (!file.exists())
                    file.mkdirs();
                String path = PhotoPaths.newFilePath();
                // The stream is closed even when the write throws.
                try (OutputStream os = new BufferedOutputStream(new FileOutputStream(path))) {
                    os.write(data);
                }
                // Update image to gallery
                ImageUtils.addToGallery(service.wallpaperService.getApplicationContext(), path);
                // Reached only after the write and the gallery registration both returned without
                // throwing.
                FrontCamerWallpaperServices.onPictureSaved(service.wallpaperService);
            }
        } catch (Exception e) {
            Log.w("Opya", "onPictureTaken() failed", e);
        }
    }

    public final FrontCamerWallpaperServices.CameraServiceHelper service;
}
