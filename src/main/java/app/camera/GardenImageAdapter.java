/*
 * Supplies a GridView with one image cell per drawable resource id in ids, in array order. getItem
 * gives the id and getItemId gives the position itself.
 */
package app.camera;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

/**
 * Grid of the garden backgrounds; a position is the index into ids.
 */
public class GardenImageAdapter extends BaseAdapter {
    public GardenImageAdapter(Context context, Integer[] ids) {
        this.context = context;
        this.ids = ids;
    }

    @Override
    public int getCount() {
        return ids.length;
    }

    @Override
    public Object getItem(int position) {
        return ids[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused as it is and only gets a new image; a fresh cell gets its size
        // and scaling once.
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            imageView = new ImageView(context);
            // Each cell fills the column width and is 160 density-independent pixels tall, for
            // example 320 pixels at density 2.0.
            imageView.setLayoutParams(new GridView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) (160 * context.getResources().getDisplayMetrics().density)));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        imageView.setImageResource(ids[position]);
        return imageView;
    }

    public final Context context;
    public final Integer[] ids;
}
