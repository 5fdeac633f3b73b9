/*
 * Activity that shows the allapps layout and fills its grid from a WallpaperGridAdapter built on
 * this activity; it has no other logic.
 */
package nornera.flower.nornera;

import android.app.Activity;
import android.os.Bundle;
import android.widget.GridView;

import app.camera.WallpaperGridAdapter;

public class AllApps extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.allapps);
        GridView gridview = findViewById(R.id.appsgrid);
        gridview.setAdapter(new WallpaperGridAdapter(this));
    }
}
