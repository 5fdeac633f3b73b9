/*
 * Dialog button listener that asks for storage permission by passing its stored MainActivity to
 * MainActivity.requestStoragePermission, whichever button is clicked.
 */
package app.camera;

import android.content.DialogInterface;

import nornera.flower.nornera.MainActivity;

public class MainDialogClickListener implements DialogInterface.OnClickListener {
    public MainDialogClickListener(final MainActivity host) {
        activity = host;
    }
    @Override
    public void onClick(DialogInterface d, int which) {
        MainActivity.requestStoragePermission(activity);
    }
    public final MainActivity activity;

}
