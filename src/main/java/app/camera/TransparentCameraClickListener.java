/*
 * Dialog button listener that applies the transparent camera choice by passing its stored
 * TransparentCameraSettings to the static applyTransparentSetting, whatever button is clicked.
 */
package app.camera;

import android.content.DialogInterface;

import nornera.flower.nornera.TransparentCameraSettings;

public class TransparentCameraClickListener implements DialogInterface.OnClickListener {
    public TransparentCameraClickListener(final TransparentCameraSettings host) {
        settings = host;
    }

    @Override
    public void onClick(DialogInterface arg0, int arg1) {
        TransparentCameraSettings.applyTransparentSetting(settings);
    }

    public final TransparentCameraSettings settings;
}
