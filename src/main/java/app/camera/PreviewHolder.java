/*
 * Holds one row's ImageView and has no behaviour of its own.
 */
package app.camera;

import android.widget.ImageView;

/**
 * The view of one WallpaperGridAdapter row, kept as the row's tag.
 */
public class PreviewHolder {
    public ImageView imageView;
}
