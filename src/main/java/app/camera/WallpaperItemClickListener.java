package app.camera;

import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.AdapterView;

import nornera.flower.nornera.NorneRaService;
import nornera.flower.nornera.MainActivity;

public class WallpaperItemClickListener implements AdapterView.OnItemClickListener {
    public WallpaperItemClickListener(final MainActivity host, final Dialog d) {
        activity = host;
        dialog = d;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        // pos indexes gardens directly, so the list items must follow the order of gardens.
        activity.defaultGardenImage = activity.gardens[pos];
        // Static field, so every reader of MainActivity.bitmap2 sees the new choice.
        MainActivity.bitmap2 = BitmapFactory.decodeResource(activity.getResources(), activity.defaultGardenImage);
        MainActivity.enabledFlag = false;
        dialog.cancel();
        // Opens the system live wallpaper chooser preset to NorneRaService, after the
        // dialog has been closed.
        Intent i = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
        i.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(activity.getApplicationContext(), NorneRaService.class));
        activity.startActivity(i);
    }

    public final MainActivity activity;
    public final Dialog dialog;
}
