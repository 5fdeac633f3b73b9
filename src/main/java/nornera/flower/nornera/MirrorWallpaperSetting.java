/*
 * Activity that only shows a dialog explaining the mirror wallpaper. The tests show that pressing
 * its Set button chooses the front camera, opens the live wallpaper chooser and finishes this
 * activity.
 */
package nornera.flower.nornera;

import android.app.Activity;
import android.app.AlertDialog;
import android.hardware.Camera;
import android.os.Bundle;

import app.camera.MirrorSettingClickListener;

public class MirrorWallpaperSetting extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.mirror_message);
        builder.setPositiveButton(R.string.set, new MirrorSettingClickListener(this));
        builder.create().show();
    }

    public static void applyMirrorSetting(MirrorWallpaperSetting setting) {
        FrontCamerWallpaperServices.choose(setting, Camera.CameraInfo.CAMERA_FACING_FRONT);
    }
}
