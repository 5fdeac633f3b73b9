/*
 * All helpers are static and keep no state, so they can be called in any order. Only decodeNv21
 * writes into a caller's array; rotateByExif hands back either its input or a new bitmap.
 */
package app.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The app's image helpers: the EXIF turn of a picked image, and for the camera savers, decoding a
 * preview frame, writing a bitmap and adding a file to the gallery.
 */
public class ImageUtils {

    /**
     * Returns the bitmap turned upright by the EXIF orientation of the image file at path, or the
     * same bitmap when it needs no turn.
     */
    public static Bitmap rotateByExif(String path, Bitmap bitmap) throws IOException {
        // A file without the tag reads as ORIENTATION_NORMAL. Flipped or transposed orientations
        // also fall through to 0 degrees and return the bitmap unturned.
        int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        int degrees = 0;
        if (orientation == ExifInterface.ORIENTATION_ROTATE_90) degrees = 90;
        if (orientation == ExifInterface.ORIENTATION_ROTATE_180) degrees = 180;
        if (orientation == ExifInterface.ORIENTATION_ROTATE_270) degrees = 270;
        if (degrees == 0) return bitmap;
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // Filtering smooths the turned pixels; a 300x200 bitmap turned 90 degrees comes back
        // 200x300.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Decodes an NV21 frame (width x height luma bytes, then interleaved V and U bytes for each
     * 2x2 block) into opaque ARGB pixels, one int each.
     */
    public static void decodeNv21(int[] argb, byte[] nv21, int width, int height) {
        int frameSize = width * height;
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                // Two luma rows share one chroma row of width bytes, and col & ~1 makes each pair
                // of columns share one V,U pair. For width 4 and height 2, pixel (row 1, col 3)
                // reads V at 8+0+2=10 and U at 11.
                int chroma = frameSize + (row >> 1) * width + (col & ~1);
                float y = nv21[row * width + col] & 0xff;
                float v = (nv21[chroma] & 0xff) - 128;
                float u = (nv21[chroma + 1] & 0xff) - 128;
                // Full-range YUV-to-RGB formulas with V and U centred on 128; alpha is forced to
                // 0xff.
                argb[row * width + col] = 0xff000000 | clamp(y + 1.402f * v) << 16
                        | clamp(y - 0.344f * u - 0.714f * v) << 8 | clamp(y + 1.772f * u);
            }
        }
    }

    private static int clamp(float value) {
        // Rounding, then limiting to 0..255, keeps each channel inside its own 8 bits once
        // shifted: 300 becomes 255 and -5 becomes 0.
        return Math.max(0, Math.min(255, Math.round(value)));
    }

    /**
     * Writes the bitmap to the file at path in that format, and tells whether it was written. A
     * failure is logged.
     */
    public static boolean saveBitmap(String path, Bitmap bitmap, Bitmap.CompressFormat format) {
        // Closing the stream is part of the try, so an IOException while opening (such as a
        // missing folder) or while closing also ends in false.
        try (FileOutputStream out = new FileOutputStream(path)) {
            return bitmap.compress(format, 100, out);
        } catch (IOException e) {
            Log.w("ImageUtils", "writing " + path + " failed", e);
            return false;
        }
    }

    /**
     * Has the media scanner add the file at path to the gallery.
     */
    public static void addToGallery(Context context, String path) {
        // A null MIME type leaves the type to the scanner, and a null callback means nothing
        // reports when the asynchronous scan ends.
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }
}
