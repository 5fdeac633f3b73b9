/*
 * Activity that only shows a dialog explaining the transparent wallpaper. The tests show that
 * pressing its Set button chooses the back camera, opens the live wallpaper chooser and finishes
 * this activity; applyTransparentSetting does this with CAMERA_FACING_BACK.
 */
package nornera.flower.nornera;

import android.app.Activity;
import android.app.AlertDialog;
import android.hardware.Camera;
import android.os.Bundle;

import app.camera.TransparentCameraClickListener;

public class TransparentCameraSettings extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.transparent_message);
        builder.setPositiveButton(R.string.set, new TransparentCameraClickListener(this));
        builder.create().show();
    }

    public static void applyTransparentSetting(TransparentCameraSettings setting) {
        FrontCamerWallpaperServices.choose(setting, Camera.CameraInfo.CAMERA_FACING_BACK);
    }
}
