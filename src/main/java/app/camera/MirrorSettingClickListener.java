/*
 * Dialog button listener that hands its stored MirrorWallpaperSetting to the static
 * applyMirrorSetting on every click, ignoring the dialog and button index.
 */
package app.camera;

import android.content.DialogInterface;

import nornera.flower.nornera.MirrorWallpaperSetting;

public class MirrorSettingClickListener implements DialogInterface.OnClickListener {
    public MirrorSettingClickListener(final MirrorWallpaperSetting host) {
        setting = host;
    }

    @Override
    public void onClick(DialogInterface arg0, int arg1) {
        MirrorWallpaperSetting.applyMirrorSetting(setting);
    }

    public final MirrorWallpaperSetting setting;
}
