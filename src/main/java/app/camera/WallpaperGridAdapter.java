/*
 * Adapter that shows the fixed wallpaperIds drawables as rows, loading each image through
 * Universal Image Loader. The constructor sets up the shared ImageLoader singleton and one set of
 * display options. getView then reuses row views through a PreviewHolder tag and asks the loader
 * for each row's image.
 */
package app.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import nornera.flower.nornera.R;

public class WallpaperGridAdapter extends BaseAdapter {
    public WallpaperGridAdapter(Context context) {
        this.context = context;
        imageLoader = ImageLoader.getInstance();
        // Configures the shared singleton with default settings before getView makes any
        // displayImage call.
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));

        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.showImageOnLoading(R.drawable.place_holder);
        builder.showImageForEmptyUri(R.drawable.hand);
        builder.showImageOnFail(R.drawable.big_problem);
        builder.cacheInMemory(true);
        builder.cacheOnDisk(true);
        builder.considerExifParams(true);
        // RGB_565 stores two bytes per pixel instead of four, halving decoded bitmap memory but
        // dropping alpha.
        builder.bitmapConfig(Bitmap.Config.RGB_565);
        displayOptions = builder.build();
    }

    @Override
    public int getCount() {
        return wallpaperIds.length;
    }

    @Override
    public Object getItem(int position) {
        return wallpaperIds[position];
    }

    @Override
    public long getItemId(int position) {
        // Always 0, so rows have no distinct IDs and position is the only key.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = convertView;
        PreviewHolder holder;
        // With no recycled view, inflate listapp and keep its image view in a PreviewHolder tag;
        // recycled views reuse that tag, so findViewById runs once per row view.
        if (convertView == null) {
            v = inflater.inflate(R.layout.listapp, null);
            holder = new PreviewHolder();
            holder.imageView = v.findViewById(R.id.list);
            v.setTag(holder);
        } else {
            holder = (PreviewHolder) v.getTag();
        }
        imageLoader.displayImage("drawable://" + wallpaperIds[position], holder.imageView, displayOptions);
        return v;
    }

    public Context context;
    /**
     * Static and shared by every adapter; its order is the display order.
     */
    public static Integer[] wallpaperIds = { 	R.mipmap.godlive,
            R.mipmap.hearttree,
            R.mipmap.iloveyou,
            R.mipmap.lordshiva,
            R.mipmap.lovephotoframe,
            R.mipmap.naturelive,
            R.mipmap.nightforest,
            R.mipmap.radhakrishna,
            R.mipmap.riverwallpaper,
            R.mipmap.roadlive,
            R.mipmap.romanticlive,
            R.mipmap.rosepetallive,
            R.mipmap.usacity,
            R.mipmap.sngaporenight,
            R.mipmap.nightlive,
            R.mipmap.inspirationallive,
    };

    public ImageLoader imageLoader;
    public DisplayImageOptions displayOptions;
}
