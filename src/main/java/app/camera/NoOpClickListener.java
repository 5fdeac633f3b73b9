/*
 * Dialog button listener whose click does nothing; the MainActivity given to its constructor is
 * not kept.
 */
package app.camera;

import android.content.DialogInterface;

import nornera.flower.nornera.MainActivity;

public class NoOpClickListener implements DialogInterface.OnClickListener {
    public NoOpClickListener(final MainActivity host) {
    }

    @Override
    public void onClick(DialogInterface arg0, int arg1) {
    }

}
